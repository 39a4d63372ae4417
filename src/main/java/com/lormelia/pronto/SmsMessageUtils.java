package com.lormelia.pronto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

public class SmsMessageUtils {
    // Characters whose GSM 7-bit code is the same as their ASCII code
    private static final String GSM_ASCII = " !\"#%&'()*+,-./:;<=>?\n\r";

    /**
     * Builds the SMS-DELIVER PDU (no service centre) of an SMS from address saying message, as
     * SmsMessage.createFromPdu reads it: GSM 7-bit when every character has the same code there
     * as in ASCII, UCS-2 otherwise.
     */
    public static byte[] createMessagePdu(final String address, final String message) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // sin centro de servicio
        pdu.write(0x04); // SMS-DELIVER, sin mas mensajes
        String digits = address.startsWith("+") ? address.substring(1) : address;
        pdu.write(digits.length());
        pdu.write(address.startsWith("+") ? 0x91 : 0x81);
        writeSemiOctets(pdu, digits);
        pdu.write(0x00); // PID
        boolean gsm = isGsmAscii(message);
        pdu.write(gsm ? 0x00 : 0x08); // DCS
        Calendar c = Calendar.getInstance();
        writeSemiOctets(pdu, String.format("%02d%02d%02d%02d%02d%02d00", c.get(Calendar.YEAR) % 100,
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        if (gsm) {
            pdu.write(message.length());
            int bits = 0;
            int acc = 0;
            for (char ch : message.toCharArray()) {
                acc |= (ch & 0x7F) << bits;
                bits += 7;
                while (bits >= 8) {
                    pdu.write(acc & 0xFF);
                    acc >>>= 8;
                    bits -= 8;
                }
            }
            if (bits > 0) pdu.write(acc & 0xFF);
        } else {
            byte[] ucs2 = message.getBytes(StandardCharsets.UTF_16BE);
            pdu.write(ucs2.length);
            pdu.write(ucs2, 0, ucs2.length);
        }
        return pdu.toByteArray();
    }

    private static boolean isGsmAscii(String message) {
        for (char ch : message.toCharArray()) {
            if (!Character.isLetterOrDigit(ch) || ch > 'z') {
                if (GSM_ASCII.indexOf(ch) < 0) return false;
            }
        }
        return true;
    }

    // Digitos en semi-octetos invertidos, con F de relleno
    private static void writeSemiOctets(ByteArrayOutputStream out, String digits) {
        for (int i = 0; i < digits.length(); i += 2) {
            int low = Character.digit(digits.charAt(i), 10);
            int high = i + 1 < digits.length() ? Character.digit(digits.charAt(i + 1), 10) : 0x0F;
            out.write((high << 4) | low);
        }
    }
}
