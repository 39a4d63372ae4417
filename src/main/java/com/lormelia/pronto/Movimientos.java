/*
 * Shows the account's recent transactions as text rows in a list, fed by two independent sources
 * that both append to the shared `listas` and rebuild the list adapter from it. In web mode
 * `onCreate` starts a SOAP query with the stored user and password and blocks the screen with a
 * progress dialog until `processFinish` gets the reply. `processFinish` converts the reply to a
 * JSON array and passes each entry to `prueba`. Separately, an SMS receiver registered in
 * `onCreate` and unregistered in `onDestroy` appends the body of each message sent from the
 * account's phone number.
 */
package com.lormelia.pronto;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Movimientos extends AppCompatActivity implements AsyncResponse {
    /**
     * Rows in arrival order from both the SMS path and the web path; it is never cleared, so each
     * rebuild shows every row received so far.
     */
    private ArrayList<String> listas;
    /**
     * Both `clave` and `Check` are only forwarded to `Menu` when the back button is pressed.
     */
    private String clave = "";
    private boolean Check;
    private AccountData accountData;
    private ProgressDialog progress;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `setContentView`; Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_movimientos);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        accountData = AccountData.getInstance(this);
        clave = accountData.getPassword();
        Check = accountData.isRecovery();
        progress = new ProgressDialog(this);
        // The fifth argument, "ConsultarUltimasTRX", equals the `function` string that
        // `processFinish` checks before handling a reply; the trailing arguments are name/value
        // pairs.
        if (accountData.isWeb()) {
            SoapClient serv = new SoapClient(this);
            serv.execute("https://service.example/wsDocutech/WS_API_Productos.asmx",
                    "http://service.example/webservices", "http://service.example/webservices/ConsultarUltimasTRX",
                    "ConsultarUltimasTRX", "ConsultarUltimasTRX", "pro_Usuario", accountData.getUser(), "pro_Clave", accountData.getPassword());
            progress.setMessage("Actualizando ...");

            progress.setProgress(0);
            // Non-cancelable, so the dialog stays up until `processFinish` cancels it on the
            // matching reply.
            progress.setCancelable(false);
            progress.show();
        }

        listas = new ArrayList<String>();
        ImageButton btnRegresar = findViewById(R.id.btnRegresar);
        try {

            // Registered at runtime for incoming SMS broadcasts; any exception here is swallowed
            // and leaves `receiver` null.
            IntentFilter filter_receiver = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    processReceive(context, intent);
                }
            };
            registerReceiver(receiver, filter_receiver);
        } catch (Exception e) {
        }

        //-------------Regresar-------------------//
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen before opening `Menu`, so it is not left on the back stack.
                Movimientos.this.finish();
                Intent movint = new Intent(Movimientos.this, Menu.class);

                movint.putExtra("Clave", clave);
                movint.putExtra("Checkeado", Check);


                startActivity(movint);
            }
        });

    }

    private void processReceive(Context context, Intent intent) {


        Bundle extras = intent.getExtras();
        ProgressBar pb = findViewById(R.id.progressBar2);
        if (extras != null) {
            // Each PDU is one raw SMS part, decoded below into its own `SmsMessage`.
            Object[] myPDUs = (Object[]) extras.get("pdus");

            for (int i = 0; i < myPDUs.length; i++) {

                SmsMessage msg = SmsMessage.createFromPdu((byte[]) myPDUs[i]);

                String sender = msg.getOriginatingAddress();
                String msgBody = msg.getMessageBody().toString();


                String numero = accountData.getPhone();


                // Accepts senders containing the stored phone or the phone without its first
                // character; with a stored "0991", a sender "+593991" matches through "991".
                if (sender.contains(numero) || sender.contains(numero.substring(1))) {

                    // The progress bar is hidden on the first matching message and stays hidden
                    // after that.
                    if (pb.getVisibility() == View.VISIBLE)
                        pb.setVisibility(View.INVISIBLE);

                    listas.add(msgBody);
                    // Copies the whole list into a new array and sets a fresh adapter for every
                    // message, instead of updating the existing adapter.
                    String[] listitems = new String[listas.size()];
                    listitems = listas.toArray(listitems);
                    ArrayAdapter adapter =
                            new ArrayAdapter<String>(context, R.layout.list_black_text, R.id.list_content, listitems);
                    ((ListView) findViewById(R.id.lista)).setAdapter(adapter);
                }

            }


        }
    }


    @Override
    protected void onDestroy() {


        // when the activity is destroyed, we
        // unregister our receiver
        super.onDestroy();
        unregisterReceiver(receiver);


    }


    @Override
    public void processFinish(final String output, final String function) {
        // Posts to the main looper, so the progress dialog and list are only touched on the UI
        // thread, whichever thread delivers the callback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (function.equals("ConsultarUltimasTRX")) {
                    progress.cancel();
                    Soap2Json conv = new Soap2Json(output);
                    String jsonStr = conv.convert();
                    try {
                        // A conversion or parse failure is swallowed and leaves the list
                        // unchanged; only the dialog has been closed.
                        JSONArray array = new JSONArray(jsonStr);

                        for (int x = 0; x < array.length(); x++) {
                            JSONObject jsonObject = array.getJSONObject(x);
                            prueba(jsonObject);


                        }
                    } catch (Exception e) {

                    }
                }

            }
        });


    }

    /**
     * Adds one row per entry whose "pro_CodigoRespuesta" is "200", formatted as "fecha | hora |
     * referencia | valor | estado". If any of those five fields is missing, `str` stays "" and an
     * empty row is still added.
     */
    private void prueba(JSONObject jsonObject) {
        try {
            String codigo = jsonObject.getString("pro_CodigoRespuesta");
            if (codigo.equals("200")) {
                String str = "";
                try {

                    str = jsonObject.getString("pro_Fecha") + " | " + jsonObject.getString("pro_Hora") + " | " + jsonObject.getString("pro_Referencia") + " | " + jsonObject.getString("pro_Valor") + " | " + jsonObject.getString("pro_Estado");
                } catch (Exception e) {

                }

                Log.v("llega", str);

                listas.add(str);
                String[] listitems = new String[listas.size()];
                listitems = listas.toArray(listitems);
                ArrayAdapter adapter =
                        new ArrayAdapter<String>(this, R.layout.list_black_text, R.id.list_content, listitems);
                ((ListView) findViewById(R.id.lista)).setAdapter(adapter);

            }

        } catch (Exception e) {

        }

    }

}
