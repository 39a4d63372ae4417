/*
 * Starts an SMS listener and a countdown together in onCreate; whichever ends first closes the
 * screen, and onDestroy stops both. The login data from the Clave, Usuario and Check extras
 * reaches AccountData only once an accepted reply arrives.
 */
package com.lormelia.pronto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Waits for the provider's reply to Acceso's SMS login. A reply holding "Error" is shown and
 * returns to Acceso, as does the time-out; any other reply from the short code stores the account
 * and opens Menu.
 */
public class Loader extends AppCompatActivity {

    private CountDownTimer timeout;
    private BroadcastReceiver receiver;
    private AccountData accountData;
    private String clave;
    private String usuario;
    /**
     * Recovery flag from the Check extra, stored with the account on success.
     */
    private boolean check;
    private TextView temporizador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_load);
        temporizador = findViewById(R.id.temporizador);
        accountData = AccountData.getInstance(this);

        Intent intent = getIntent();
        clave = intent.getStringExtra("Clave");
        usuario = intent.getStringExtra("Usuario");
        check = intent.getBooleanExtra("Check", false);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                processReceive(intent);
            }
        };
        // Registered at runtime for SMS_RECEIVED and unregistered in onDestroy, so messages are
        // seen only while this screen exists.
        registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        // 100000 ms ticking every 1000 ms: a tick with 42500 ms left shows 42.
        timeout = new CountDownTimer(100000, 1000) {
            @Override
            public void onTick(long l) {
                temporizador.setText("" + l / 1000);
            }

            @Override
            public void onFinish() {
                terminar("¡Tiempo de espera superado!");
            }
        }.start();
    }

    private void processReceive(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        Object[] pdus = (Object[]) bundle.get("pdus");
        for (int i = 0; i < pdus.length; i++) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
            String body = sms.getMessageBody();
            // Only messages whose sender contains the configured phone count; others are skipped.
            if (!sms.getOriginatingAddress().contains(accountData.getPhone())) continue;
            if (body.contains("Error")) {
                terminar(body);
            } else {
                accountData.setUser(this, usuario);
                accountData.setPassword(this, clave);
                accountData.setRecovery(this, check);
                // Stopped before leaving so onFinish cannot toast a time-out after success.
                timeout.cancel();
                startActivity(new Intent(this, Menu.class));
                finish();
            }
            // Only the first matching message is handled; later messages in the same broadcast are
            // ignored.
            return;
        }
    }

    // Muestra el motivo y regresa a Acceso
    private void terminar(String mensaje) {
        timeout.cancel();
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled again for the case where the screen ends some other way, such as back
        // navigation.
        timeout.cancel();
        unregisterReceiver(receiver);
    }
}
