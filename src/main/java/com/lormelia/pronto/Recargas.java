/*
 * Lets the user submit recharge requests made of an operator, a phone or smart-card number and an
 * amount, and shows the results. Each operator button looks up an operator ID through Mapeo and
 * hands its amount field and number field to sendSms. sendSms checks the input, then either sends
 * a SOAP request through SoapClient (web accounts) or builds an SMS text that envioSMS sends
 * directly or routes through the Load activity. Web replies come back in processFinish and are
 * parsed with leer_campo. SMS replies arrive through a receiver that is registered only between
 * onResume and onPause. Receipts are printed by starting PrintTest.
 */
package com.lormelia.pronto;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements AsyncResponse so the SoapClient created in sendSms can deliver its raw reply to
 * processFinish, together with the function tag that was passed to execute.
 */
public class Recargas extends AppCompatActivity implements AsyncResponse {

    EditText txNumRecarga;
    private TextView title,txpaqselect;
    private EditText txCnt;
    private EditText txCable;
    private EditText txtclaro;
    private EditText txMovistar;
    private EditText txTuenti;
    private EditText txDirectv;
    private EditText txtvclaro;
    private EditText txvCnt;
    private EditText txvCable;
    private EditText txvMovistar;
    private EditText txvtuenti;
    private EditText txvDirectv;
    private EditText etMaxiPlus;
    private EditText etVMaxiPlus;
    private EditText etAkiMovil;
    private EditText etVAkiMovil;
    private EditText txCntTV;
    private EditText txvCntTV;
    private EditText txCntWifi;
    private EditText txvCntWifi;
    String sms;
    private BluetoothAdapter bAdapter;
    private Mapeo orm;
    /**
     * Password copied from AccountData in onCreate. This copy is the one placed in both the SOAP
     * request and the SMS text.
     */
    private String Clave = "";
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    private AccountData accountData;
    /**
     * Request code used both as the "requestCode" extra and as the startActivityForResult code for
     * Load. onActivityResult acts only when it receives this value back.
     */
    private static final int ENVIO_RECARGA = 3;
    private String requestCode;

    private List<CatalogoServicios> listaServicios;
    private LinkedList servicios;
    float valor;
    Map<String,String> paquetes;
    Handler handler = null;
    public static boolean checkState=true;
    /**
     * Web-mode flag read once in onCreate and passed to every obtenerIdOperadora lookup. sendSms
     * instead calls accountData.isWeb() again when it chooses between the SOAP and SMS paths.
     */
    private boolean web = false;
    private String clave = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView. Once the content is set, Android
        // rejects window feature requests with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_recargas);

        Button btnMaxiPlus = findViewById(R.id.btnRMaxiPLus);
        Button btnAkiMovil = findViewById(R.id.btnRAkiMovil);
        Button btnClaro = findViewById(R.id.btnRClaro);
        Button btnDirectv = findViewById(R.id.btnRDirectv);
        Button btnCnt = findViewById(R.id.btnReCnt);
        Button btnCable = findViewById(R.id.btnRCable);
        Button btnMovistar = findViewById(R.id.btnRMovistar);
        Button btnTuenti = findViewById(R.id.btnRTuenti);
        Button btnCntWifi = findViewById(R.id.btnReCntWifi);
        Button btnCntTv = findViewById(R.id.btnReCntTv);
        ImageButton btnRegresar = findViewById(R.id.btnRegresar);
        TextView textView = findViewById(R.id.textView);
        txpaqselect = findViewById(R.id.txpaqselect);
        // AccountData is the shared source of the user, password, phone number and web flag that
        // sendSms, envioSMS and processReceive all read later.
        accountData = AccountData.getInstance(this);
        clave = accountData.getPassword();
        web = accountData.isWeb();
        txvCntTV= (EditText) findViewById(R.id.txvCntTV);
        txvCntWifi= (EditText) findViewById(R.id.txvCntWifi);
        etVMaxiPlus= (EditText) findViewById(R.id.etVMaxiPlus);
        etMaxiPlus= (EditText) findViewById(R.id.etMaxiPlus);
        etVAkiMovil= (EditText) findViewById(R.id.etVAkiMovil);
        etAkiMovil= (EditText) findViewById(R.id.etAkiMovil);
        txCntTV= (EditText) findViewById(R.id.txCntTV);
        txCntWifi= (EditText) findViewById(R.id.txCntWifi);
        orm = new Mapeo(this);
        Clave = accountData.getPassword();

        // Closes this screen and opens Menu, so going back does not leave this activity on the
        // stack.
        btnRegresar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
                Intent intent = new Intent(Recargas.this, Menu.class);
                startActivity(intent);
            }
        });
        // The click handlers below capture this local Mapeo for their operator lookups. sendSms
        // uses the field orm created above for its own lookups.
        final Mapeo orm = new Mapeo(this);
        // Builds a list of GeneralSpinner entries (ID, name) from the service catalogue for the
        // current web mode.
        servicios = new LinkedList();
        listaServicios = orm.obtenerServicios(accountData.isWeb());
        for (int i = 0; i < listaServicios.size(); i++) {
            CatalogoServicios serv = listaServicios.get(i);
            String nombre = serv.getS_NameServicios();
            servicios.add(new GeneralSpinner(serv.getI_IdServicios(), nombre));
        }

        // Every operator button follows the same pattern: resolve the operator ID from a fixed key
        // and the web flag, then call sendSms with that operator's amount field and number field.
        // Any exception thrown during the lookup or the send only shows "Fallo el envio!".
        btnCntTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String deploymentID = orm.obtenerIdOperadora("CNTTV",web);
                    sendSms(deploymentID,txvCntTV,txCntTV);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        btnCntWifi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String deploymentID = orm.obtenerIdOperadora("CNTWIFI",web);
                    sendSms(deploymentID,txvCntWifi,txCntWifi);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        btnMaxiPlus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String deploymentID = orm.obtenerIdOperadora("MAXIPLUS",web);
                    sendSms(deploymentID,etVMaxiPlus,etMaxiPlus);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        btnAkiMovil.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String deploymentID = orm.obtenerIdOperadora("AKIMOVIL",web);
                    sendSms(deploymentID,etVAkiMovil,etAkiMovil);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });


        btnClaro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // This handler and the four after it look up their two fields again on every
                    // click. The first four handlers instead use fields bound once in onCreate.
                    txtvclaro = (EditText) findViewById(R.id.txvclaro);
                    txtclaro = (EditText) findViewById(R.id.txClaro);
                    String deploymentID = orm.obtenerIdOperadora("CLARO",web);
                    sendSms(deploymentID,txtvclaro,txtclaro);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

        });


        btnDirectv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    txvDirectv = (EditText) findViewById(R.id.txvDirectv);
                    txDirectv = (EditText) findViewById(R.id.txDirectv);
                    String deploymentID = orm.obtenerIdOperadora("DIRECTV",web);
                    sendSms(deploymentID,txvDirectv,txDirectv);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });
        btnCnt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    txvCnt = (EditText) findViewById(R.id.txvCnt);
                    txCnt = (EditText) findViewById(R.id.txCnt);
                    String deploymentID = orm.obtenerIdOperadora("CNT",web);
                    sendSms(deploymentID,txvCnt,txCnt);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });
        btnCable.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    txvCable = (EditText) findViewById(R.id.txvCable);
                    txCable = (EditText) findViewById(R.id.txCable);
                    String deploymentID = orm.obtenerIdOperadora("TVCABLE",web);
                    sendSms(deploymentID,txvCable,txCable);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });
        btnMovistar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    txvMovistar = (EditText) findViewById(R.id.txvMovistar);
                    txMovistar = (EditText) findViewById(R.id.txMovistar);
                    String deploymentID = orm.obtenerIdOperadora("MOVISTAR",web);
                    sendSms(deploymentID,txvMovistar,txMovistar);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });
        btnTuenti.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    txvtuenti = (EditText) findViewById(R.id.txvtuenti);
                    txTuenti = (EditText) findViewById(R.id.txTuenti);
                    String deploymentID = orm.obtenerIdOperadora("TUENTI",web);
                    sendSms(deploymentID,txvtuenti,txTuenti);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });

        // Only the filter and receiver are built here. Registration is left to onResume, so SMS
        // replies are handled only while the screen is in the foreground.
        try {
            intentFilter = new IntentFilter();
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    processReceive(context, intent);
                }

            };

            // onResume registers it, and onPause unregisters it
        }catch (Exception err){

        }

    }

    /**
     * Validates and dispatches one recharge. txvName holds the amount and txvNumber holds the
     * destination number.
     */
    private void sendSms(String deploymentID, EditText txvName, EditText txvNumber){
        String phoneN = txvNumber.getText().toString();
        String valorpro = txvName.getText().toString();
        String phone = accountData.getPhone();
        float valor = 0;
        try {
            // An empty or non-numeric amount becomes 0, which the checks below turn into the
            // "Ingrese el Valor a Recargar" prompt.
            valor = Float.parseFloat(valorpro);
        } catch (Exception e) {
            valor = 0;
        }
        // The float is turned into text by Java's Float formatting, so an input of "5" is sent as
        // "5.0" and "2.50" is sent as "2.5".
        String valR =valor+"";
        // The operator whose ID matches the DIRECTV lookup needs a 12-character card number. Every
        // other operator needs exactly 10 characters. Only the length is checked, not the digits,
        // and the length checks run before the amount check.
        if(deploymentID.equals(orm.obtenerIdOperadora("DIRECTV",web)) && phoneN.length() != 12  ) {
            showToast("Numero Smart Card Incorrecto");
        }else if((phoneN.length() != 10) && !deploymentID.equals(orm.obtenerIdOperadora("DIRECTV",web)) ){
            showToast("Numero Celular Incorrecto");
        }else if (valor > 0) {
            // Web accounts send a SOAP call. After five leading arguments (endpoint, namespace,
            // action, method and the "RECARGA" tag that processFinish matches), the remaining
            // arguments alternate parameter name and value. The 14-digit timestamp fills
            // pro_IDCliente.
            if(accountData.isWeb()) {
                SoapClient web = new SoapClient(this);
                web.execute("https://service.example/ws/WS_API_Productos.asmx", "http://service.example/webservices", "http://service.example/webservices/Recargas",
                        "Recargas", "RECARGA", "pro_Operadora", deploymentID, "pro_Usuario", accountData.getUser(), "pro_Clave", Clave, "pro_Referencia", phoneN, "pro_ValorRecarga", valR, "pro_OrigenTransaccion", "APP", "pro_IDCliente", getCurrentTimeStamp());
            }else{
                // SMS payload: operator ID, password, number and amount, each separated by one
                // space. For ID 7, number 0123456789 and amount 5, it ends in "7 ", then the
                // password, then " 0123456789 5.0". It is captured as final so the dialog
                // callbacks can still use it after the fields are cleared.
                final String mess = deploymentID + " " + Clave + " " + phoneN + " " + valor;
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("Imprimir");
                // The dialog cannot be dismissed without choosing. "Si" takes the receipt path
                // through Load, and "No" sends the SMS straight away.
                builder.setMessage("Desea Imprimir Recibo").setCancelable(false)
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                envioSMS(mess,true);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                envioSMS(mess,false);
                            }
                        });
                builder.create().show();
            }
            // The fields are cleared right after dispatch starts, before the dialog is answered or
            // any web reply arrives. On a validation error they are left as they were.
            txvName.setText("");
            txvNumber.setText("");
        }else{
            showToast("Ingrese el Valor a Recargar");
        }
    }

    /**
     * Produces 14 digits: four-digit year, then zero-padded month, day, 24-hour hour, minute and
     * second, in the device's default time zone.
     */
    public static String getCurrentTimeStamp( ){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTimeStamp = dateFormat.format(new Date());
        return currentTimeStamp;
    }

    /**
     * Either path delivers the message. With print, the text gets " " plus the timestamp and
     * password appended and goes to Load, and the result returns to onActivityResult. Without
     * print, the plain text is sent as one SMS to the account's phone number, with no delivery
     * tracking.
     */
    private void envioSMS(String sms,boolean print){
        String timeStamp = getCurrentTimeStamp() + Clave;
        if(print){
            Intent intent = new Intent(this, Load.class);
            intent.putExtra("requestCode", ENVIO_RECARGA);
            intent.putExtra("SMS", sms + " " + timeStamp);
            startActivityForResult(intent, ENVIO_RECARGA);
        }else{
            String phone = accountData.getPhone();
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phone, null, sms, null, null);
            showToast("Solicitud Enviada. \ufffdEspere Respuesta!");
        }
    }

    /**
     * Shows a long, vertically centred toast built from the custom R.layout.toast view, whose
     * R.id.text child receives the message.
     */
    private void showToast(String mess){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(mess);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must stay paired with onPause. unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered.
        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.unregisterReceiver(receiver);
    }

    // Shows incoming SMS replies from the service number in a dialog
    private void processReceive(Context context, Intent intent) {
        // Reads the raw "pdus" array that the SMS_RECEIVED broadcast carries. Each element is one
        // PDU.
        Bundle bundle = intent.getExtras();
        txtvclaro = (EditText) findViewById(R.id.txvclaro);
        txtclaro = (EditText) findViewById(R.id.txClaro);
        txvDirectv = (EditText) findViewById(R.id.txvDirectv);
        txDirectv = (EditText) findViewById(R.id.txDirectv);
        txvCable = (EditText) findViewById(R.id.txvCable);
        txCable = (EditText) findViewById(R.id.txCable);
        txvMovistar = (EditText) findViewById(R.id.txvMovistar);
        txMovistar = (EditText) findViewById(R.id.txMovistar);
        txvtuenti = (EditText) findViewById(R.id.txvtuenti);
        txTuenti = (EditText) findViewById(R.id.txTuenti);
        txvCnt = (EditText) findViewById(R.id.txvCnt);
        txCnt = (EditText) findViewById(R.id.txCnt);
        if (bundle != null) {
            String msg_from;
            Object[] sms = (Object[]) bundle.get("pdus");
            // Each PDU is parsed and checked on its own, so a reply split into several parts opens
            // one dialog per part.
            for (int i = 0; i < sms.length; i++) {
                SmsMessage briefMessage = SmsMessage.createFromPdu((byte[]) sms[i]);
                msg_from = briefMessage.getOriginatingAddress();
                String msgBody = briefMessage.getMessageBody().toString();
                String phone = accountData.getPhone();
                // The sender counts as a match if it contains the stored phone either in full or
                // without its first character. For a stored 0123456789, a sender written as
                // +99123456789 still matches through 123456789.
                if((msg_from.contains(phone)) || msg_from.contains(phone.substring(1))){
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                    // The dialog uses the Context passed to the receiver. The OK button only
                    // dismisses it.
                    builder.setMessage("" + msgBody)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    AlertDialog alerta = builder.create();
                    alerta.show();
                }
            }
        }
    }

    /**
     * Handles the Load result for ENVIO_RECARGA. The same "Response" text is printed through
     * PrintTest on RESULT_OK, or shown as a plain toast on RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode==ENVIO_RECARGA){
            String resultData = intent.getStringExtra("Response");
            if (resultCode == Activity.RESULT_OK) {
                Intent print = new Intent(this, PrintTest.class);
                print.putExtra("message",resultData);
                startActivity(print);
            }
            if(resultCode == Activity.RESULT_CANCELED){
                Toast.makeText(getApplicationContext(), resultData, Toast.LENGTH_LONG).show();
            }
        }
    }

    // Reads the value of a "Campo=value;" field from the service response
    private String leer_campo(String response, String Campo){
        // Returns "" when the field is missing or the response is null, because the indexing
        // exception is swallowed.
        String r = "";
        try{
            // Example: "pro_CodigoRespuesta=200;pro_Recibo=X;" split on the field name gives
            // "=200;pro_Recibo=X;" at index 1. That is cut at the first ";" to give "=200", and
            // removing every "=" leaves "200". The field name is used as a regular expression, and
            // any "=" inside the value is removed too.
            r = response.split(Campo)[1].split(";")[0].replace("=","");
        }catch (Exception err){

        }
        return r;
    }

    @Override
    public void processFinish(String output, final String function) {
        // Posting to the main looper lets the dialog and toasts below run on the UI thread
        // whatever thread delivers the result.
        Handler uiHandler = new Handler(Looper.getMainLooper()); // Handler running on UI thread
        uiHandler.post(new Runnable() {
                           @Override
                           public void run() {
                               // Only replies tagged "RECARGA", the tag sendSms passes to
                               // SoapClient, are handled. Any other tag is ignored silently.
                               if(function.equals("RECARGA")) {
                                   String code = leer_campo(output, "pro_CodigoRespuesta");
                                   // An empty code from leer_campo, such as an unreadable reply,
                                   // falls to the default "Error" toast.
                                   switch (code) {
                                       case "200":
                                           // On code 200 the receipt text comes from pro_Recibo
                                           // and is printed only if the user chooses "Si".
                                           final String mensaje = leer_campo(output, "pro_Recibo");
                                           android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Recargas.this);
                                           builder.setTitle("Recarga Exitosa");
                                           builder.setMessage("Recarga Exitosa Desea Imprimir Recibo").setCancelable(false)
                                                   .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                                       public void onClick(DialogInterface dialog, int id) {
                                                           imprimir(mensaje);
                                                       }
                                                   })
                                                   .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                       public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                            showToast("Recarga Exitosa");
                                                       }
                                                   });
                                           builder.create().show();
                                           break;
                                       case "201":
                                           showToast("Error en la Transaccion");
                                           break;
                                       case "205":
                                           showToast("Saldo Insuficiente");
                                           break;
                                       case "400":
                                           showToast("Datos incorrectos");
                                           break;
                                       case "230":
                                           showToast("Valor no permitido");
                                           break;
                                       case "210":
                                           showToast("No incluir decimales");
                                           break;
                                       case "300":
                                           showToast("Transaccion no existe");
                                           break;
                                       default:
                                           showToast("Error");
                                   }
                               }
                           }
                       }
        );
    }

    /**
     * Starts PrintTest with the text under the "message" extra, the same extra the Load result
     * path uses.
     */
    private void imprimir(String mens){
        Intent printI = new Intent(this, PrintTest.class);
        printI.putExtra("message",mens);
        startActivity(printI);
    }
}
