/*
 * A query must come first: consultar reads the inputs into referencia and adicionales and stamps
 * codigoUnico, and on success mostrarDeuda keeps valor and codigoTrx and enables the pay button.
 * pagar then reuses those five values, so a payment carries the same id, reference and transaction
 * as the query before it. Web answers come back through processFinish on the main thread, keyed by
 * the function name given to SoapClient. SMS answers come back from Load through onActivityResult,
 * keyed by the request code. A successful payment ends in the print dialog, which can open
 * PrintTest with the receipt text.
 */
package com.lormelia.pronto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Bill payment of one service (extras title, id, Clave). Its fields come from ServiciosCampos in
 * order: a field with datosadicionales 1 is a choice from ServiciosCamposAdicionales, the (first)
 * field with referencia 1, or else the first field, is the bill's reference and the others go as additional fields. Web mode
 * queries Consulta_Servicios and pays with Pago_Servicios; SMS mode goes through Load, the query
 * as "CNS;clave;codigo;servicio;referencia" (reply "CNS;codigo;referencia;valor;nombre;trx") and
 * the payment as "PAGO;clave;codigo;servicio;referencia;trx;valor".
 */
public class Consultar extends AppCompatActivity implements AsyncResponse {
    /** Whether the last PrintSetting screen ended connected. */
    public static boolean checkState = true;
    /**
     * Request codes passed to Load both as an extra and to startActivityForResult, telling
     * onActivityResult whether a query or a payment answered.
     */
    private static final int QUERY_CODE = 1;
    private static final int ENVIO_PAGO = 2;

    private Mapeo orm;
    private AccountData accountData;
    private ProgressDialog progress;
    private int idServicio;
    private String clave;
    /**
     * Field definitions in display order; entradas holds their input views at the same indexes,
     * and leerCampos relies on that match.
     */
    private List<CatalogoServiciosCampos> campos;
    private final List<View> entradas = new ArrayList<>();
    private TextView txvalor, txnombre;
    private EditText et_email;
    private Button btnPagar;
    /**
     * Set by leerCampos on each query and reused unchanged by pagar.
     */
    private String referencia = "";
    private String adicionales = "";
    /**
     * Query id stamped by consultar; the payment and the receipt email send the same value.
     */
    private String codigoUnico = "";
    /**
     * These two come from the last successful query through mostrarDeuda.
     */
    private String codigoTrx = "";
    private String valor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        // Service code from the "id" extra, 0 when absent; it selects the fields and is sent as
        // the product code.
        idServicio = intent.getIntExtra("id", 0);
        clave = intent.getStringExtra("Clave");
        ((TextView) findViewById(R.id.txtitulo)).setText(intent.getStringExtra("title"));
        txvalor = findViewById(R.id.txvalor);
        txnombre = findViewById(R.id.txnombre);
        et_email = findViewById(R.id.et_email);
        btnPagar = findViewById(R.id.btnPagar);
        // Paying stays off until a query succeeds.
        btnPagar.setEnabled(false);
        orm = new Mapeo(this);
        accountData = AccountData.getInstance(this);
        progress = new ProgressDialog(this);

        LinearLayout layoutCampos = findViewById(R.id.campos);
        campos = orm.obtenerCampos(idServicio);
        for (CatalogoServiciosCampos campo : campos) {
            TextView etiqueta = new TextView(this);
            etiqueta.setText(campo.getEtiqueta());
            layoutCampos.addView(etiqueta);
            View entrada;
            if (campo.getDatosadicionales() == 1) {
                // The map links each shown label to the value sent; the labels fill the spinner
                // and the map rides in the tag, so leerCampos can turn the choice back into its
                // value.
                Map<String, String> opciones = orm.SpinnerCampos("" + idServicio, "" + campo.getPosicion());
                Spinner spinner = new Spinner(this, Spinner.MODE_DROPDOWN);
                spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,
                        opciones.keySet().toArray(new String[0])));
                spinner.setTag(opciones);
                entrada = spinner;
            } else {
                EditText texto = new EditText(this);
                texto.setHint(campo.getEtiqueta());
                entrada = texto;
            }
            layoutCampos.addView(entrada);
            entradas.add(entrada);
        }

        findViewById(R.id.btnConsultar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultar();
            }
        });
        btnPagar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pagar();
            }
        });
        ImageButton btnRegresar = findViewById(R.id.btnRegresar);
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // Toma la referencia y los campos adicionales; false si falta la referencia
    @SuppressWarnings("unchecked")
    private boolean leerCampos() {
        referencia = "";
        int posReferencia = 0;
        // Scanning backwards leaves the lowest index with referencia 1: flags 0,1,1 give 1, and
        // with no flag it stays 0, the first field.
        for (int i = campos.size() - 1; i >= 0; i--) {
            if (campos.get(i).getReferencia() == 1) posReferencia = i;
        }
        List<String> otros = new ArrayList<>();
        for (int i = 0; i < campos.size(); i++) {
            View entrada = entradas.get(i);
            String dato;
            if (entrada instanceof Spinner) {
                Object elegido = ((Spinner) entrada).getSelectedItem();
                // A spinner with nothing selected contributes an empty string.
                dato = elegido == null ? "" : ((Map<String, String>) entrada.getTag()).get(elegido.toString());
            } else {
                dato = ((EditText) entrada).getText().toString().trim();
            }
            if (i == posReferencia) referencia = dato;
            else otros.add(dato);
        }
        // Non-reference values keep field order: values "123", "A", "B" with the reference at
        // index 0 give "A|B"; a single field gives "".
        adicionales = String.join("|", otros);
        return !referencia.isEmpty();
    }

    private void consultar() {
        // Clearing the previous result first means a rejected query leaves nothing payable on
        // screen.
        btnPagar.setEnabled(false);
        txvalor.setText("");
        txnombre.setText("");
        if (!leerCampos()) {
            show("¡No Se Aceptan Campos Vacios!");
            return;
        }
        // Time stamp in yyyyMMddHHmmss, so two queries in the same second get the same id.
        codigoUnico = getCurrentTimeStamp();
        if (accountData.isWeb()) {
            iniciarProgress("Consultando ...");
            // The answer arrives in processFinish with function "CONSULTA".
            new SoapClient(this).execute(Constantes.Consulta_Servicios.URL, Constantes.Consulta_Servicios.NAMESPACE,
                    Constantes.Consulta_Servicios.SOAPACTION, Constantes.Consulta_Servicios.METHODNAME, "CONSULTA",
                    Constantes.Consulta_Servicios.USUARIO, accountData.getUser(),
                    Constantes.Consulta_Servicios.PASSWORD, clave,
                    Constantes.Consulta_Servicios.IDCLIENTE, codigoUnico,
                    Constantes.Consulta_Servicios.CODIGOPRODUCTO, "" + idServicio,
                    Constantes.Consulta_Servicios.ORIGENTRANSACCION, "APP",
                    Constantes.Consulta_Servicios.REFERENCIA, referencia,
                    Constantes.Consulta_Servicios.CAMPOSADICCIONALES, adicionales);
        } else if (orm.ServicioSMS(idServicio)) {
            // Without web, only services Mapeo marks for SMS can be queried; Load sends the text
            // and waits for the reply.
            Intent intent = new Intent(this, Load.class);
            intent.putExtra("requestCode", QUERY_CODE);
            // With service 5 and reference 123 the text reads CNS;clave;codigoUnico;5;123.
            intent.putExtra("SMS", "CNS;" + clave + ";" + codigoUnico + ";" + idServicio + ";" + referencia);
            startActivityForResult(intent, QUERY_CODE);
        } else {
            show("Servicio solo disponible con internet!");
        }
    }

    private void pagar() {
        // Both branches rely on the state left by the last successful query.
        if (accountData.isWeb()) {
            iniciarProgress("Pagando ...");
            // The answer arrives in processFinish with function "PAGO", and the payment is stored
            // only there, after a 200.
            new SoapClient(this).execute(Constantes.Pago_Servicios.URL, Constantes.Pago_Servicios.NAMESPACE,
                    Constantes.Pago_Servicios.SOAPACTION, Constantes.Pago_Servicios.METHODNAME, "PAGO",
                    Constantes.Pago_Servicios.USUARIO, accountData.getUser(),
                    Constantes.Pago_Servicios.PASSWORD, clave,
                    Constantes.Pago_Servicios.IDCLIENTE, codigoUnico,
                    Constantes.Pago_Servicios.CODIGOPRODUCTO, "" + idServicio,
                    Constantes.Pago_Servicios.ORIGENTRANSACCION, "APP",
                    Constantes.Pago_Servicios.REFERENCIA, referencia,
                    Constantes.Pago_Servicios.VALORTOTAL, valor,
                    Constantes.Pago_Servicios.CAMPOSADD, adicionales,
                    Constantes.Pago_Servicios.CODIGOTRX, codigoTrx);
        } else {
            // Se registra antes del envio; Load lo confirma al recibir el comprobante
            long idPago = orm.registrarPago(codigoUnico, codigoTrx, idServicio, referencia, valor, getFecha(), 0);
            // The row id goes to Load as idPago, and ENVIO_PAGO routes Load's answer to imprimir.
            Intent intent = new Intent(this, Load.class);
            intent.putExtra("requestCode", ENVIO_PAGO);
            intent.putExtra("idPago", idPago);
            // Service 5, reference 123, trx 987 and valor 15.50 give
            // PAGO;clave;codigoUnico;5;123;987;15.50.
            intent.putExtra("SMS", "PAGO;" + clave + ";" + codigoUnico + ";" + idServicio + ";" + referencia + ";" + codigoTrx + ";" + valor);
            startActivityForResult(intent, ENVIO_PAGO);
        }
        // Disabled right after sending so a second tap cannot send the payment again; a rejected
        // web payment turns it back on in processFinish.
        btnPagar.setEnabled(false);
    }

    private void mostrarDeuda(String total, String nombre, String trx) {
        // Kept for pagar, which sends them as the total and the transaction code.
        valor = total;
        codigoTrx = trx;
        txvalor.setText("VALOR: $ " + total);
        txnombre.setText(nombre);
        btnPagar.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the finished activity set no result data; with a failed result code
        // that case is reported as a time-out.
        String respuesta = data == null ? null : data.getStringExtra("Response");
        if (resultCode != Activity.RESULT_OK) {
            // Load answers "Timeout" or the provider's error message
            show(respuesta == null || respuesta.equals("Timeout") ? "ERROR TIEMPO DE ESPERA SUPERADO" : respuesta);
        } else if (requestCode == QUERY_CODE) {
            // A query reply splits on ";": CNS;X;123;15.50;NOMBRE;987 gives valor 15.50, name
            // NOMBRE and trx 987; any other reply shows its last field as the message.
            String[] datos = respuesta.split(";");
            if (datos[0].equals("CNS")) {
                mostrarDeuda(datos[3], datos[4], datos[5]);
            } else {
                show(datos[datos.length - 1]);
            }
        } else if (requestCode == ENVIO_PAGO) {
            // The payment reply is handed over as the receipt text for printing.
            imprimir(respuesta);
        }
    }

    @Override
    public void processFinish(final String output, final String function) {
        // Posted to the main looper because views and dialogs are touched here; the progress
        // dialog is cancelled for every function, CORREO included.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progress.cancel();
                String codigo = leer_campo(output, "pro_CodigoRespuesta");
                String mensaje = leer_campo(output, "pro_MensajeRespuesta");
                if (function.equals("CONSULTA")) {
                    // "200" is the only success code; any other, or a missing field read as "",
                    // shows the provider message or ERROR.
                    if (codigo.equals("200")) {
                        mostrarDeuda(leer_campo(output, "pro_ValorTotal"), leer_campo(output, "pro_Nombres"),
                                leer_campo(output, "pro_CodigoTRX"));
                    } else {
                        show(mensaje.length() > 0 ? mensaje : "ERROR");
                    }
                } else if (function.equals("PAGO")) {
                    if (codigo.equals("200")) {
                        // The receipt arrives as one string with "|" between its lines.
                        String[] lineas = leer_campo(output, "pro_Recibo").split("\\|");
                        // Stored with last argument 1, whereas the SMS path stores 0 before
                        // sending.
                        long idPago = orm.registrarPago(codigoUnico, codigoTrx, idServicio, referencia, valor, getFecha(), 1);
                        for (int i = 0; i < lineas.length; i++) {
                            // Each line is saved with the line count and its index, so three lines
                            // go as (3,0), (3,1), (3,2).
                            orm.agregarFilas(idPago, lineas.length, i, lineas[i]);
                        }
                        // The email request runs alongside the print dialog; its answer comes back
                        // as CORREO.
                        enviarCorreo();
                        imprimir(String.join("\n", lineas));
                    } else {
                        // A rejected payment re-enables the button so the same query can be paid
                        // again.
                        btnPagar.setEnabled(true);
                        show(mensaje.length() > 0 ? mensaje : "ERROR");
                    }
                } else if (function.equals("CORREO")) {
                    show(mensaje);
                }
            }
        });
    }

    private void enviarCorreo() {
        String email = et_email.getText().toString().trim();
        // Without an address no email is requested.
        if (email.isEmpty()) return;
        new SoapClient(this).execute(Constantes.EnviarReciboCorreo.URL, Constantes.EnviarReciboCorreo.NAMESPACE,
                Constantes.EnviarReciboCorreo.SOAPACTION, Constantes.EnviarReciboCorreo.METHODNAME, "CORREO",
                Constantes.EnviarReciboCorreo.USUARIO, accountData.getUser(),
                Constantes.EnviarReciboCorreo.PASSWORD, clave,
                Constantes.EnviarReciboCorreo.EMAIL, email,
                Constantes.EnviarReciboCorreo.IDCLIENTE, codigoUnico,
                Constantes.EnviarReciboCorreo.ORIGENTRANSACCION, "APP");
    }

    /**
     * Not cancelable, so the user must answer: Si opens PrintTest with the receipt, No only closes
     * the dialog.
     */
    private void imprimir(final String recibo) {
        new AlertDialog.Builder(this)
                .setTitle("Pago Exitoso")
                .setMessage("Pago Exitoso Desea Imprimir Recibo")
                .setCancelable(false)
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent print = new Intent(Consultar.this, PrintTest.class);
                        print.putExtra("message", recibo);
                        startActivity(print);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Stays up until processFinish cancels it, since the back key cannot dismiss it.
     */
    private void iniciarProgress(String mensaje) {
        progress.setMessage(mensaje);
        progress.setCancelable(false);
        progress.show();
    }

    private void show(String mensaje) {
        Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
    }

    private static String getCurrentTimeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    // Fecha del pago como la busca ConsultarPagos
    private static String getFecha() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /**
     * Returns the text after the first occurrence of campo up to the next ";", with every "="
     * removed: "pro_CodigoRespuesta=200;pro_MensajeRespuesta=OK" gives "200"; a missing field or
     * null text gives "".
     */
    private String leer_campo(String texto, String campo) {
        try {
            // split treats campo as a regular expression; the pro_ names used hold no special
            // characters.
            return texto.split(campo)[1].split(";")[0].replace("=", "");
        } catch (Exception e) {
            return "";
        }
    }
}
