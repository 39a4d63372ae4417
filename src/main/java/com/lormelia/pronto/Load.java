/*
 * Sends a request SMS supplied by the launching intent to the account's phone number, then listens
 * for SMS replies from that number and hands the outcome back with setResult and finish. onCreate
 * reads the message and its unique code, registers a receiver for incoming SMS and starts a
 * 100-second timer. processReceive either ends the wait at once or passes numbered voucher parts
 * to crearVoucher, which collects them. A second 60-second timer restarts with each part; when it
 * expires, validacion runs one round of re-requests before the wait ends. The parts and the
 * success message may arrive in either order, so response and verificacionsms record what has
 * come, and VerificacionOK runs once both are in.
 */
package com.lormelia.pronto;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Load extends AppCompatActivity {

    private CountDownTimer timeout;
    /**
     * Restarted by each valid voucher part; its first expiry asks again for missing parts, and its
     * second ends the wait as a time-out.
     */
    private CountDownTimer timeOut_C;
    private BroadcastReceiver receiver;

    private AccountData accountData;
    /**
     * Voucher text with one field per line, built only after every part has arrived and returned
     * by VerificacionOK.
     */
    private StringBuilder sb;

    private Mapeo orm;

    private int requestCode;
    private static final int QUERY_CODE = 1;
    private static final int ENVIO_PAGO = 2;
    private static final int ENVIO_RECARGA = 3;
    private static final int ENVIO_PAQUETE = 4;
    private static final int ENVIO_CONSULTA = 5;

    private String msg;

    private String[] datos;
    /**
     * One slot per voucher part, indexed by the part number minus one; a null slot marks a part
     * not yet received.
     */
    private String[] smsRecibidos;
    /**
     * Total part count announced by the first valid voucher SMS; zero means no voucher has started
     * yet.
     */
    private int cantSMS = 0;
    private int smsReceive = 0;
    /**
     * 0 until the verdict message arrives, then 1 for the success text or -1 for an error message.
     */
    private int response = 0;

    private String referencia;
    private long idServicio;
    private String codigoUnico;
    private long idPago;
    /**
     * Set once every voucher part is in, so a success message arriving later can complete the
     * result straight away.
     */
    private boolean verificacionsms = false;
    private ProgressDialog progress;

    /**
     * Resend rounds already done; only one round is allowed before the wait ends.
     */
    private int intentoscantidad = 0;

    private TextView temporizador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_load);

        Intent intent = getIntent();
        orm = new Mapeo(this);

        requestCode = intent.getIntExtra("requestCode", 0);
        temporizador = findViewById(R.id.temporizador);
        accountData = AccountData.getInstance(this);

        // The unique code sits in a different place for each request type: semicolon field 2 for
        // queries and payments, space-separated word 4 for top-ups and packages, and word 2 for
        // consultations. It is later compared with field 1 of each reply.
        switch (requestCode) {
            case QUERY_CODE:
                msg = intent.getStringExtra("SMS");
                referencia = msg.split(";")[4];
                idServicio = Integer.parseInt(msg.split(";")[3]);
                codigoUnico = msg.split(";")[2];
                break;

            case ENVIO_PAGO:
                idPago = intent.getLongExtra("idPago", 0);
                msg = intent.getStringExtra("SMS");
                codigoUnico = msg.split(";")[2];
                datos = msg.split(";");
                break;

            case ENVIO_RECARGA:
                msg = intent.getStringExtra("SMS");
                Log.v("XXXXXXXX", msg);
                codigoUnico = msg.split(" ")[4];
                idPago = intent.getLongExtra("idPago", 0);
                break;

            case ENVIO_PAQUETE:
                msg = intent.getStringExtra("SMS");
                codigoUnico = msg.split(" ")[4];
                idPago = intent.getLongExtra("idPago", 0);
                break;

            case ENVIO_CONSULTA:
                msg = intent.getStringExtra("SMS");
                codigoUnico = msg.split(" ")[2];
                idPago = intent.getLongExtra("idPago", 0);
                break;
        }


        // Both permissions are checked, but only SEND_SMS is needed to send; when either one is
        // missing, the send waits for onRequestPermissionsResult.
        boolean sinPermisos = ContextCompat.checkSelfPermission(Load.this, android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_DENIED
                || ContextCompat.checkSelfPermission(Load.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED;
        if(sinPermisos){
            ActivityCompat.requestPermissions(Load.this,
                    new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.SEND_SMS}, 1);
        }

        try {
            IntentFilter intentos = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    processReceive(context, intent);
                }
            };
            // If registration throws, receiver stays null and no replies are handled, so only the
            // timer can end the wait.
            registerReceiver(receiver, intentos);
        } catch (Exception e) {
            // Ignored
        }

        // Send SMS; while the permissions are being asked for, it goes once they are granted
        if(!sinPermisos){
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(accountData.getPhone(), null, msg, null, null);
        }

        // Overall wait of 100 seconds for the first reply; crearVoucher cancels it when the first
        // voucher part arrives. Each tick shows the whole seconds left, e.g. 99500 ms shows 99.
        timeout = new CountDownTimer(100000,1000) {
            @Override
            public void onTick(long l) {
                temporizador.setText("" + l / 1000);
            }

            @Override
            public void onFinish() {
                Intent intent = new Intent();
                intent.putExtra("Response", "Timeout");
                intent.putExtra("CodigoUnico", codigoUnico);
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        }.start();

        // Not started here; crearVoucher starts it on the first voucher part and restarts it on
        // each valid part.
        timeOut_C = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long l) {
                temporizador.setText("" + l / 1000);
            }

            @Override
            public void onFinish() {
                // progress exists by this point, because crearVoucher calls descargar before this
                // timer first starts.
                progress.cancel();
                if(intentoscantidad == 0) {
                    intentoscantidad ++;
                    validacion();
                } else {
                    // Parts still missing after the resend end the wait as a time-out
                    timeout.onFinish();
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sends whenever SEND_SMS is now granted, whatever the individual results were, so a
        // denied READ_PHONE_STATE alone does not block the request.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            SmsManager.getDefault().sendTextMessage(accountData.getPhone(), null, msg, null, null);
        }
    }

    private void processReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            Object[] pdus = (Object[])bundle.get("pdus");
            // A long SMS can arrive as several PDUs; each one is parsed and handled as a separate
            // message.
            for(int i = 0; i < pdus.length; i++) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[])pdus[i]);
                String phoneNumber = sms.getOriginatingAddress();
                String body = sms.getMessageBody().toString();

                // contains rather than equals lets a sender address with an extra prefix still
                // match the stored number.
                if(phoneNumber.contains(accountData.getPhone())) {
                    // The success text is matched regardless of case by uppercasing the body,
                    // while "Error" below must match case exactly.
                    boolean text = body.toUpperCase().contains("REALIZADO DE FORMA EXITOSA");
                    if (text) {
                        response = 1;
                        orm.actualizarPago(idPago, 2);
                        // If every voucher part is already in, the result is completed now;
                        // otherwise crearVoucher completes it when the last part arrives.
                        if (verificacionsms) {
                            VerificacionOK();
                        }
                    }else if (body.contains("Error")){
                        response = -1;
                        orm.actualizarPago(idPago, 2);
                        stop(body);
                    }else {
                        // Structured replies are semicolon-separated, with the type first and the
                        // unique code second, and need at least six fields; shorter bodies are
                        // ignored.
                        String[] datosSMS = body.split(";");

                        if(datosSMS.length >= 6) {
                            // A reply carrying another code is not processed; Acceso is opened
                            // instead, and this activity is not finished and keeps listening.
                            if(datosSMS[1].equals(codigoUnico)) {
                                switch(datosSMS[0]) {
                                    case "PAGCNS":
                                        crearVoucher(body);
                                        break;
                                    case "PAGOCNS":
                                        crearVoucher(body);
                                        break;
                                    case "PAGO":
                                        crearVoucher(body);
                                        break;
                                    case "REC":
                                        crearVoucher(body);
                                        break;
                                    // A consultation reply or its error ends the wait at once and
                                    // passes the raw body back as RESULT_OK.
                                    case "CNS":
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("Response", body);
                                        returnIntent.putExtra("CodigoUnico", datosSMS[1]);
                                        setResult(RESULT_OK,returnIntent);
                                        finish();
                                        break;
                                    case "CNSERROR":
                                        Intent returnIntentCNSERROR = new Intent();
                                        returnIntentCNSERROR.putExtra("Response", body);
                                        returnIntentCNSERROR.putExtra("CodigoUnico", datosSMS[1]);
                                        setResult(RESULT_OK,returnIntentCNSERROR);
                                        finish();
                                        break;
                                }
                            } else {
                                Intent inicio = new Intent(Load.this, Acceso.class);
                                startActivity(inicio);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends with RESULT_CANCELED, passing back the raw error body and this request's unique code.
     */
    private void stop(String body) {
        Intent intent = new Intent();
        intent.putExtra("Response", body);
        intent.putExtra("CodigoUnico", codigoUnico);
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    /**
     * Marks the payment with status 1 and returns the assembled voucher; sb is always built first,
     * because this is only reached after crearVoucher has collected every part.
     */
    private void VerificacionOK() {
        orm.actualizarPago(idPago, 1);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("Response", sb.toString());
        returnIntent.putExtra("CodigoUnico", codigoUnico);
        setResult(RESULT_OK,returnIntent);
        finish();
    }

    private void validacion(){
        // Only a payment's message (PAGO;clave;codigo;servicio;referencia;transaccion;valor) names
        // the parts to ask for again; for the others the wait ends as a time-out
        if (msg.split(";").length < 7) {
            timeout.onFinish();
            return;
        }
        // Only reached after crearVoucher has allocated smsRecibidos, because timeOut_C is first
        // started there.
        for(int i = 0; i < smsRecibidos.length; i++){
            if(smsRecibidos[i] == null){
                String[] sms = msg.split(";");
                // Example: for msg PAGO;k;c;s;r;t;v with slot 2 still empty, the request sent is
                // PAGOCNS;k;t;1;2;v.
                String mensaje = "PAGOCNS"+";"+sms[1]+";"+sms[5]+";1"+";"+i+";"+ sms[6];
                SmsManager smsManager1 = SmsManager.getDefault();
                smsManager1.sendTextMessage(accountData.getPhone(), null, mensaje, null, null);
                // Restarting gives the re-requested parts another 60 seconds; a second expiry then
                // ends the wait through timeout.onFinish.
                timeOut_C.start();
            }
        }

    }

    public static String getCurrentTime(){
        // Formats today's date in the device's default time zone as a two-digit day, a two-digit
        // month and a four-digit year, separated by slashes.
        SimpleDateFormat fecha = new SimpleDateFormat("dd/MM/yyyy");

        String date = fecha.format(new Date());

        return date;
    }

    public void descargar(){

        // Horizontal bar running from 0 to the default maximum of 100; since it cannot be
        // cancelled, back presses do not dismiss the wait.
        progress = new ProgressDialog(this);
        progress.setMessage("Descargando ...");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setProgress(0);
        progress.setCancelable(false);
        progress.show();

    }

    void crearVoucher(String body){

        // Voucher parts carry the total count in field 3, the part number starting at 1 in field
        // 4, and data from field 5 onwards.
        String[] datosSMS = body.split(";");

        // A non-numeric or non-positive total leaves cantSMS at 0, so a later part can set up the
        // download instead.
        if(cantSMS==0){
            int total = parseEntero(datosSMS[3]);
            if (total <= 0) {
                return;
            }
            // Swaps the 100-second overall timer for the 60-second per-part timer.
            timeout.cancel();
            cantSMS = total;
            timeOut_C.start();

            descargar();

            smsReceive = 0;
            smsRecibidos = new String[cantSMS];
        }

        int posicion = parseEntero(datosSMS[4]);
        // parseEntero returns -1 for non-numbers, so bad or out-of-range part numbers are dropped
        // here, before the timer is restarted.
        if (posicion < 1 || posicion > smsRecibidos.length) {
            return;
        }

        timeOut_C.cancel();
        timeOut_C.start();
        int position = posicion -1;

        // A duplicate part is ignored, although it has already restarted the timer above.
        if(smsRecibidos[position] == null) {
            smsReceive++;
            // The percentage reaches 99 with all parts in and no success message yet, and 100 when
            // response is 1; e.g. 2 of 3 parts with response 0 gives 2*99/3 = 66.
            int porcentaje = (smsReceive * (response +99))/ cantSMS;
            progress.setProgress(porcentaje);

            String datos = "";
            for (int i = 5; i < datosSMS.length; i++) {
                // Example: the data fields "a", " b " and "c" become a;b;c; with a trailing
                // semicolon.
                datos += datosSMS[i].trim() + ";";
            }

            smsRecibidos[position] = datos;
        }

        if(smsReceive == cantSMS){
            timeOut_C.cancel();

            sb = new StringBuilder();
            for(int i = 0; i<smsRecibidos.length;i++){
                // Each part is stored as its own row with the total count and its index starting
                // at 0.
                orm.agregarFilas(idPago, smsRecibidos.length, i, smsRecibidos[i]);

                String[] str = smsRecibidos[i].split(";");
                for(int j=0; j<str.length;j++){
                    sb.append(str[j]+"\n");
                }
            }

            verificacionsms = true;
            // If the success message has not come yet, processReceive calls VerificacionOK when it
            // arrives.
            if(response == 1){
                VerificacionOK();
            }
        }
    }

    /**
     * Turns unparsable input into -1, which both callers reject through their range checks.
     */
    private static int parseEntero(String valor) {
        try {
            return Integer.parseInt(valor);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops a pending onFinish from setting a result or sending a
        // re-request after the activity is gone.
        timeout.cancel();
        timeOut_C.cancel();
        try {
            // Wrapped because unregistering throws when the registration in onCreate failed.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            // Ignored
        }
    }
}
