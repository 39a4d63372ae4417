/*
 * Checks that a PDU built by SmsMessageUtils.createMessagePdu decodes back to the same sender and
 * body through the platform's SmsMessage.createFromPdu under Robolectric. The cases cover short
 * codes, an international number and text with accents and symbols.
 */
package com.lormelia.pronto;

import static org.junit.Assert.assertEquals;

import android.telephony.SmsMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsMessageUtilsTest {

    /**
     * This is a round trip: both the sender and the body must come back unchanged.
     */
    private static void leeIgual(String remitente, String cuerpo) {
        SmsMessage sms = SmsMessage.createFromPdu(SmsMessageUtils.createMessagePdu(remitente, cuerpo));
        assertEquals(remitente, sms.getOriginatingAddress());
        assertEquals(cuerpo, sms.getMessageBody());
    }

    @Test
    public void pduDeEntregaSeLeeConRemitenteYTexto() {
        leeIgual("7177", "hola");
        leeIgual("71770", "REC;2026121750001234;x;2;1;RECARGA CLARO;VALOR 10.0");
        // Characters whose GSM code differs from ASCII, or that GSM lacks, go as UCS-2
        leeIgual("+593991234567", "¡Clave modificada con éxito! user_1@correo");
    }
}
