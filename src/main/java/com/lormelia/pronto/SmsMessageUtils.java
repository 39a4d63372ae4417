package com.lormelia.pronto;

import android.telephony.SmsMessage;

public class SmsMessageUtils {
    /**
     * Builds a submit PDU for address and message, parses it back, and returns the parsed
     * message's PDU bytes, or null when parsing yields null.
     */
    public static byte[] createMessagePdu(final String address, final String message) {
        final SmsMessage sms = SmsMessage.createFromPdu(createPdu(address, message));
        return sms != null ? sms.getPdu() : null;
    }

    private static byte[] createPdu(final String address, final String message) {
        // A null service centre address means the default one is used.
        return SmsMessage.getSubmitPdu(null, address, message, false).encodedMessage;
    }
}
