/*
 * Listens for incoming SMS broadcasts and logs the body of each message whose sender address
 * contains the phone value stored in Mapeo under "phone".
 */
package com.lormelia.pronto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class RecepcionSMS extends BroadcastReceiver {
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getExtras();
        // Defaults to "0" when no phone is stored, in which case any sender whose address contains
        // a 0 matches.
        String filtroOtroNumero=new Mapeo(context).getString("phone","0");
        if (data != null)
        {
            Object[] pdus = (Object[]) data.get("pdus");
            for (int i = 0; i < pdus.length; i++)
            {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
                String sender = message.getOriginatingAddress();
                String body = message.getMessageBody().toString();

                // A substring test, so a stored number matches with or without a country prefix on
                // the sender.
                if(sender.contains(filtroOtroNumero)){
                    Log.v("OTRO_2->",body);
                }
            }
        }
    }
}
