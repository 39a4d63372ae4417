/*
 * Collects a bank deposit report (bank, document number, amount and date) and submits it either
 * through a SOAP call or as an SMS, depending on accountData.isWeb(). The bank spinner is filled
 * from the name-to-code map that orm.ObtenerBancos() returns, and choosing an entry stores its
 * code in idBanco, which the send button reads. For web submissions a non-cancelable progress
 * dialog is shown, and processFinish closes it and turns the returned response code into a toast.
 * A broadcast receiver registered in onCreate and removed in onDestroy shows any incoming SMS from
 * the account phone in a dialog.
 */
package com.lormelia.pronto;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Implements AsyncResponse and passes itself to SoapClient, so web results are handled in
 * processFinish below.
 */
public class Deposito  extends AppCompatActivity implements AsyncResponse {


    private Spinner opciones;
    private TextView txfecha;
    private EditText txMonto;
    private EditText txNdeposito;
    private Mapeo orm;
    private AccountData accountData;
    private ProgressDialog progress;
    private BroadcastReceiver receiver;
    /**
     * Password read once in onCreate and reused in both the SMS text and the SOAP parameters.
     */
    private String Clave;
    /**
     * Bank code of the current spinner choice; set to the empty string for the prompt at position
     * 0 and after each send, and the send button refuses to go on while it is empty.
     */
    private String idBanco;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_deposito);

        Button btnDeposito = findViewById(R.id.btnDeposito);
        ImageButton btnRegresardep = findViewById(R.id.btnRegresardep);
        txfecha = findViewById(R.id.txfecha);
        opciones = findViewById(R.id.sp01);
        accountData = AccountData.getInstance(this);
        Clave = accountData.getPassword();


        // Prefills today's date as dd/MM/yyyy, the same shape the date picker writes, because the
        // send handler splits this text on slashes.
        txfecha.setText(getCurrentTimeStamp());
        progress = new ProgressDialog(this);
        // Obtencion de los bancos


        orm= new Mapeo(this);
        final Map<String,String> bancos = orm.ObtenerBancos();
        // Spinner entries are the map keys, and listaBancos keeps them in the same order so a
        // spinner position can be turned back into a key and then into the bank code.
        final String[] listaBancos = bancos.keySet().toArray(new String[0]);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, listaBancos);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        opciones.setAdapter(adapter);

        try {
            // Incoming SMS broadcasts are routed to processReceive; an exception while registering
            // is swallowed, leaving the form usable without the receiver.
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

            receiver =  new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    processReceive(context,intent);
                }
            };

            registerReceiver(receiver, filter);
        }catch (Exception e){

        }

        txfecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(txfecha);
            }
        });


        opciones.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Forces the shown item's text to black; the cast or getChildAt can fail, so
                // errors here are ignored.
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                }catch (Exception e){

                }
                // Position 0 is the prompt and clears idBanco; any other position looks up the
                // code, e.g. position 2 stores bancos.get(listaBancos[2]).
                if(position != 0) {

                    idBanco = bancos.get(listaBancos[position]);
                }else{

                    idBanco = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnDeposito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    txMonto = (EditText) findViewById(R.id.txMonto);
                    txNdeposito = (EditText) findViewById(R.id.txNdeposito);

                    // Tomo el valor escrito para crear el string

                    String fecha = txfecha.getText().toString();
                    String documento = txNdeposito.getText().toString();
                    String monto = txMonto.getText().toString();
                    String phone = accountData.getPhone();
                    final String deposito = getResources().getString(R.string.PARAMETRO_DEPOSITO);

                    // The date is split before validation: dd/MM/yyyy gives three parts, reused as
                    // ddMMyyyy in the SMS and yyyy-MM-dd for the web call; text without two
                    // slashes throws and ends in the failed-send toast.
                    String[] dfecha = fecha.split("/");
                    // SMS body is space-separated: deposit keyword from resources, password, bank
                    // code, document number, amount, then the date as ddMMyyyy.
                    String mensaje = deposito + " " + Clave + " " + idBanco+ " " + documento +" "+ monto +" " + dfecha[0]+dfecha[1]+dfecha[2] ;



                    // Checks run in the order bank, document, amount, so only the first missing
                    // field is reported.
                    if(idBanco.length()!= 0) {
                        if (!documento.equals("")) {

                            // A non-numeric amount makes parseFloat throw, which the outer catch
                            // reports as a failed send; zero or negative amounts get the amount
                            // prompt.
                            if (!monto.equals("") && Float.parseFloat(monto) > 0) {
                                if (!fecha.equals("")) {
                                    //-------Enviar SMS Web o directamente ---------------------------------------------------------------------

                                    if (accountData.isWeb()) {
                                        // The dialog stays up until processFinish cancels it.
                                        inciarProgress("Enviando,,,");
                                        SoapClient soap = new SoapClient(Deposito.this);
                                        // The fifth argument, RegistrarDeposito, is the same
                                        // function name processFinish checks before handling a
                                        // result; the date parts are reordered to year-month-day
                                        // here.
                                        soap.execute(
                                                "https://api.example/ws/WS_API_Productos.asmx",
                                                "http://api.example/webservices",
                                                "http://api.example/webservices/RegistrarDeposito",
                                                "RegistrarDeposito",
                                                "RegistrarDeposito",
                                                "pro_Usuario", accountData.getUser(),
                                                "pro_Clave", Clave,
                                                "pro_CodigoBanco", idBanco + "",
                                                "pro_FechaDeposito", dfecha[2] + "-" + dfecha[1] + "-" + dfecha[0],
                                                "pro_NumeroDocumento", documento,
                                                "pro_ValorDeposito", monto


                                        );
                                    } else {
                                        // sendTextMessage gets no sent or delivery intents, so
                                        // this toast only confirms the message was handed to
                                        // SmsManager; any reply shows up through the SMS receiver.
                                        showToast("Deposito, Realizado. ¡Espere Respuesta!");
                                        SmsManager sms = SmsManager.getDefault();
                                        sms.sendTextMessage(phone, null, mensaje, null, null);
                                    }

                                    //----- Limpieza campos del formulario
                                    txMonto.setText("");
                                    // Fields are cleared right after dispatch, before any web
                                    // response arrives, and the date field is left as it is.
                                    txNdeposito.setText("");
                                    // Resetting the spinner and idBanco means the next send is
                                    // refused until a bank is picked again.
                                    opciones.setSelection(0);
                                    idBanco = "";


                                }
                            } else {
                                showToast("¡Ingrese el monto a depositar!");
                            }
                        } else {
                            showToast("¡Ingrese numero de deposito!");
                        }
                    }else{
                        showToast("¡Selecione el banco y numero de cuenta!");

                    }

                } catch (Exception e) {

                    // One handler covers parsing errors, a short date and failures from SmsManager
                    // or SoapClient setup alike.
                    showToast("Fallo el envio!");

                    e.printStackTrace();

                }

            }
        });


        //boton de regreso..........
        btnRegresardep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Finishes this screen before opening Menu, so back navigation does not return
                // here.
                finish();
                Intent intent = new Intent(Deposito.this, Menu.class);
                startActivity(intent);


            }
        });



    }


    /**
     * Opens DatePickerFragment with a listener that writes the chosen date into the given field as
     * dd/MM/yyyy.
     */
    private void showDatePickerDialog(final TextView campoFecha) {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int Y, int m, int d) {

                // DatePicker months are zero-based, hence m+1; e.g. d=5 and m=0 give 05/01/
                // followed by the year.
                final String selectedDate = twoDigits(d) + "/" + twoDigits((m+1)) + "/" + Y;

                campoFecha.setText(selectedDate);
            }
        };

        DatePickerFragment newFragment = DatePickerFragment.newInstance(listener);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    public static String getCurrentTimeStamp() {

        // Uses the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String currentTimeStamp = dateFormat.format(new Date()); // Find todays date
        return currentTimeStamp;
    }


    /**
     * Non-cancelable, so the user cannot dismiss it; it closes only when processFinish cancels it.
     */
    private void inciarProgress(String s) {
        progress.setMessage(s);
        progress.setProgress(0);
        progress.setCancelable(false);
        progress.show();
    }

    //    void que retorna un string de una cifra mayor o menor que 9 con un 0 adelante
    private String twoDigits(int n) {
        // Pads single-digit values, e.g. 7 becomes 07 while 12 stays 12.
        return (n<=9) ? ("0"+n) : String.valueOf(n);
    }

    private void processReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // pdus holds one raw PDU per message part, and each is decoded separately, so a
            // message split into parts opens one dialog per part.
            Object[] smsExtra = (Object[]) extras.get("pdus");

            for (int i = 0; i < smsExtra.length; ++i) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) smsExtra[i]);
                String address = sms.getOriginatingAddress();
                String body = sms.getMessageBody().toString();

                String phone = accountData.getPhone();

                // Matches if the sender contains the stored phone or the phone without its first
                // character, e.g. a stored 0123 also matches senders containing 123.
                if( (address.contains(phone)) ||  (address.contains(phone.substring(1)))  ) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(""+body)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    // Create the AlertDialog object and show it
                    builder.create().show();
                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }


    // toast de lo mensajes solicitados
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflates the custom toast layout and puts the message into its text view.
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) this.findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        // Shown centered vertically for the long duration.
        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }


    //---------------Obtencion de datos de la cadena------------
    private String leer_campo(String data,String campo){
        // Splits on the field name, takes the text after it up to the next semicolon and drops
        // equals signs; e.g. pro_CodigoRespuesta=200;x=1 gives 200, and a missing field makes c[1]
        // throw, so the empty string is returned.
        String valor = "";
        try {
            String[] c;
            // Creo el vector con la id
            c = data.split( campo);
            // Creo el vector con la el valor leido
            c = c[1].split(";");
            // Reemplazo el igual de la cadena valor
            valor = c[0].replace("=","");;
        }catch (Exception e) {

        }
        return valor;
    }


// transaccion resultado final...

    @Override
    public void processFinish(String result ,String function) {
        // Posts to the main looper so the dialog and toasts are handled on the UI thread,
        // whichever thread calls processFinish.
        new Handler(Looper.getMainLooper()).post(() -> {


            // Only results tagged RegistrarDeposito, the name passed to SoapClient above, are
            // handled.
            if (function.equals("RegistrarDeposito")) {

                // Cancelled before parsing so the dialog closes even when no code is recognised.
                progress.cancel();
                // Obtengo el codigo de respuesta
                String respuesta = leer_campo(result, "pro_CodigoRespuesta");

                // Codes not listed, including the empty string from a missing field, show no
                // toast.
                switch (respuesta) {
                    case "200":
                        showToast("Deposito, Realizado.");
                        break;
                    case "201":
                        showToast("Error en la Transaccion");
                        break;
                    case "205":
                        showToast("Saldo Insuficiente");
                        break;
                    case "210":
                        showToast("No incluir decimales");
                        break;
                    case "230":
                        showToast("Valor no permitido");
                        break;
                    case "300":
                        showToast("Transaccion no existe");
                        break;

                    case "400":
                        showToast("Datos incorrectos");
                        break;

                }


            }
        });

    }
}
