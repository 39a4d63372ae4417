/*
 * Runs an international top-up screen. Four spinners are chained: choosing a country loads its
 * operators, an operator loads its products, a product loads its values, and a value looks up the
 * product code in the local Mapeo store. Each selection first clears every level below it and the
 * code, so a send needs the whole chain chosen again. The send button checks the form, shows a
 * blocking progress dialog and queues a SOAP call through SoapClient. The reply returns through
 * processFinish, which reads the reply's fields and either offers to print the receipt or shows
 * the server's message.
 */
package com.lormelia.pronto;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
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
import java.util.Map;

public class RecargasInternacionales extends AppCompatActivity implements AsyncResponse {

    private Mapeo orm;

    private Spinner sp_operadora, sp_paises, sp_productos, sp_valores;
    private Map<String,String> operadoras,paises,productos,valores;

    /**
     * Each array is taken from the matching map when its spinner is filled, so a spinner position
     * indexes straight into it. Position 0 is treated as "nothing chosen" by every listener.
     */
    private String[] nombre_operadoras,nombre_paises,nombre_producto,nombre_valor;
    private ProgressDialog progress;
    /**
     * Product code from the last level of the chain. An empty string means the selection is
     * incomplete, and the send button refuses until it is set. Every clear method resets it.
     */
    private String codigo="";
    private EditText txNumRecarga,et_nombre,et_Identificacion;
    private AccountData accountData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recargas_internacionales);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Spinner
        sp_operadora = (Spinner) findViewById(R.id.sp_operadora);
        sp_paises = (Spinner) findViewById(R.id.sp_pais);
        sp_productos = (Spinner) findViewById(R.id.sp_productos);
        sp_valores = (Spinner) findViewById(R.id.sp_valores);

        et_Identificacion = (EditText) findViewById(R.id.et_Identificacion);
        et_nombre = (EditText) findViewById(R.id.et_nombrecliente);

        orm = new Mapeo(this);

        // One dialog is reused for every send. It is shown by inciarProgress and cancelled only
        // when a RECARGAINTERNACIONAL reply arrives.
        progress = new ProgressDialog(RecargasInternacionales.this);

        txNumRecarga=(EditText)findViewById(R.id.txNumRecarga);
        ImageButton btnReg = (ImageButton) findViewById(R.id.btnRegresarpaq);

        btnReg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Menu.class);
                startActivity(intent);

            }

        });
        // Supplies the user and password that go with every top-up request.
        accountData=AccountData.getInstance(this);
        Button btnrecargaint = (Button) findViewById(R.id.btnrecargaint);
        btnrecargaint.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Checks run in a fixed order, and only the first failing one shows its toast. The
                // number must have at least 10 characters of any kind; name and identification
                // only need to be non-empty.
                if(codigo.length()>0){
                    if(txNumRecarga.getText().toString().length()>=10){
                        if(et_nombre.getText().toString().length()>0){
                            if(et_Identificacion.getText().toString().length()>0){
                                inciarProgress("Enviando");
                                // A new client with its own worker is made per send, and its
                                // result comes back through this activity's processFinish.
                                // Arguments are the URL, namespace, SOAP action, method and
                                // function tag, then name/value pairs. pro_IDCliente carries
                                // getCurrentTimeStamp.
                                SoapClient soapClient = new SoapClient(RecargasInternacionales.this);
                                //String URL, String NAMESPACE, String SOAP_ACTION, String METHOD_NAME, String FUNCTION, String... datos
                                soapClient.execute("https://topup-service.example/wsDocutech/WS_API_Productos.asmx",
                                        "http://topup-service.example/webservices",
                                        "http://topup-service.example/webservices/Recargas_Internacionales",
                                        "Recargas_Internacionales",
                                        "RECARGAINTERNACIONAL",
                                        "pro_CodigoProducto", codigo,
                                        "pro_Usuario", accountData.getUser(),
                                        "pro_Clave", accountData.getPassword(),
                                        "pro_Referencia", txNumRecarga.getText().toString(),
                                        "pro_OrigenTransaccion", "APP",
                                        "pro_IDCliente", getCurrentTimeStamp(),
                                        "pro_Cliente_Identificacion",et_Identificacion.getText().toString()
                                );

                                // The form is cleared right after queuing, without waiting for the
                                // reply. This is harmless to the request, because execute already
                                // received the field texts as strings.
                                limpiarpaises();
                                txNumRecarga.setText("");
                                et_Identificacion.setText("");
                                et_nombre.setText("");
                            }else{
                                showToast("INGRESE LA IDENTIFICACION");
                            }
                        }else{
                            showToast("INGRESE EL NOMBRE DEL CLIENTE");
                        }
                    }else{
                        showToast("INGRESE EL NUMERO A RECARCAR");
                    }
                }else{
                    showToast("SELECCIONE EL PRODUCTO QUE DESEA UTILIZAR");
                }

            }
        });


        //Lleno el Spinner de los paises

        paises=orm.getPaisesRecargas();
        // The key set of the countries map gives the labels. Position 0 must be a placeholder
        // entry, because selecting it loads nothing.
        nombre_paises = paises.keySet().toArray(new String[0]);
        ArrayAdapter<String> aps = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, nombre_paises);
        aps.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sp_paises.setAdapter(aps);

        //EVENTO AL ESCOGER UNA OPCION DEL SPIN
        sp_paises.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, final long id) {
                limpiaroperadoras();
                // Paints the spinner's shown item black. The cast or lookup can fail, for example
                // when no child view exists yet, and that failure is ignored.
                try { ( (TextView) parent.getChildAt(0) ).setTextColor(Color.BLACK); }
                catch (Exception e) { }
                // Operators are cleared before this check, so going back to position 0 leaves the
                // lower levels empty.
                if(position!=0)
                    cargar_operadoras(nombre_paises[position]);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    private String getCurrentLote() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
    /**
     * Fills the product spinner for country padre and operator hijo. Its listener captures both,
     * so picking a product passes all three levels on to cargar_valores.
     */
    void cargar_producto(final String padre, final String hijo){
        productos=orm.getProductosRecInt(padre,hijo);
        nombre_producto = productos.keySet().toArray(new String[0]);
        ArrayAdapter<String> aps = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, nombre_producto);
        aps.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sp_productos.setAdapter(aps);

        //EVENTO AL ESCOGER UNA OPCION DEL SPIN
        sp_productos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, final long id) {
                limpiarvalores();
                try { ( (TextView) parent.getChildAt(0) ).setTextColor(Color.BLACK); }
                catch (Exception e) { }
                // The chosen product name is read from nombre_producto at the spinner's position.
                if(position!=0)
                    cargar_valores(padre,hijo,nombre_producto[position]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void inciarProgress(String mensaje){
        progress.setMessage(mensaje);
        progress.setProgress(0);
        // Not cancelable, so the user cannot dismiss the dialog and send again while a request is
        // pending.
        progress.setCancelable(false);
        progress.show();
    }
    /**
     * Unlike the other levels, the spinner shows the map's keys while the listener passes on the
     * value at the same position. The keys and values of one map iterate in matching order, so
     * index i pairs a shown label with its stored value.
     */
    void cargar_valores(final String padre, final String hijo, final String abuelo){
        valores=orm.getValoresRecInt(padre,hijo,abuelo);
        Log.v("xdxd",valores.toString());
        nombre_valor = valores.values().toArray(new String[0]);
        String[] valoresAMostrar = valores.keySet().toArray(new String[0]);
        ArrayAdapter<String> aps = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, valoresAMostrar);
        aps.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sp_valores.setAdapter(aps);
        //EVENTO AL ESCOGER UNA OPCION DEL SPIN
        sp_valores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, final long id) {
                try { ( (TextView) parent.getChildAt(0) ).setTextColor(Color.BLACK); }
                catch (Exception e) { }
                // On a non-zero position, the stored value (not the label) is used to look up the
                // product code.
                if(position!=0)
                    cargarCodigo(padre,hijo,abuelo,nombre_valor[position]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    private void cargarCodigo(String padre, String hijo, String abuelo,String valor){
        // The code is found by all four levels together. Until this runs after a value pick,
        // codigo stays empty.
        codigo=orm.getCodigoRecInt(padre,hijo,abuelo,valor);
        Log.v("xxxyyy",codigo);
    }

    /**
     * Fills the operator spinner for country padre. The listener clears products and values before
     * loading products for the chosen operator.
     */
    void cargar_operadoras(final String padre) {
        operadoras = orm.getOperadorasIntRecargas(padre);
        nombre_operadoras = operadoras.keySet().toArray(new String[0]);
        ArrayAdapter<String> aps = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, nombre_operadoras);
        aps.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sp_operadora.setAdapter(aps);
        //EVENTO AL ESCOGER UNA OPCION DEL SPIN
        sp_operadora.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, final long id) {
                limpiarproductos();
                try { ( (TextView) parent.getChildAt(0) ).setTextColor(Color.BLACK); }
                catch (Exception e) { }
                if(position!=0)
                    cargar_producto(padre,nombre_operadoras[position]);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Only dependent levels are cleared. The country spinner keeps its selection, so its operators
     * are loaded again: picking the same country fires no selection event.
     */
    void limpiarpaises(){
        limpiaroperadoras();
        // Operators are reloaded only when a real country, not the placeholder, is still selected.
        if (sp_paises.getSelectedItemPosition() > 0) cargar_operadoras(nombre_paises[sp_paises.getSelectedItemPosition()]);
    }

    /**
     * The clear methods cascade downward: operators, then products, then values. Each one removes
     * the spinner's adapter, and the last one empties codigo.
     */
    private void limpiaroperadoras(){
        sp_operadora.setAdapter(null);
        limpiarproductos();
    }
    private void limpiarproductos(){
        sp_productos.setAdapter(null);
        limpiarvalores();
    }
    private void limpiarvalores(){
        sp_valores.setAdapter(null);
        codigo="";
    }

    private String getCurrentTimeStamp() {
        // Formats minutes, seconds and milliseconds padded to four digits. For example,
        // 12:34:56.789 gives "34" + "56" + "0789" = "34560789".
        return new SimpleDateFormat("mmssSSSS").format(new Date());
    }

    void imprimir(String recibo) {
        // Hands the receipt text to PrintTest under the extra "message".
        Intent intent = new Intent(RecargasInternacionales.this, PrintTest.class);
        intent.putExtra("message", recibo);
        startActivity(intent);
    }
    @Override
    public void processFinish(final String output, final String function) {
        // SoapClient calls this from its worker thread. Posting to the main looper lets the
        // dialog, alert and toasts run on the UI thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // Only the top-up function tag is handled, and replies with any other tag are
                // ignored.
                if(function.equals("RECARGAINTERNACIONAL")) {
                    progress.cancel();
                    String codigoRespuesta = leer_campo(output, "pro_CodigoRespuesta");
                    String mensajeRespuesta = leer_campo(output, "pro_MensajeRespuesta");
                    // "200" is the only success code. Any other value, including "" when the field
                    // is absent or the call failed, falls through to a toast of the server
                    // message, which is also "" when absent.
                    if (codigoRespuesta.equals("200")) {
                        final String recibo = leer_campo(output, "pro_Recibo");

                        AlertDialog.Builder buider = new AlertDialog.Builder(RecargasInternacionales.this);
                        buider.setTitle("Recarga Exitosa");
                        // Not cancelable, so the user must answer. "Si" opens printing and "No"
                        // closes the alert with a toast.
                        buider.setMessage("Recarga Exitosa Desea Imprimir Recibo")
                                .setCancelable(false)
                                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        imprimir(recibo);
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                showToast("Recarga Exitosa");

                            }
                        });
                        AlertDialog tituloAlerta = buider.create();
                        tituloAlerta.show();

                    } else {
                        showToast(mensajeRespuesta);
                    }
                }
            }
        });

    }
    private String leer_campo(String texto, String campo) {
        String valor = "";
        try {
            // Takes the text after the first occurrence of the field name, up to the next ';', and
            // drops every '='. For example, "pro_CodigoRespuesta=200;pro_Recibo=X" gives "200". A
            // missing field throws on index 1 and returns "".
            valor = texto.split(campo)[1].split(";")[0].replace("=", "");
        } catch (Exception e) {
        }
        return valor;
    }
    private void showToast(String mensaje){
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
    }
}
