/*
 * Main menu screen: each button opens another screen or runs a balance or movement query, and a
 * toggle selects web mode (SOAP calls) or SMS mode (text messages to the stored account phone).
 * The shared account singleton holds the user, password, phone, web flag, recovery flag and last
 * update date, and every handler reads it. SOAP replies come back through processFinish, which
 * picks its branch from the label each call passed in, so the balance reply, the catalog version
 * reply and the app version reply each run their own follow-up. SMS replies come back through a
 * receiver registered in onCreate and released in onDestroy. onCreate also installs the two
 * printer message handlers that the printer SDK is initialised with when the tools or payment
 * lookup screens are opened.
 */
package com.lormelia.pronto;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.smartdevicesdk.printer.Device;
import com.smartdevicesdk.printer.PrintService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives every SOAP result through processFinish, because each SoapClient here is built with
 * this activity.
 */
public class Menu extends AppCompatActivity implements AsyncResponse{
    private Button Salir, Saldo, Movimiento, Recarga, Deposito, CamClave,Paquetes;
    private Button btnActualizar,btnherramientas,juegos;
    /**
     * Read once in onCreate and never refreshed, so the balance query, movement SMS and version
     * checks use the password from activity creation, while the update button reads it fresh from
     * accountData.
     */
    private String  Clave;
    private CheckBox Estado;
    /**
     * Mirrors the remember checkbox; it starts from the stored recovery flag and each checkbox
     * change rewrites both.
     */
    private boolean Check;
    private AccountData accountData;
    private Mapeo orm;
    /**
     * Filled in onCreate with one GeneralSpinner (id, name) per catalog service, in the order the
     * catalog returned them.
     */
    private LinkedList servicios;
    private List<CatalogoServicios> listaServicios;
    private Button btnServicios;
    private Button btnConsultaPagos;
    private ProgressDialog progress;
    private ToggleButton toggBtn;
    /**
     * These values are matched against msg.what in the printer handler installed at the end of
     * onCreate.
     */
    public final static int MESSAGE_STATE_CHANGE = 1;
    public final static int MESSAGE_READ = 2;
    public final static int MESSAGE_WRITE = 3;
    /**
     * Passed to PrintService.PrinterInit as the device discovery handler; it is assigned at the
     * end of onCreate, before any click can run.
     */
    Handler handler = null;
    public final static int MESSAGE_DEVICE_NAME = 4;
    public final static int MESSAGE_TOAST = 5;
    /**
     * Today's date as yyyy-MM-dd, set in onCreate and saved as the last update date after a
     * catalog refresh.
     */
    private String fDate;
    private BluetoothAdapter bAdapter;
    private BroadcastReceiver receiver;
    private static String url = "";

    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private static final int MY_PERMISSIONS_REQUEST_BLUETOOTH_CONNECT = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_menu);



        Salir = (Button) findViewById(R.id.btnSalir);
        Saldo = (Button) findViewById(R.id.btnSaldo);
        Movimiento = (Button) findViewById(R.id.btnMovimientos);
        Recarga = (Button) findViewById(R.id.btnRecargas);
        Deposito = (Button) findViewById(R.id.btnDepositos);
        CamClave = (Button) findViewById(R.id.btnNvaClave);
        Estado = (CheckBox) findViewById(R.id.chrecordar);
        Paquetes = (Button) findViewById(R.id.btnPaquetes);
        btnActualizar=(Button)findViewById(R.id.btnActualizar);
        btnherramientas=(Button)findViewById(R.id.btnherramientas);
        toggBtn =(ToggleButton)findViewById(R.id.toggBtn);
        juegos=(Button)findViewById(R.id.btn_juegos);

        // The account singleton supplies the stored password, recovery flag and web flag read just
        // below.
        accountData = accountData.getInstance(Menu.this);
        Clave = accountData.getPassword();
        Check = accountData.isRecovery();
        orm = new Mapeo(Menu.this);
        servicios = new LinkedList();
        // The service catalog comes from the local mapper and depends on the current web flag.
        listaServicios = orm.obtenerServicios(accountData.isWeb());
        // Set before the toggle's listener is attached, so restoring the saved state does not
        // write it back.
        toggBtn.setChecked(accountData.isWeb());

        progress = new ProgressDialog(Menu.this);

        // Null on a device without Bluetooth; both printer click handlers check for that before
        // calling enable.
        bAdapter = BluetoothAdapter.getDefaultAdapter();

        // Request permission, one request at a time: a second one while the first is pending
        // would be cancelled
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, MY_PERMISSIONS_REQUEST_BLUETOOTH_CONNECT);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            // Only reached when BLUETOOTH_CONNECT is already granted, so at most one permission
            // dialog is requested per onCreate.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, REQUEST_LOCATION_PERMISSION);
        }

            // Each change is persisted at once, which keeps toggBtn.isChecked() (read by the
            // balance button) equal to accountData.isWeb() (read by the other handlers).
            toggBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    accountData.setWeb(Menu.this, isChecked);
                }
            });

        // Builds servicios from listaServicios by index; an empty catalog leaves servicios empty.
        for (int i = 0; i < listaServicios.size(); i++){
            CatalogoServicios catalogoServicios = listaServicios.get(i);
            String servi = catalogoServicios.getS_NameServicios();
            servicios.add(new GeneralSpinner(catalogoServicios.getI_IdServicios(), servi));
        }

        // Runs before the checkbox listener is attached, so restoring the flag causes no
        // setRecovery call.
        if(Check == true){
            Estado.setChecked(Check);
        }
        //RECEPTOR SMS
        try {
            // Any failure while registering is swallowed; the menu then works but SMS replies are
            // not shown.
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    processReceive(context,intent);
                }
            }, intentFilter);
        }catch (Exception e) {
        }
        btnherramientas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Bluetooth is switched on, and the printer is initialised only when
                // PrintService.pl() is still null, so repeated taps do not initialise it again.
                if (bAdapter != null) bAdapter.enable();

                if (PrintService.pl() == null) {
                    PrintService.PrinterInit(0, Menu.this, PrintTest.mhandler, handler);
                }


                Intent intent = new Intent(Menu.this, Herramientas.class);
                startActivity(intent);
            }
        });

        juegos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Menu.this, Juegos.class);
                startActivity(intent);
            }
        });

        Button btnStreaming = (Button) findViewById(R.id.btn_streaming);
        btnStreaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Menu.this, Streaming.class);
                startActivity(intent);
            }
        });



        // When web mode is on and accountData.comparedate(fDate) is true, the catalog version
        // check starts; its reply can refresh the data and then leads to the app version check.
        Date cDate = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        fDate = df.format(cDate);
        //CONSULTAR
        if(accountData.isWeb() && accountData.comparedate(fDate) )
        checkwsversion();//CONSULTAR SI VERSION NO TIENE QUE ACTUALIZAR DW SI SI ACTUALIZA LA BASE DE DATOS

        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountData.isWeb()) {

                    String DBNAME = "db_pronto.db";

                    // The local database file is exported before UpdateSoapClient starts its
                    // update, and the app version check runs last.
                    DatabaseExporter.exportDatabase(getApplicationContext(), DBNAME);
                    new UpdateSoapClient(Menu.this, accountData.getUser(), accountData.getPassword()).setUpdate();
                    checkAppVersion();
                } else showToast("Actualizacion solo disponible con internet!");
            }
        });
        //AGREGANDO LA FUNCIONALIDAD DE RECARGAS INTERNACIONALES.
        Button btnRecargasInt;
        // International top-ups open only in web mode; in SMS mode a toast is shown instead.
        btnRecargasInt = (Button)findViewById(R.id.btnRecargasInt);
        btnRecargasInt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accountData.isWeb()){
                    Intent fRecargasInt = new Intent(getApplicationContext(),RecargasInternacionales.class);
                    startActivity(fRecargasInt);
                }else showToast("Recarga solo disponible con internet!");

            }
        });

        Salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User and password are blanked before the activity finishes, then the home screen
                // is launched as a new task so the app leaves the foreground.
                accountData.setUser(Menu.this, "");
                accountData.setPassword(Menu.this, "");
                finish();
                Intent fMain = new Intent(Intent.ACTION_MAIN);
                fMain.addCategory(Intent.CATEGORY_HOME);
                fMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(fMain);
            }
        });

        Saldo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Decides by the toggle's current state, which the toggle listener keeps equal
                    // to the stored web flag.
                    if (toggBtn.isChecked()) {
                        // The dialog cannot be cancelled by the user; only the SALDO branch of
                        // processFinish dismisses it.
                        inciarProgress("Consultando...");
                        SoapClient soapClient = new SoapClient(Menu.this);
                        soapClient.execute("https://services.example/ws/WS_API_Productos.asmx",//ServiceUrl
                                "http://services.example/webservices",//SoapAction ACTION
                                "http://services.example/webservices/Obtener_SaldosCuentaCliente",//SoapMethod Envasado
                                "Obtener_SaldosCuentaCliente",//soapAction2
                                "SALDO",//Method
                                "pro_Usuario", accountData.getUser(),
                                "pro_Clave", Clave);

                    } else {
                        // SMS mode sends the fixed text SALDO to the account phone; the reply is
                        // shown by processReceive when its first word is Saldo.
                        String numero = accountData.getPhone();
                        String mensaje = "SALDO";
                        SmsManager.getDefault().sendTextMessage(numero, null, mensaje, null, null);
                        showToast("Consulta Enviada. ¡Espere Respuesta!");
                    }
            }
        });

        Paquetes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A failure to start the packages screen is caught and reported with a toast, so
                // the tap does not crash the menu.
                try {

                          //Crea el intent
                        Intent xIntent = new Intent(Menu.this, Paquetes.class);
                        startActivity(xIntent);


                }catch (Exception e){
                    showToast("Fallo el envio!");
                    e.printStackTrace();
                }
            }
        });

        Deposito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fDeposito = new Intent(Menu.this, Deposito.class);
                    startActivity(fDeposito);
            }
        });

        CamClave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fCambiarClave = new Intent(Menu.this, CambioClave.class);
                    startActivity(fCambiarClave);
            }
        });

        Movimiento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only SMS mode sends a message here: the movement keyword resource, a space,
                    // and the stored password.
                    if (!accountData.isWeb()) {

                        String numero = accountData.getPhone();
                        String mensaje = getResources().getString(R.string.PARAMETRO_CONMOVIMIENTO) + " " + Clave;
                        Log.v("envio", numero);
                        SmsManager.getDefault().sendTextMessage(numero, null, mensaje, null, null);
                    }
                    // The toast and the Movimientos screen follow in both modes.
                    showToast("Consulta Enviada. ¡Espere Respuesta!");
                    //Crea el intent
                    Intent xIntent = new Intent(Menu.this, Movimientos.class);
                    xIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(xIntent);
            }
        });

        Estado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Both branches store the new value and update Check, so the stored flag and
                    // the field always match the checkbox.
                    if (isChecked == true) {
                        accountData.setRecovery(Menu.this, true);
                        Check = true;
                    } else {
                        accountData.setRecovery(Menu.this, false);
                        Check = false;
                    }
            }
        });

        Recarga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Crea el intent
                Intent xIntent = new Intent(Menu.this, Recargas.class);
                    startActivity(xIntent);
            }
        });

        btnConsultaPagos = findViewById(R.id.btnConsultaPagos);
        btnServicios = findViewById(R.id.btnServicios);

        btnConsultaPagos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same Bluetooth and printer preparation as the tools button, then the payment
                // lookup screen opens.
                if (bAdapter != null) bAdapter.enable();

                if (PrintService.pl() == null) {
                    PrintService.PrinterInit(0, Menu.this, PrintTest.mhandler, handler);
                }

                Intent intent = new Intent(Menu.this, ConsultarPagos.class);
                    startActivity(intent);
            }
        });

        btnServicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Menu.this, Servicios.class);
                    startActivity(i);

            }
        });



        // PrintTest.mhandler is static, so each onCreate replaces the handler created by any
        // earlier instance of this screen.
        PrintTest.mhandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {// connect state
                    case MESSAGE_STATE_CHANGE:
                        // For a state change, arg1 selects which printer SDK status string is
                        // shown; values not listed here are ignored.
                        switch (msg.arg1) {
                            case 3:
                                PrintTest.ShowMsg(getResources().getString(
                                        com.smartdevicesdk.printer.R.string.str_succonnect));
                                break;
                            case 2:
                                PrintTest.ShowMsg(getResources().getString(
                                        com.smartdevicesdk.printer.R.string.str_connecting));
                                break;
                            // Besides the message, the printer settings screen is brought forward;
                            // FLAG_ACTIVITY_REORDER_TO_FRONT reuses an existing instance rather
                            // than stacking a new one.
                            case 4:
                                PrintTest.ShowMsg(getResources().getString(
                                        com.smartdevicesdk.printer.R.string.str_lose));
                                Intent intent = new Intent();
                                intent.setClass(Menu.this, PrintSetting.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                Menu.this.startActivity(intent);
                                break;
                            case 5:
                                PrintTest.ShowMsg(getResources().getString(
                                        com.smartdevicesdk.printer.R.string.str_faileconnect));
                                break;
                            case 6:
                                // Sends a fixed two-byte command to the connected printer; nothing
                                // is shown.
                                PrintService.pl().write(new byte[]{0x1b, 0x2b});
                                break;
                        }
                        break;
                    case MESSAGE_WRITE:
                        break;
                    case MESSAGE_READ:

                        byte[] readBuf = (byte[]) msg.obj;

                        // The first byte is tested against the known status codes in order; only
                        // 0x13 and 0x11 change state, setting and clearing PrintService.isFUll.
                        if (readBuf[0] == 0X13) {
                            PrintService.isFUll = true;
                            PrintTest.ShowMsg(getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_state) + ":" + getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_bufferfull));
                        } else if (readBuf[0] == 0X11) {
                            PrintService.isFUll = false;
                            PrintTest.ShowMsg(getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_state) + ":" + getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_buffernull));
                        } else if (readBuf[0] == 0X08) {

                            PrintTest.ShowMsg(getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_state) + ":" + getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_nopaper));
                        } else if (readBuf[0] == 0X01) {

                            PrintTest.ShowMsg(getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_state) + ":" + getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_printing));
                        } else if (readBuf[0] == 0X04) {

                            PrintTest.ShowMsg(getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_state) + ":" + getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_hightemperature));
                        } else if (readBuf[0] == 0X02) {

                            PrintTest.ShowMsg(getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_state) + ":" + getResources().getString(com.smartdevicesdk.printer.R.string.str_printer_lowpower));
                        } else {
                            // Any other reply is decoded as text from its first arg1 bytes.
                            String readMessage = new String(readBuf, 0, msg.arg1);
                            // The check for 800 comes before 580, so a reply holding both sets a
                            // width of 72. A reply holding only 580 sets 48, and a reply holding
                            // neither is shown as it is.
                            if (readMessage.contains("800")) {// 80mm paper
                                PrintService.imageWidth = 72;
                                PrintTest.ShowMsg("80mm");
                            } else if (readMessage.contains("580")) {// 58mm paper
                                PrintService.imageWidth = 48;
                                PrintTest.ShowMsg("58mm");
                            } else {
                                PrintTest.ShowMsg(readMessage);
                            }
                        }
                        break;
                    case MESSAGE_DEVICE_NAME:
                        break;
                    case MESSAGE_TOAST:
                        break;

                }
                super.handleMessage(msg);
            }
        };

        // A message with what 1 carries a discovered printer Device; every other what is ignored.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        Device device = (Device) msg.obj;
                        if (device != null) {
                            // The shared device list is created on first use, and a device is
                            // added only if no entry has the same deviceAddress.
                            if (PrintSetting.deviceList == null)
                                PrintSetting.deviceList = new ArrayList<Device>();
                            if (!checkData(PrintSetting.deviceList, device)) {
                                PrintSetting.deviceList.add(device);
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        };




    }

    /**
     * Asks the catalog service for its data version; the reply comes back to processFinish under
     * the label CatalogoVersionAPPResult.
     */
    private boolean checkwsversion() {

        SoapClient soapClient = new SoapClient(Menu.this);
        soapClient.execute("https://services.example/ws/wsCatalogoProductos.asmx",//ServiceUrl
                "http://services.example/webservices",//SoapAction ACTION
                "http://services.example/webservices/CatalogoVersionAPP",//SoapMethod Envasado
                "CatalogoVersionAPP",//soapAction2
                "CatalogoVersionAPPResult",//Method
                "pro_Usuario", accountData.getUser(),
                "pro_Contrasena", Clave);

        // Returns true on every path; onCreate does not use the value.
        return true;
    }

    private void showToast(final String texto) {
        // Posting to the main looper lets this be called from any thread, including the SOAP
        // callback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.toast,
                        (ViewGroup) findViewById(R.id.toast_layout_root));

                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(texto);

                // The toast uses the inflated custom layout, centred vertically and shown for the
                // long duration.
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(layout);
                toast.show();
            }
        });
    }


    // Verifica si el dispositivo ya existe en la lista (por direccion MAC)
    private boolean checkData(List<Device> devicelist, Device object) {

        // A linear scan that compares deviceAddress with equals; an empty list returns false, so
        // the first device found is always added.
        for (Device device : devicelist) {
            if (device.deviceAddress.equals(object.deviceAddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reused for each query: the message is replaced, progress is reset to 0, and back cannot
     * dismiss the dialog.
     */
    private void inciarProgress(String carga){
        progress.setMessage(carga);
        progress.setProgress(0);
        progress.setCancelable(false);
        progress.show();
    }


    /**
     * Handles each incoming SMS. A message is shown only when it comes from the stored account
     * phone and its first word is Saldo.
     */
    private void processReceive(Context context, Intent intent)
    {
        Bundle pudsBundle = intent.getExtras();
        if (pudsBundle != null)
        {
            // The raw PDUs are read from the broadcast extras; each one is decoded and checked on
            // its own.
            Object[] pdus = (Object[]) pudsBundle.get("pdus");
            for (int i = 0; i < pdus.length; i++)
            {
                SmsMessage elementoMensaje = SmsMessage.createFromPdu((byte[]) pdus[i]);
                String elMensaje = elementoMensaje.getMessageBody().toString();
                String eltelefonoElectronico = elementoMensaje.getOriginatingAddress();
                String celular = accountData.getPhone();

                // The sender matches when it contains the stored phone or the stored phone without
                // its first character, so stored 0123 also matches a sender such as +99123.
                if ((eltelefonoElectronico.contains(celular)) || (eltelefonoElectronico.contains(celular.substring(1))))
                {

                    String msg = ""+elMensaje;
                    String[] msg2 =msg.split(" ");

                    Log.v("OTRO_1->", msg);

                    // The first space-separated word must equal Saldo exactly, with that case;
                    // every other message is only logged.
                    if(msg2[0].equals("Saldo")){

                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(msg+"")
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
    }


    /**
     * From API level 26 (O) the IMEI is read only when READ_PHONE_STATE is granted, and is
     * otherwise the empty string; below that level getDeviceId is called without a permission
     * check.
     */
    private String obtenerIMEI(){
        String imei="";
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                imei=manager.getImei();
            }else{
                imei="";
            }
        }else{
            imei = manager.getDeviceId();
        }
        return imei;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the SMS receiver registered in onCreate, so it does not outlive the
        // activity.
        if (receiver != null) unregisterReceiver(receiver);
    }

    /**
     * Extracts one field value from a reply shaped like tag=value;. For
     * pro_CodigoRespuesta=200;pro_Saldo=9, splitting on the tag gives =200;pro_Saldo=9, splitting
     * that on ; gives =200, and removing = gives 200.
     */
    private String leer_campo(String msg,String tag){
        Log.v("VERSION",msg);
        String campo="";
        try {
            // split treats tag as a regular expression; the tags used here are plain letters and
            // underscores, so they match literally. Index 1 is the text after the first match.
            String[] msg1 = msg.split(tag);
            String[] msg2 = msg1[1].split(";");
            campo=msg2[0].replace("=","");
        }catch (Exception e){
            // A missing tag makes index 1 out of range; the exception is logged and the empty
            // string is returned.
            Log.e("ERROR",e.toString());
        }
        return campo;
    }

    @Override
    public void processFinish(final String output, final String function) {
        // The whole body runs on the main thread, because it dismisses the dialog, shows toasts
        // and starts dialogs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(function.equals("SALDO")){
                    progress.cancel();
                   // Only the response code 200 shows the three balance fields; any other code, or
                   // a missing field, shows the unavailable message.
                   if (leer_campo(output,"pro_CodigoRespuesta").equals("200")){

                        String saldo2 = leer_campo(output,"pro_SaldoSinComision");
                        String saldo3 = leer_campo(output,"pro_SaldoConComision");
                        String saldo4 = leer_campo(output,"pro_SaldoTotal");

                        Log.v("_________********","SALDO SIN COMISION "+saldo2 +" \n SALDO CON COMISION "+saldo3+"\n SALDO TOTAL "+saldo4);

                        showToast("SALDO SIN COMISION "+saldo2 +" \n SALDO CON COMISION "+saldo3+"\n SALDO TOTAL "+saldo4);

                    }else{
                        showToast("La consulta no esta disponible por el momento");
                    }
                }

                if(function.equals("CatalogoVersionAPPResult")) {
                    String versionsw = leer_campo(output,"pro_VersionApp");
                    // The local data version defaults to 0, so a fresh database always differs
                    // from the server version unless the server also reports 0.
                    String versionlocal = orm.getString("version", "0");
                    if (versionsw.equals(versionlocal)) {
                        checkAppVersion();//verificar version para dw la app
                        Log.v("VERSIONAPP","version actualizada");
                    }else{
                        Log.v("VERSIONAPP","version NO actualizada");
                        // When the versions differ, the data is refreshed, today's date is stored
                        // as the last update, and then the app version is checked. In both
                        // branches checkAppVersion runs.
                        new UpdateSoapClient(Menu.this, accountData.getUser(), accountData.getPassword()).setUpdate();//update base de datos
                        accountData.setDate(Menu.this,fDate);


                        checkAppVersion();//verificar version para dw la app
                    }
                }

                if(function.equals("ACTUALIZACIONAPP")){
                    // The installed VERSION_CODE is compared as text with the server's
                    // pro_VersionApp value.
                    String version1=String.valueOf(BuildConfig.VERSION_CODE);
                    Log.v("VERSIONAPP1",String.valueOf(BuildConfig.VERSION_CODE));
                    String versionsw = leer_campo(output,"pro_VersionApp");
                    Log.v("VERSIONAPP2",output);
                    Log.v("VERSIONAPP2",versionsw);
                    // For example, VERSION_CODE 7 with server value 8 shows the update dialog, and
                    // server value 7 does not. An installed code of 5 never shows it, and an empty
                    // server value counts as different.
                    if((!versionsw.equals(version1)) && !(version1.equals("5"))) {
                        Log.v("VERSIONAPP", "diferente");
                        solicitardw(version1, versionsw);//descarga app
                    }else{
                        Log.v("VERSIONAPP", "igual");
                    }

                }
            }
        });
    }


    /**
     * Shows a modal dialog naming the installed and server versions; Si opens the static url in a
     * viewer, and No closes the dialog.
     */
    private void solicitardw(final String versionlocal, final String release){
        Log.v("VERSIONAPP","NUEvapp");

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Actualizar");

        // setCancelable(false) means only one of the two buttons can close the dialog.
        builder.setMessage("VERSION "+versionlocal+" DESACTUALIZADA, NUEVA VERSION "+release).setCancelable(false)
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // No download address reaches the app, so nothing may open it
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            showToast("Descarga no disponible");
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Create the AlertDialog object and show it
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the BLUETOOTH_SCAN request code is examined here, and neither outcome changes any
        // state.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
            } else {

            }
        }
    }

    /**
     * Asks the catalog service for the current app download version; the reply comes back to
     * processFinish under the label ACTUALIZACIONAPP.
     */
    private void checkAppVersion(){
        //solicitar version apps webservice online
        SoapClient soapClient = new SoapClient(Menu.this);
        soapClient.execute("https://services.example/ws/wsCatalogoProductos.asmx",//ServiceUrl
                "http://services.example/webservices",//SoapAction ACTION
                "http://services.example/webservices/CatalogoVersionDescargaAPP",//SoapMethod Envasado
                "CatalogoVersionDescargaAPP",//soapAction2
                "ACTUALIZACIONAPP",//Method
                "pro_Usuario", accountData.getUser(),
                "pro_Contrasena", Clave);
    }
}
