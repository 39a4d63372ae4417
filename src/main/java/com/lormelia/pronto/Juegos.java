/*
 * Lets the user pick a game product and one of its values, enter a reference and submit the
 * payment request either through a SOAP call or as an SMS, depending on accountData.isWeb().
 * Choosing a product reloads the value spinner from orm, and choosing a value stores its code in
 * the codigo field and updates the title, label and input hint through cargarCodigo. The send
 * button requires codigo, a title other than the prompt text and a non-empty reference. Web
 * results return through processFinish, which closes the progress dialog and turns the response
 * code into a toast.
 */
package com.lormelia.pronto;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Juegos extends AppCompatActivity implements AsyncResponse {
    private String[] nombre_juegos;
    private String[] nombre_valores;
    /**
     * Values for the selected product, with a prompt entry inserted at index 0 by cargar_valores.
     */
    private List<Adaptador>juegosvalores;
    private EditText txNumRecarga;
    private EditText et_etiqueta;
    private ImageButton salir;
    private Button btn_enviar;
    /**
     * Product map from orm.getjuegosnombre(); only its keys are used here, as spinner entries.
     */
    private Map<String,String> productos;
    private Mapeo orm;
    private AccountData accountData;
    private Spinner sp_productos;
    private Spinner sp_valores;
    private ProgressDialog progress;
    private TextView tvTitulo;
    /**
     * Code of the chosen value; empty until a value is picked and reset to empty when the value
     * prompt is chosen again.
     */
    private String codigo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juegos);
        sp_productos =(Spinner) findViewById(R.id.sp_producto);
        sp_valores = (Spinner) findViewById(R.id.sp_valor);
        salir = (ImageButton) findViewById(R.id.btnRegresarpaq);
        btn_enviar = (Button) findViewById(R.id.btnpaquete);
        tvTitulo = (TextView) findViewById(R.id.txpaqselect);
        txNumRecarga = (EditText) findViewById(R.id.txNumRecarga);
        et_etiqueta = (EditText) findViewById(R.id.et_etiqueta);
        accountData = AccountData.getInstance(this);
        orm = new Mapeo(Juegos.this);
        progress = new ProgressDialog(this);

        btn_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    txNumRecarga = (EditText) findViewById(R.id.txNumRecarga);
                    String referencia = txNumRecarga.getText().toString();
                    String phone = accountData.getPhone();
                    // The password is read on each click rather than kept in a field.
                    String Clave = accountData.getPassword();


                    //mensaje juegos
                    final String juegos = codigo + " " + Clave + " " + referencia;
                    // The title doubles as a selection marker: it reads PRODUCTOS SELECCIONADO
                    // whenever no value is chosen.
                    String titulo = tvTitulo.getText().toString();


                    // An empty codigo and a prompt title give the same empty-field toast, while an
                    // empty reference shows nothing.
                    if ((codigo.length() > 0)){


                        if(titulo.equals("PRODUCTOS SELECCIONADO")){

                            Toast.makeText(getApplicationContext(), "¡No Se Aceptan Campos Vacios!", Toast.LENGTH_LONG).show();
                        }else{
                            if(!referencia.equals("")){

                                //-------Enviar SMS Web o directamente ---------------------------------------------------------------------

                                if( accountData.isWeb()) {
                                    //  ONLINE WEBSERVICE
                                    inciarProgress("Enviando Solicitud...");
                                    SoapClient soap = new SoapClient(Juegos.this);

                                    // The fifth argument, JUEGOS, is the tag processFinish checks;
                                    // pro_IDCliente gets a yyyyMMddHHmmss timestamp from
                                    // getCurrentTimeStamp.
                                    soap.execute(
                                            "https://api.example/ws/WS_API_Productos.asmx",
                                            "http://api.example/webservices",
                                            "http://api.example/webservices/Recaudacion_Juegos",
                                            "Recaudacion_Juegos",
                                            "JUEGOS",
                                            "pro_CodigoProducto", codigo,
                                            "pro_Usuario",accountData.getUser(),
                                            "pro_Clave", Clave,
                                            "pro_Referencia",referencia,
                                            "pro_OrigenTransaccion","APP",
                                            "pro_IDCliente",getCurrentTimeStamp());

                                } else {
                                    //  PLAN B SMS
                                    SmsManager sms = SmsManager.getDefault();
                                    // SMS body is the value code, password and reference separated
                                    // by spaces.
                                    sms.sendTextMessage(phone, null,juegos, null, null);
                                    showToast("Solicitud Enviada. ¡Espere Respuesta!");
                                }

                                //----- Limpieza campos del formulario
                                txNumRecarga.setText("");
                                // Resetting the title to the prompt text makes the title check
                                // block another send until a value is chosen again, since codigo
                                // itself is not cleared here.
                                tvTitulo.setText("PRODUCTOS SELECCIONADO");
                                // Moving the product spinner back to 0 fires its listener when the
                                // position changes, which empties the value spinner.
                                sp_productos.setSelection(0);
                            }
                        }

                    }
                    else{
                        Toast.makeText(getApplicationContext(), "¡No Se Aceptan Campos Vacios!", Toast.LENGTH_LONG).show();

                    }
                }catch (Exception ex) {
                    // Covers errors from SmsManager or SoapClient setup.
                    Toast.makeText(getApplicationContext(), "Fallo el envio!", Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }

            }
        });

        salir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Juegos.this, Menu.class);
                startActivity(intent);
            }
        });


        productos = orm.getjuegosnombre();

        // The map's key order sets the spinner order; the listener treats position 0 as the
        // prompt.
        nombre_juegos = productos.keySet().toArray(new String[0]);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, nombre_juegos);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_productos.setAdapter(adapter1);
        sp_productos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The value spinner is emptied on every product change, including a return to the
                // prompt, before any new values load.
                limpiarjuegos();
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                }catch (Exception e){

                }
                if(position != 0) {
                    // The key at the chosen position is the product name passed to
                    // orm.getJuegosValores.
                    cargar_valores(nombre_juegos[position]);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private String getCurrentTimeStamp() {
        // Gives a 14-digit timestamp down to the second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTimeStamp = dateFormat.format(new Date()); // Find todays date
        return currentTimeStamp;
    }

    /**
     * Non-cancelable; processFinish cancels it when the JUEGOS result arrives.
     */
    private void inciarProgress(String s) {
        progress.setMessage(s);
        progress.setProgress(0);
        progress.setCancelable(false);
        progress.show();
    }

    /**
     * Custom centered toast for send results, while the validation errors in onClick use a plain
     * Toast.
     */
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) this.findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        final Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    // funciones de productos

    private void cargar_valores(String producto){

        juegosvalores= orm.getJuegosValores(producto);
        // Position 0 is the prompt, as in the product spinner
        juegosvalores.add(0, new Adaptador("SELECCIONE VALOR", "", "REFERENCIA"));

        // ArrayAdapter shows each Adaptador through its toString().
        ArrayAdapter<Adaptador> adapater2 = new ArrayAdapter<Adaptador>(this, android.R.layout.simple_spinner_dropdown_item,juegosvalores );
        adapater2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_valores.setAdapter(adapater2);

        // Each reload sets a new listener, replacing the previous one.
        sp_valores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                }catch (Exception e){

                }
                if(position != 0) {
                    Adaptador a= (Adaptador) parent.getItemAtPosition(position);
                    String nombre =a.getNombre();
                    // This local codigo shadows the field; cargarCodigo is what stores it in the
                    // field.
                    String codigo = a.getCodigo();
                    String etiqueta =a.getEtiqueta();

                    cargarCodigo(codigo,nombre,etiqueta);
                }else{
                    // Position 0 restores the empty code, the prompt title and the default
                    // REFERENCIA label.
                    cargarCodigo("","PRODUCTOS SELECCIONADO","REFERENCIA");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Keeps codigo and the title in step, which the send checks rely on, and reuses the label text
     * as the reference field hint.
     */
    private void cargarCodigo(String code,String nombre,String etiqueta){
        tvTitulo.setText(nombre);
        codigo = code;
        et_etiqueta.setText(etiqueta);
        txNumRecarga.setHint(etiqueta);
    }

    private void limpiarjuegos(){
        // A null adapter leaves the value spinner empty until cargar_valores sets a new one.
        sp_valores.setAdapter(null);
    }

    //---------------Obtencion de datos de la cadena------------
    private String leer_campo(String data,String campo){
        // Same parsing as in Deposito: the text after the field name up to the next semicolon,
        // with equals signs removed; e.g. pro_CodigoRespuesta=205; gives 205, and a missing field
        // returns the empty string.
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
    public void processFinish(String result, String function) {
        // Posted to the main looper so the dialog and toasts run on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {

            if (function.equals("JUEGOS")) {
                // Logs the raw result and the parsed code at verbose level.
                Log.v("LLega...", result);
                progress.cancel();
                String  respuesta = leer_campo(result, "pro_CodigoRespuesta");
                Log.v("respuesta...", respuesta);

                // Codes without a case, including an empty one, show no toast.
                switch (respuesta) {
                    case "200":
                        // recarga exitosa
                        showToast("Recarga Exitosa");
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
        });}


}
