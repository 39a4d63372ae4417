/*
 * Lets the user buy a data package for a phone number. A spinner lists packages loaded locally
 * through `Mapeo`, behind a placeholder entry, and choosing one sets the label, the hint and
 * `IdPaquete`. On send, web mode calls a SOAP operation and shows a progress dialog that
 * `processFinish` closes before mapping the response code to a toast. SMS mode texts "IdPaquete
 * clave number" to the account phone, and replies from that phone arrive through the SMS receiver
 * as alert dialogs. Tapping the title image asks for confirmation, launches `Update` for a result,
 * and `onActivityResult` reports success or failure.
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
import android.graphics.Color;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Paquetes extends AppCompatActivity implements AsyncResponse {
    private ImageButton btnRegresarpaq;
    private Button btnEnviopaq;
    private Spinner opciones;
    private EditText txNumRecarga;
    private TextView txpaqselect;
    private EditText et_etiqueta;
    private AccountData accountData;
    private Mapeo orm;
    /**
     * Position 0 holds the placeholder, so spinner positions are one past the indexes in
     * `orm.paquetes()`.
     */
    private List<Adaptador> paquetes;
    private String clave = "";
    private ProgressDialog progress;
    private BroadcastReceiver receiver;
    /**
     * Request code shared by `startActivityForResult` in `actualizacion` and the switch in
     * `onActivityResult`.
     */
    static final int PICK_CONTACT_REQUEST = 1;
    /**
     * Product code sent with the request; it stays "0" until a real package is chosen, and
     * selecting the placeholder later leaves the last chosen code in place.
     */
    private String IdPaquete = "0";

    String[] nombres;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before `setContentView`, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_paquetes);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        txpaqselect = findViewById(R.id.txpaqselect);
        txNumRecarga = findViewById(R.id.txNumRecarga);
        et_etiqueta = findViewById(R.id.et_etiqueta);
        btnEnviopaq = findViewById(R.id.btnpaquete);
        opciones = findViewById(R.id.sppaq);
        btnRegresarpaq = findViewById(R.id.btnRegresarpaq);
        accountData = AccountData.getInstance(this);
        clave = accountData.getPassword();
        final String operadora = getIntent().getStringExtra("operadora");
        final ImageView title = findViewById(R.id.imagentitle);


        //Definiciones para combo//
        progress = new ProgressDialog(this);
        orm = new Mapeo(this);
        paquetes = orm.paquetes();
        // Inserted at position 0 so the spinner starts on a non-package entry; `onItemSelected`
        // ignores position 0.
        paquetes.add(0, new Adaptador("Seleccione un paquete", "", "NUMERO TEL:"));
        ArrayAdapter<Adaptador> opcionesArrayAdapter = new ArrayAdapter<Adaptador> (this, android.R.layout.simple_spinner_dropdown_item, paquetes);
        opcionesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        opciones.setAdapter(opcionesArrayAdapter);

        opciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Colours the shown selection black; any exception, such as no child view yet, is
                // ignored.
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                } catch (Exception e) {

                }

                if (position > 0) {
                    Adaptador sl = (Adaptador) parent.getItemAtPosition(position);
                    String name = sl.getNombre();
                    String icod = sl.getCodigo();
                    String eti = sl.getEtiqueta();


                    txpaqselect.setText(name);
                    et_etiqueta.setText(eti);
                    // The package's etiqueta fills both the label field and the number field's
                    // hint.
                    txNumRecarga.setHint(eti);
                    IdPaquete = icod;


                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        //Definiciones para combo//


        //-------------Actualizar-------------------//
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "APAQ" is passed to `Update` as the "campo" extra.
                actualizacion("APAQ");
            }
        });

        //-------------Regresar-------------------//
        btnRegresarpaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts `Menu` without finishing, so this screen stays on the back stack.
                Intent operadoras = new Intent(Paquetes.this, Menu.class);
                startActivity(operadoras);
            }
        });

        //BOTON ENVIO DE PAQUETE
        btnEnviopaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    String refe = txNumRecarga.getText().toString();
                    String numtrx = accountData.getPhone();
                    String paqs = txpaqselect.getText().toString();


                    // SMS text format: IdPaquete "12", clave "abcd" and number "0991" give "12
                    // abcd 0991".
                    String msg = IdPaquete + " " + clave + " " + refe;


                    // Both "PAQUETE SELECCIONADO" and "Seleccione" count as no package chosen;
                    // "Seleccione" is what this method writes after a send. An empty number is
                    // also rejected.
                    if (!paqs.equals("PAQUETE SELECCIONADO")) {

                        if (!paqs.equals("Seleccione") && !refe.equals("")) {


                            if (accountData.isWeb()) {

                                inciarProgress("Enviando Solicitud...");
                                SoapClient serv = new SoapClient(Paquetes.this);
                                // The fifth argument, "PAQUETE", is the `function` value
                                // `processFinish` checks. The product code is passed as "" +
                                // IdPaquete, and pro_IDCliente gets the current timestamp from
                                // `getCurrentTimeStamp`.
                                serv.execute("https://service.example/wsDocutech/WS_API_Productos.asmx",
                                        "http://service.example/webservices", "http://service.example/webservices/Recarga_Paquete_Datos",
                                        "Recarga_Paquete_Datos", "PAQUETE", "pro_CodigoProducto", "" + IdPaquete, "pro_Usuario", accountData.getUser(), "pro_Clave", clave, "pro_Referencia", refe, "pro_OrigenTransaccion", "APP", "pro_IDCliente", getCurrentTimeStamp());

                            } else {

                                // SMS path: there is no progress dialog, and any answer comes back
                                // as an SMS handled by `processReceive`.
                                SmsManager.getDefault().sendTextMessage(numtrx, null, msg, null, null);
                                showToastP("Solicitud Enviada. \u00a1Espere Respuesta!");

                            }


                            // The form is reset as soon as the request is started, before any
                            // reply, on both paths.
                            txNumRecarga.setText("");
                            txpaqselect.setText("Seleccione");
                            opciones.setSelection(0);


                        } else {
                            Toast.makeText(getApplicationContext(), "\u00a1No Se Aceptan Campos Vacios!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "\u00a1No Se Aceptan Campos Vacios!", Toast.LENGTH_LONG).show();
                    }


                } catch (Exception el) {
                    // Any exception while reading fields or sending, including an SMS send
                    // failure, ends here with a failure toast.
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    el.printStackTrace();

                }


            }
        });
        try {
            //CODIGO DE ESCUCHA----------------------
            IntentFilter filter_receiver = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Same SMS listening as the list screen: registration errors are swallowed and leave
            // `receiver` null.
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    processReceive(context, intent);
                }
            };
            registerReceiver(receiver, filter_receiver);
        } catch (Exception e) {
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a failed registration in `onCreate`.
        if (receiver != null) unregisterReceiver(receiver);
    }

    public static String getCurrentTimeStamp() {
        // Fourteen digits from year to second in the device's default time zone; two calls within
        // the same second return the same value.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTimeStamp = dateFormat.format(new Date());
        return currentTimeStamp;
    }

    /**
     * Shows a Yes/No dialog. Only "Si" launches `Update` with `campo`, and "No" just closes the
     * dialog.
     */
    public void actualizacion(final String campo) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Desea actualizar los datos?");

        alertDialogBuilder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Intent intent = new Intent(Paquetes.this, Update.class);
                intent.putExtra("campo", campo);
                // The result comes back to `onActivityResult` under `PICK_CONTACT_REQUEST`.
                startActivityForResult(intent, Paquetes.PICK_CONTACT_REQUEST);
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }

        });


        alertDialogBuilder.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is handled. Within it, every result other than `RESULT_OK`,
        // including a cancel, shows the failure dialog.
        switch (requestCode) {
            case (PICK_CONTACT_REQUEST): {
                if (resultCode == RESULT_OK) {

                    String msj;
                    msj = "Actualizaci\u00f3n Exitosa";

                    AlertDialog.Builder builder = new AlertDialog.Builder(Paquetes.this);
                    builder.setMessage(msj)
                            .setCancelable(false)
                            .setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    String msj;
                    msj = "Fallo Actualizaci\u00f3n";

                    AlertDialog.Builder builder = new AlertDialog.Builder(Paquetes.this);
                    builder.setMessage(msj)
                            .setCancelable(false)
                            .setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }

    @Override
    public void processFinish(final String output, final String function) {
        Log.v("lleag-xxx", function + " : " + output);
        // Posts to the main looper, so the dialog and toasts are handled on the UI thread
        // whichever thread calls back.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (function.equals("PAQUETE")) {
                    Log.v("lleag-xxx", function + " : " + output);
                    progress.cancel();
                    // Pulls the response code out of the raw SOAP text with `leer_campo`; a
                    // missing field yields "".
                    String code = leer_campo(output, "pro_CodigoRespuesta");

                    Log.v("lleag-xxx", function + " : " + code);

                    // Codes not listed here, including "", produce no toast; the progress dialog
                    // has already been closed.
                    switch (code) {
                        case "200":
                            showToastP("Recarga Exitosa");

                            break;
                        case "201":
                            showToastP("Error en la Transaccion");

                            break;
                        case "400":
                            showToastP("Datos incorrectos");

                            break;
                        case "205":
                            showToastP("Saldo Insuficiente");
                            break;
                        case "210":
                            showToastP("No incluir decimales");
                            break;
                        case "230":
                            showToastP("Valor no permitido");
                            break;
                        case "300":
                            showToastP("Transaccion no existe");
                            break;

                    }
                }

            }
        });

    }

    /**
     * Posts to the main looper, so it can be called from any thread. It inflates the custom toast
     * layout and shows it centred vertically for the long duration.
     */
    private void showToastP(final String t) {
        Handler ha = new Handler(Looper.getMainLooper());
        ha.post(new Runnable() {
            @Override
            public void run() {


                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast,
                        (ViewGroup) findViewById(R.id.toast_layout_root));

                TextView text = layout.findViewById(R.id.text);
                text.setText(t);

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    /**
     * Non-cancelable, so the dialog stays until `processFinish` cancels it on a "PAQUETE" reply.
     */
    private void inciarProgress(String msg) {
        progress.setMessage(msg);
        progress.setProgress(0);
        progress.setCancelable(false);
        progress.show();
    }


    //INCOMING MESSAGES
    private void processReceive(Context context, Intent intent) {

        // Decodes each PDU in the broadcast. Unlike the list screen, it only accepts senders
        // containing the full stored phone number.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object[] myPDUs = (Object[]) extras.get("pdus");
            for (int i = 0; i < myPDUs.length; i++) {

                SmsMessage msg = SmsMessage.createFromPdu((byte[]) myPDUs[i]);

                String sender = msg.getOriginatingAddress();
                String msgBody = msg.getMessageBody().toString();


                if (sender.contains(accountData.getPhone())) {


                    // One dialog per matching message, built on the receiver's context; the OK
                    // button only closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("" + msgBody)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();


                }
            }
        }
    }

    // Extracts the value after "campo" up to the next ";" and strips "="
    private String leer_campo(String respuesta, String campo) {
        // `split` treats `campo` as a regex. For "a;pro_CodigoRespuesta=200;b", element 1 is
        // "=200;b", cutting at ";" gives "=200", and removing "=" gives "200". If the field is
        // absent, the index fails and "" is returned. If it appears twice, only the text between
        // the first two occurrences is read.
        String code = "";
        try {


            code = respuesta.split(campo)[1];
            code = code.split(";")[0].replace("=", "");
        } catch (Exception e) {

        }

        return code;
    }


}
