/*
 * Activity that lets a logged-in user change their password over one of two channels, chosen by
 * AccountData.isWeb(). The web channel makes a SOAP call, and processFinish handles the reply. The
 * other channel texts the account phone and reads the answer through an SMS broadcast receiver,
 * which onCreate registers and onDestroy unregisters. Both channels first check the current
 * password against the stored one and require the two new entries to match. The new password waits
 * in clavenueva until the reply arrives. On success the stored credentials are cleared and the
 * Acceso screen is opened.
 */
package com.lormelia.pronto;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CambioClave extends AppCompatActivity implements AsyncResponse {
    private EditText txcontrasenia, txcontraseniaconfir;
    private ProgressDialog progress;
    private BroadcastReceiver receiver;
    private EditText et_pass;
    private Button btnCclave;
    /**
     * Set only after all checks pass, and read again in processReceive when a success SMS arrives,
     * so it must survive between the send and the reply.
     */
    private String clavenueva;
    private AccountData accountData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambioclave);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ImageButton btnRegresar = (ImageButton) findViewById(R.id.btnRegresarcc);
        et_pass = (EditText)findViewById(R.id.et_pass);
        txcontrasenia = (EditText)findViewById(R.id.txcontrasenia);
        txcontraseniaconfir = (EditText)findViewById(R.id.txcontraseniaconfir);
        btnCclave = (Button)findViewById(R.id.btnCclave);

        // Shared account record that supplies the stored user, password, phone and channel flag
        // used below.
        accountData=AccountData.getInstance(this);
        // Created once; only the web channel shows it, and processFinish cancels it.
        progress=new ProgressDialog(this);

        //Verificar recepción SMS
        try{
            // Registered here so the reply to an SMS-channel request can be read while this screen
            // exists; a registration failure is only logged.
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    processReceive(context, intent);
                }
            };
            registerReceiver(receiver, filter);
        }catch (Exception ex){
            Log.v("error", ex.toString());
        }

        btnCclave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String clave = et_pass.getText().toString();
                String clave1 = txcontrasenia.getText().toString();
                String clave2= txcontraseniaconfir.getText().toString();

                // All three fields are required; each failure branch clears every field so the
                // user starts over.
                if (clave.isEmpty() || clave1.isEmpty() || clave2.isEmpty()) {
                    show("¡No Se Aceptan Campos Vacios!");
                    et_pass.setText("");
                    txcontrasenia.setText("");
                    txcontraseniaconfir.setText("");
                }else {
                    // Exact, case-sensitive comparison with the locally stored password, made
                    // before anything is sent.
                    if (clave.equals(accountData.getPassword())) {
                        if (clave1.equals(clave2)) {
                            clavenueva = clave1;
                            if (accountData.isWeb()) {
                                // The reply comes back through processFinish, which acts only when
                                // its tag is "CambioClave"; the current and new passwords are both
                                // sent along with the stored user.
                                SoapClient servicioCOP = new SoapClient(CambioClave.this);
                                servicioCOP.execute("https://service.example/wsDocutech/WS_API_Productos.asmx",
                                        "http://service.example/webservices", "http://service.example/webservices/CambioClave", "CambioClave",
                                        "CambioClave", "pro_Usuario", accountData.getUser(), "pro_Clave", clave, "pro_ClaveNueva", clavenueva);

                                // Non-cancelable so the user can't leave or resubmit while the
                                // call runs; processFinish cancels it.
                                progress.setMessage("Actualizando ...");
                                progress.setProgress(0);
                                progress.setCancelable(false);
                                progress.show();
                            } else {
                                // Body is the configured command word, then the current and new
                                // passwords, separated by single spaces, e.g. "<word> 1234 5678".
                                String parametrosSMS = getResources().getString(R.string.PARAMETRO_CAMBIOCLAVE) + " " + clave + " " + clavenueva;
                                String celularPROVIDER = accountData.getPhone();

                                // Inputs are locked so a second request can't be sent while
                                // waiting; nothing in this class enables them again.
                                et_pass.setEnabled(false);
                                txcontrasenia.setEnabled(false);
                                txcontraseniaconfir.setEnabled(false);
                                btnCclave.setEnabled(false);

                                SmsManager smsManager = SmsManager.getDefault();
                                // Sent without sent or delivery intents, so the toast only means
                                // the message was handed to the system; the real confirmation
                                // arrives later through processReceive.
                                smsManager.sendTextMessage(celularPROVIDER, null, parametrosSMS, null, null);
                                showToast("Cambio de Clave, Realizada. ¡Espere Respuesta!");
                            }

                        } else {
                            show("¡Claves Diferentes, Verifique!");
                            et_pass.setText("");
                            txcontrasenia.setText("");
                            txcontraseniaconfir.setText("");
                        }

                    } else {
                        show("¡Clave ingresada es incorrecta!");
                        et_pass.setText("");
                        txcontrasenia.setText("");
                        txcontraseniaconfir.setText("");
                    }
                }
            }
        });

        //Metodo para regresar
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Closes this screen before opening Menu, so Back from Menu won't return here.
                finish();
                Intent regHome = new Intent(CambioClave.this, Menu.class);
                startActivity(regHome);
            }
        });
    }

    private void show(String s) {
        android.widget.Toast.makeText(getApplicationContext(),s,android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * Decodes each PDU in the broadcast and handles only messages from the stored account phone; a
     * missing extras bundle is ignored.
     */
    private void processReceive(Context context, Intent intent) {
        String celularINCOMING = "";
        Bundle bundle = intent.getExtras();
        SmsMessage messages;

        if(bundle != null) {
            Object[] pdu = (Object[]) bundle.get("pdus");
            for(int i = 0; i < pdu.length; i++) {
                messages = SmsMessage.createFromPdu((byte [])pdu[i]);
                celularINCOMING = messages.getOriginatingAddress();//Celular desde donde recibe el mensaje.

                String messageBody = messages.getMessageBody().toString();//SMS recibido

                //Comparar celulares con AccountData
                String num = accountData.getPhone();
                // A full match or a match without the first character both count, e.g. stored
                // "0123456789" matches sender "+44123456789" through "123456789".
                if (celularINCOMING.contains(num) || celularINCOMING.contains(num.substring(1))) {
                    // Success is recognised only by this phrase inside the body; any other reply
                    // from the same number is ignored.
                    if(messageBody.contains("Clave modificada con exito")) {

                        // The new password is stored at once; pressing OK then clears both
                        // credentials and opens Acceso, so the user must log in again.
                        accountData.setPassword(CambioClave.this, clavenueva);

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("" + messageBody).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        accountData.setPassword(CambioClave.this, "");
                                        accountData.setUser(CambioClave.this, "");
                                        Intent i = new Intent(CambioClave.this, Acceso.class);
                                        startActivity(i);
                                    }
                                })
                                .setCancelable(false);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }

    /**
     * Builds a vertically centred long toast from the custom toast layout, with the message placed
     * in its text view.
     */
    private void showToast(String mensaje) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(mensaje);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Returns the text after the first occurrence of campo, up to the next ';', with every '='
     * removed. For example, "a;pro_CodigoRespuesta=Error X;b" gives "Error X". A missing field or
     * a null msg throws inside the try, so the result is "".
     */
    private String leer_campo(String msg, String campo) {
        String retorno = "";
        try {
            retorno = msg.split(campo)[1].split(";")[0].replace("=", "");
        } catch (Exception e) {
        }
        return retorno;
    }

    /**
     * May be called off the main thread, so all view and dialog work is posted to the main looper;
     * results with any other tag are ignored.
     */
    @Override
    public void processFinish(final String msg, final String res) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (res.equals("CambioClave")) {
                    progress.cancel();
                    String CR = "";

                    try {
                        // If several rows come back, the code from the last one wins; a parse
                        // failure or an empty table leaves CR as "", which falls to the default
                        // branch.
                        JSONArray jsonArray = Utils.extractTableDataToJson(msg);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CR = jsonObject.getString("pro_CodigoRespuesta");
                        }
                    } catch (Exception e) {
                    }

                    switch (CR) {
                        // "200" is the only success code: fields and stored credentials are
                        // cleared and Acceso is opened for a new login.
                        case "200":
                            et_pass.setText("");
                            txcontrasenia.setText("");
                            txcontraseniaconfir.setText("");
                            showToast("Cambio de Clave, Realizada");
                            accountData.setPassword(CambioClave.this, "");
                            accountData.setUser(CambioClave.this, "");
                            Intent regHome = new Intent(CambioClave.this, Acceso.class);
                            startActivity(regHome);
                            break;
                        default:
                            et_pass.setText("");
                            txcontrasenia.setText("");
                            txcontraseniaconfir.setText("");
                            // On failure, the text shown is read straight from the raw reply, not
                            // from the parsed JSON.
                            String mensaje = leer_campo(msg, "pro_CodigoRespuesta");
                            showToast(mensaje);
                            break;
                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }

}
