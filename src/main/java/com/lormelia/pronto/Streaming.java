/*
 * The operator spinner drives the screen: choosing an operator reloads the product spinner from
 * Mapeo, and choosing a product stores it in producto and shows only the inputs it flags. enviar
 * needs a product and a reference, then sends either a SOAP request with every input or an SMS
 * with code, password and reference. After sending, the inputs are cleared and the operator
 * returns to the first entry, which also clears the product. Web answers come back to
 * processFinish and become a toast chosen by response code.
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
import java.util.Map;

/**
 * Streaming packages: the operator and its product are chosen, then the reference and whatever the
 * product asks of the client (identification, contact phone, email, flagged "1" in the catalog).
 */
public class Streaming extends AppCompatActivity implements AsyncResponse {
    private Spinner sp_operadora;
    private Spinner sp_producto;
    private Spinner sp_tipodocumento;
    private TextView tvTitulo;
    private EditText txNumRecarga;
    private EditText et_identificacion;
    private EditText et_telefono;
    private EditText et_email;
    private Mapeo orm;
    private AccountData accountData;
    private ProgressDialog progress;
    /**
     * Product name to catalog row for the current operator, replaced on each operator choice.
     */
    private Map<String, CatalogoStreaming> productos;
    /**
     * Document label to the code sent as TIPODOCUMENTO.
     */
    private Map<String, String> documentos;
    /**
     * The chosen product, or null when none is chosen; enviar refuses to send while it is null.
     */
    private CatalogoStreaming producto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streaming);
        sp_operadora = findViewById(R.id.sp_operadora);
        sp_producto = findViewById(R.id.sp_producto);
        sp_tipodocumento = findViewById(R.id.sp_tipodocumento);
        tvTitulo = findViewById(R.id.txpaqselect);
        txNumRecarga = findViewById(R.id.txNumRecarga);
        et_identificacion = findViewById(R.id.et_identificacion);
        et_telefono = findViewById(R.id.et_telefono);
        et_email = findViewById(R.id.et_email);
        ImageButton salir = findViewById(R.id.btnRegresarpaq);
        Button btn_enviar = findViewById(R.id.btnpaquete);
        accountData = AccountData.getInstance(this);
        orm = new Mapeo(this);
        progress = new ProgressDialog(this);

        documentos = orm.getIdentificacion();
        sp_tipodocumento.setAdapter(adaptador(documentos.keySet().toArray(new String[0])));
        // Operator names are the map's keys; the array is final so the listener can find a name by
        // position.
        final String[] operadoras = orm.getStreamingnombre().keySet().toArray(new String[0]);
        sp_operadora.setAdapter(adaptador(operadoras));
        sp_operadora.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any operator change first clears the product and its list, so no product of
                // another operator stays selected.
                cargarProducto(null);
                sp_producto.setAdapter(null);
                // At position 0 no products are loaded, so the product spinner stays empty and
                // nothing can be sent.
                if (position != 0) cargar_productos(operadoras[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts Menu without finishing this screen.
                startActivity(new Intent(Streaming.this, Menu.class));
            }
        });

        btn_enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviar();
            }
        });
    }

    private ArrayAdapter<String> adaptador(String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        // The same item layout serves the closed spinner and its drop-down.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void cargar_productos(String operadora) {
        productos = orm.getStreamingValores(operadora);
        final String[] nombres = productos.keySet().toArray(new String[0]);
        sp_producto.setAdapter(adaptador(nombres));
        sp_producto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Colors the shown item black; the exception is ignored when the spinner has no
                // child view yet.
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                } catch (Exception e) {
                }
                // The name at the chosen position finds its catalog row.
                cargarProducto(productos.get(nombres[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // Muestra el producto elegido y solo los datos del cliente que pide
    private void cargarProducto(CatalogoStreaming elegido) {
        producto = elegido;
        // A null product resets title and hint to their defaults.
        tvTitulo.setText(elegido == null ? "PRODUCTO SELECCIONADO" : elegido.getNombre());
        txNumRecarga.setHint(elegido == null ? "REFERENCIA" : elegido.getEtiqueta());
        // Only the exact string "1" shows the document type and number; any other value, or no
        // product, hides them.
        boolean identificacion = elegido != null && "1".equals(elegido.getClienteidentificacion());
        sp_tipodocumento.setVisibility(identificacion ? View.VISIBLE : View.GONE);
        et_identificacion.setVisibility(identificacion ? View.VISIBLE : View.GONE);
        et_telefono.setVisibility(elegido != null && "1".equals(elegido.getClientetelefonocontacto()) ? View.VISIBLE : View.GONE);
        et_email.setVisibility(elegido != null && "1".equals(elegido.getEmail()) ? View.VISIBLE : View.GONE);
    }

    private void enviar() {
        // Not trimmed, so a reference of only spaces passes the empty check.
        String referencia = txNumRecarga.getText().toString();
        // Only the product and the reference are checked; shown client inputs may go out empty.
        if (producto == null || referencia.equals("")) {
            Toast.makeText(getApplicationContext(), "¡No Se Aceptan Campos Vacios!", Toast.LENGTH_LONG).show();
            return;
        }
        // The password comes from the stored account, not from an extra.
        String clave = accountData.getPassword();
        if (accountData.isWeb()) {
            progress.setMessage("Enviando Solicitud...");
            progress.setCancelable(false);
            progress.show();
            // The answer arrives in processFinish with function "STREAMING"; hidden client inputs
            // are still sent with whatever text they hold, and the document code is looked up by
            // the selected label.
            new SoapClient(this).execute(Constantes.Recarga_Paquetes_Streaming.URL, Constantes.Recarga_Paquetes_Streaming.NAMESPACE,
                    Constantes.Recarga_Paquetes_Streaming.SOAPACTION, Constantes.Recarga_Paquetes_Streaming.METHODNAME, "STREAMING",
                    Constantes.Recarga_Paquetes_Streaming.USUARIO, accountData.getUser(),
                    Constantes.Recarga_Paquetes_Streaming.PASSWORD, clave,
                    Constantes.Recarga_Paquetes_Streaming.IDCLIENTE, getCurrentTimeStamp(),
                    Constantes.Recarga_Paquetes_Streaming.CODIGOPRODUCTO, producto.getCodigo(),
                    Constantes.Recarga_Paquetes_Streaming.SUBCODIGOPRODUCTO, producto.getSubcodigo(),
                    Constantes.Recarga_Paquetes_Streaming.ORIGENTRANSACCION, "APP",
                    Constantes.Recarga_Paquetes_Streaming.REFERENCIA, referencia,
                    Constantes.Recarga_Paquetes_Streaming.TIPODOCUMENTO, documentos.get(String.valueOf(sp_tipodocumento.getSelectedItem())),
                    Constantes.Recarga_Paquetes_Streaming.CLIENTEIDENTIFICACION, et_identificacion.getText().toString(),
                    Constantes.Recarga_Paquetes_Streaming.CLIENTETELEFONOCONTACTO, et_telefono.getText().toString(),
                    Constantes.Recarga_Paquetes_Streaming.EMAIL, et_email.getText().toString());
        } else {
            // The SMS holds only code, password and reference separated by spaces, such as "ABC
            // clave 123"; no reply to it is read here.
            SmsManager.getDefault().sendTextMessage(accountData.getPhone(), null,
                    producto.getCodigo() + " " + clave + " " + referencia, null, null);
            showToast("Solicitud Enviada. ¡Espere Respuesta!");
        }
        // Inputs are cleared on both paths, before any web answer arrives.
        txNumRecarga.setText("");
        et_identificacion.setText("");
        et_telefono.setText("");
        et_email.setText("");
        // A chosen product means the operator was not at 0, so this change fires the listener,
        // which clears producto and the product list.
        sp_operadora.setSelection(0);
    }

    private String getCurrentTimeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * Inflates the custom toast layout and shows it centred vertically for the long duration.
     */
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same parsing as in Consultar: the text after campo up to the next ";", with "=" removed, or
     * "" when the field is missing.
     */
    private String leer_campo(String data, String campo) {
        try {
            return data.split(campo)[1].split(";")[0].replace("=", "");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void processFinish(final String result, final String function) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only STREAMING answers are handled, and the progress dialog is closed only for them.
            if (function.equals("STREAMING")) {
                progress.cancel();
                // Codes other than the listed ones, including "" for a missing field, show no
                // message at all.
                switch (leer_campo(result, "pro_CodigoRespuesta")) {
                    case "200":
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
        });
    }
}
