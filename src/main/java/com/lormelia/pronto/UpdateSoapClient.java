/*
 * Refreshes the app's local catalog tables from a SOAP web service while a blocking progress
 * dialog is shown. setUpdate resets the progress counters, opens a fresh thread pool and sends one
 * SoapClient request per entry of the initial catalog. Each reply comes back through
 * processFinish, which queues its handling on that pool under a lock on this object. Handlers for
 * known catalog titles clear their table and rewrite it with a single multi-row insert, and the
 * field catalog reply also triggers actualizarcamposadicionales, which sends one "XXX_" request
 * per stored field. When every static and dynamic reply has been counted, one version request is
 * sent, and its reply stores the version, dismisses the dialog, closes the database and shuts the
 * pool; a counted reply containing "ErrorX=" ends the run early with a toast instead.
 */
package com.lormelia.pronto;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so each SoapClient built with this object reports back through
 * processFinish. The counters below are instance state that setUpdate resets, and that otherwise
 * changes only inside the locked handler task or in the fan-out method it calls.
 */
public class UpdateSoapClient implements AsyncResponse {

    private Context context;
    private String usuario;
    private String password;
    private String version;
    /**
     * Total weight expected from the static replies. Each listed reply adds diferencia, so eight
     * replies are needed to reach 80.
     */
    private static int actualizacionesstaticas = 80;
    /**
     * Integer division taken once per instance, at construction: 80 / 8 = 10 per static reply.
     */
    private int diferencia = actualizacionesstaticas/8;
    /**
     * Share that is split evenly across the dynamic replies by actualizarcamposadicionales.
     */
    private static int porcentajerestante = 20;
    /**
     * Per-reply increment for porcentajecompletado, rounded up in actualizarcamposadicionales. It
     * stays 0 until that method runs.
     */
    private int actualizacionrestante = 0;
    /**
     * Sum of dynamic increments. In this class it is only written to the log.
     */
    private int porcentajecompletado = 0;
    private int respuestasstaticas = 0;
    /**
     * Starts at 1 against zero dynamic replies, so the completion check in processFinish cannot
     * pass until actualizarcamposadicionales replaces it with the real request count.
     */
    private int actualizacionesdinamicas = 1;
    private int respuestasdinamicas = 0;
    /**
     * Built once in the constructor and not cancelable. setUpdate shows it; it is dismissed on a
     * reply error or after the version reply.
     */
    final AlertDialog dialog;
    private DatabaseHelper databaseHelper;
    /**
     * Flag with the values 0 and 1. It is set on error or when the version request is sent, so
     * within one run the version request goes out at most once and never after an error.
     */
    private int finalizar = 0;
    /**
     * Pool shared by the outgoing requests, the reply handlers and the dynamic requests of the
     * current run.
     */
    private ExecutorService executor;

    /**
     * Opens the DatabaseHelper and prepares the dialog; no request is sent until setUpdate is
     * called.
     */
    public UpdateSoapClient(Context context, String usuario, String password) {
        this.databaseHelper = new DatabaseHelper(context);
        this.context = context;
        this.version = databaseHelper.getVersion();
        this.usuario = usuario;
        this.password = password;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Actualizando la aplicación, por favor espera...")
                .setCancelable(false);
        dialog = builder.create();
    }

    // Escapa las comillas simples para usar el valor dentro de un literal SQL
    private static String sqlValue(String value) {
        // Doubles each single quote so the value stays inside its quoted SQL literal, e.g. it's
        // becomes it''s.
        return value.replace("'", "''");
    }

//  Este metodo ejcuta todas las solicitudes
    public void setUpdate() {
        Log.v("tiempototal", "inicio");
        // The dialog is shown before any request is queued, so a reply that dismisses it cannot
        // arrive before it is up.
        inciarProgress();
        // The response counters and the end state start over on each call.
        respuestasstaticas = 0;
        respuestasdinamicas = 0;
        porcentajecompletado=0;
        actualizacionrestante= 0;
        // Reset to 1, not 0, so that a new run cannot be seen as complete before the field catalog
        // reply is handled.
        actualizacionesdinamicas = 1;
        finalizar = 0;

        // A new pool is created on every call. It runs the requests, the response handling and the
        // dynamic requests, and it is shut down on error, after the version response, or here when
        // a run did not end.
        if (this.executor != null) this.executor.shutdown();
        // With up to 500 threads, the initial and dynamic requests can all be in flight at once.
        // Reply handlers also take pool threads, but the lock lets only one of them work at a
        // time.
        this.executor = Executors.newFixedThreadPool(500);

//         Crear y ejecutar todas las tareas asíncronas para cada elemento en la lista
        for (String[] solicitud : Constantes.getInitialCatalog(usuario, password)) {
            // Each catalog entry is a String[] passed whole to SoapClient.execute, and each lambda
            // captures its own loop element.
            CompletableFuture.runAsync(() -> {
                new SoapClient(this).execute(solicitud);
            }, executor);
        }
    }

    private void inciarProgress() {
        dialog.show();
    }

//  Este método se ejecuta cuando se recibe la respuesta de la solicitud web
    @Override
    public void processFinish(String response, String title) {
        // Called with the raw reply text and the request title. It only queues the handling and
        // returns, so the caller is not blocked by the database work.
        Log.v("RECIBORESPUESTAXXX"," "+title+" "+response);
        // All response handling, including the counter updates, runs as a task on the same pool
        // that issued the requests, one task at a time.
        executor.execute(() -> { synchronized (this) {
            // Marks a reply that is counted. Only counted replies are checked for the error marker
            // and routed to a table writer.
            boolean estadicas = false;
            // The listed titles are checked first, so a listed title counts as static even if it
            // contains "XXX_". A title that arrives twice is counted twice.
            if (Constantes.listaSolicitudes.contains(title)) {
                 estadicas = true;
                 // Adds 10 per static reply; after the eighth, 80 equals actualizacionesstaticas.
                 respuestasstaticas+=diferencia;
            }else{
                if (title.contains("XXX_")) {
                     estadicas = true;
                     respuestasdinamicas++;
                     // Each dynamic reply adds the rounded share, e.g. 4 per reply when there are
                     // six fields.
                     porcentajecompletado+=actualizacionrestante;
                }
            }

            // Handled before the counting branch, so the version is stored whether or not this
            // title is counted.
            if (title.equals("CatalogoVersionAPP")) {
                try {
                    JSONArray jsonArray = Utils.extractTableDataToJson(response);
                    String versionapp = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Every row overwrites versionapp, so the last row's pro_VersionApp is the
                        // one kept.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        versionapp = jsonObject.getString("pro_VersionApp");
                    }
                    // An empty result, or a parse failure caught below, leaves the stored version
                    // unchanged.
                    if (versionapp.length() > 0) databaseHelper.putString("version", versionapp);
                } catch (Exception e) {
                }

            }

            if (estadicas){
                Log.v("TTTT",respuestasstaticas+" | "+porcentajecompletado);
                // The return skips both completion checks. Together with finalizar = 1, this means
                // no version request is sent for this run.
                if (response.contains("ErrorX=")) {
                    finalizar = 1;
                    dialog.dismiss();
                    // Tasks already queued still run after shutdown, but later execute or submit
                    // calls on this pool are rejected.
                    executor.shutdown();
                    Utils.showToast(context, "Error de conexion");
                    return;
                }else{
                    // Titles are matched exactly, in order; a title that matches none of them is
                    // counted but writes nothing.
                    if (title.equals("CatalogoServiciosCampos")) {
                        // The table is cleared before parsing, so a reply that fails to parse or
                        // insert leaves it empty, because the exception is caught and dropped.
                        databaseHelper.deleteServiciosCampos();
                        try {
                            JSONArray jsonArray = Utils.extractTableDataToJson(response);
                            StringBuilder sqlQuery = new StringBuilder();
                            // One statement holds every row. Rows are joined with ", " and each
                            // value is quoted as text after sqlValue. Existing rows with the same
                            // key are kept because of OR IGNORE.
                            sqlQuery.append("INSERT OR IGNORE INTO ").append("ServiciosCampos").append(" (intservicio, etiquesta, intposicion, orden, datosadicionales, referencia) VALUES ");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (i > 0) {
                                    sqlQuery.append(", ");
                                }
                                sqlQuery.append("(")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_CodigoItem"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Etiqueta"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_CA_Posicion"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_OrdenMostrar"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_DatosAdicionales"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Referencia"))).append("'")
                                        .append(")");
                            }
                            // insertSQLRAW receives the builder itself, not its string.
                            databaseHelper.insertSQLRAW(sqlQuery);
                        } catch (Exception e) {
                        }

                        // Outside the try, so the dynamic requests are sent even when this catalog
                        // failed to parse. It runs after the insert, within the same locked
                        // handler.
                        actualizarcamposadicionales();

                    } else if (title.equals("CatalogoServicios")) {

                        // Same clear-then-insert pattern, mapping three pro_ keys to the Servicios
                        // columns in order.
                        databaseHelper.deleteServicios();
                        try {
                            JSONArray jsonArray = Utils.extractTableDataToJson(response);
                            StringBuilder sqlQuery = new StringBuilder();
                            sqlQuery.append("INSERT OR IGNORE INTO ").append("Servicios").append(" (i_IdServicios, s_NameServicio, s_Categoria) VALUES ");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (i > 0) {
                                    sqlQuery.append(", ");
                                }
                                sqlQuery.append("(")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_CodigoItem"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_NombreServicio"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Categoria"))).append("'")
                                        .append(")");
                            }
                            databaseHelper.insertSQLRAW(sqlQuery);
                        } catch (Exception e) {
                        }
                    } else if (title.equals("Catalogo_Paquetes_Datos")) {

                        // The Paquetes table is cleared here through deleteTarjetas before being
                        // rebuilt from the data-package reply.
                        databaseHelper.deleteTarjetas();
                        try {
                            JSONArray jsonArray = Utils.extractTableDataToJson(response);
                            StringBuilder sqlQuery = new StringBuilder();
                            sqlQuery.append("INSERT OR IGNORE INTO ").append("Paquetes").append(" (vchCodigoPaquete, vchNombrePaquete, vchOperadora, vchValorProducto, vchEtiqueta) VALUES ");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (i > 0) {
                                    sqlQuery.append(", ");
                                }
                                sqlQuery.append("(")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_CodigoProducto"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_NombreProducto"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Operadora"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_ValorProducto"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Etiqueta"))).append("'")
                                        .append(")");
                            }
                            databaseHelper.insertSQLRAW(sqlQuery);
                        } catch (Exception e) {
                        }

                    } else if (title.equals("CuentasBancarias")) {
                        // Rebuilds bancocuenta from the bank account reply with the same
                        // single-statement pattern.
                        databaseHelper.deleteBancos();
                        try {
                            JSONArray jsonArray = Utils.extractTableDataToJson(response);
                            StringBuilder sqlQuery = new StringBuilder();
                            sqlQuery.append("INSERT OR IGNORE INTO ").append("bancocuenta").append(" (codigo, bancocuenta, respuesta) VALUES ");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (i > 0) {
                                    sqlQuery.append(", ");
                                }
                                sqlQuery.append("(")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_CodigoBanco"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_BancoCuenta"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_CodigoRespuesta"))).append("'")
                                        .append(")");
                            }
                            databaseHelper.insertSQLRAW(sqlQuery);
                        } catch (Exception e) {
                        }

                    } else if (title.equals("Catalogo_Recargas_Internacionales")) {
                        // Writes the whole raw reply to the log before parsing.
                        Log.v("recargas_int", response);
                        databaseHelper.eliminarRecargasInt();
                        try {

                            JSONArray jsonArray = Utils.extractTableDataToJson(response);
                            StringBuilder sqlQuery = new StringBuilder();
                            // The leading space in " recargasInternacionales" is what separates
                            // the table name from INTO.
                            sqlQuery.append("INSERT OR IGNORE INTO").append(" recargasInternacionales").append(" (pais, Operadora, Producto, ValorProducto, Detalle, CodigoProducto) VALUES ");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (i > 0) {
                                    sqlQuery.append(", ");
                                }

                                sqlQuery.append("(")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Pais"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Operadora"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Producto"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_ValorProducto"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Detalle"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_CodigoProducto"))).append("'")
                                        .append(")");
                            }
                            // Logs the full generated statement, including every row value.
                            Log.v("recInt", sqlQuery.toString());
                            databaseHelper.insertSQLRAW(sqlQuery);
                        } catch (Exception e) {
                        }

                    } else if (title.equals("Catalogo_Paquetes_Streaming")) {

                        // Clears and rebuilds Streaming; the nine columns map one-to-one onto the
                        // pro_ keys noted beside each value.
                        databaseHelper.deleteStreaming();
                        try {
                            JSONArray jsonArray = Utils.extractTableDataToJson(response);
                            StringBuilder sqlQuery = new StringBuilder();
                            sqlQuery.append("INSERT OR IGNORE INTO ").append("Streaming").append(" (st_codigoproducto, st_nombreproducto, st_valorproducto, st_operadora, st_subcodigoproducto, st_clienteidentificacion, st_clientetelefonocontacto, st_email, st_etiqueta) VALUES ");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (i > 0) {
                                    sqlQuery.append(", ");
                                }
                                sqlQuery.append("(")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_CodigoProducto"))).append("'") //pro_CodigoProducto
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_NombreProducto"))).append("'") //pro_NombreProducto
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_ValorProducto"))).append("'") //pro_ValorProducto
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Operadora"))).append("'") //pro_Operadora
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_SubCodigoProducto"))).append("'")//pro_SubCodigoProducto
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Cliente_Identificacion"))).append("'") //pro_Cliente_Identificacion
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Cliente_TelefonoContacto"))).append("'") //pro_Cliente_TelefonoContacto
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Email"))).append("'") //pro_Email
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Etiqueta"))).append("'") //pro_Etiqueta
                                        .append(")");
                            }
                            databaseHelper.insertSQLRAW(sqlQuery);
                        } catch (Exception e) {
                        }

                    } else if (title.equals("Catalogo_Recarga_Juegos")) {
                        // Clears and rebuilds juegos from the game top-up catalog.
                        databaseHelper.deleteJuegos();
                        try {

                            JSONArray jsonArray = Utils.extractTableDataToJson(response);
                            StringBuilder sqlQuery = new StringBuilder();
                            sqlQuery.append("INSERT OR IGNORE INTO ").append("juegos").append(" (s_Codigo, s_Nombre, s_Valor, s_Operadora, s_Etiqueta) VALUES ");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (i > 0) {
                                    sqlQuery.append(", ");
                                }
                                sqlQuery.append("(")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_CodigoProducto"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_NombreProducto"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_ValorProducto"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Operadora"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_Etiqueta"))).append("'")
                                        .append(")");
                            }
                            databaseHelper.insertSQLRAW(sqlQuery);
                        } catch (Exception e) {
                        }
                    } else if (title.equals("Catalogo_ShortCode")) {
                        // Like the version, the last row's pro_ShortCode wins. Nothing is cleared
                        // or deleted for this title.
                        String shortCode = "";
                        Log.v("llega--", response);
                        try {
                            JSONArray jsonArray = Utils.extractTableDataToJson(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                shortCode = jsonObject.getString("pro_ShortCode");
                            }

                            if (shortCode.length() > 0) {
                                Log.v("llega", shortCode);
                                // A non-empty short code is stored in two places: in AccountData
                                // and under the "phone" key in the database.
                                AccountData.getInstance(context).setPhone(context, shortCode);
                                databaseHelper.putString("phone", shortCode);
                            }
                        } catch (Exception e) {
                        }

                    } else if (title.contains("XXX_")) {

                        Log.v("dina___",title);

                        // Titles are built as XXX_code_position_index, so "XXX_15_3_0" yields code
                        // "15" and position "3"; the trailing index is not used here.
                        String codigoservicio = title.split("_")[1];
                        String posicion = title.split("_")[2];

                        Log.v("respuestaxxxx",title);
                        Log.v("respuestaxxxx",response);

                        try {
                            JSONArray jsonArray = Utils.extractTableDataToJson(response);

                            StringBuilder sqlQuery = new StringBuilder();
                            sqlQuery.append("INSERT OR IGNORE INTO ")
                                    .append("ServiciosCamposAdicionales")
                                    .append(" (intservicio, intposicion, codigo, detalle) VALUES ");

                            // The rows are collected in their own builder so that they can be
                            // logged on their own before being appended to the INSERT head.
                            StringBuilder sb = new StringBuilder();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                if (i > 0) {
                                    sb.append(", ");
                                }
                                sb.append("(")
                                        .append("'").append(codigoservicio).append("'")
                                        .append(", ")
                                        .append("'").append(posicion).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_CodigoAdicional"))).append("'")
                                        .append(", ")
                                        .append("'").append(sqlValue(jsonObject.getString("pro_DetalleAdicional"))).append("'")
                                        .append(")");
                                Log.v("Valoresxxx", " - " + i);
                            }
                            Log.v("respuestaxxxx", " - " + sb.toString());

                            // The row list is appended even when it is empty; the check below
                            // decides whether it is run.
                            sqlQuery.append(sb);
                            // A reply with no rows inserts nothing, and still reaches the
                            // completion check below
                            if (jsonArray.length() > 0) databaseHelper.insertSQLRAW(sqlQuery);

                        } catch (Exception e) {
                        }

                    }

                }
            }

            Log.v("__*UDP*__","ad " + actualizacionesdinamicas);
            Log.v("__*UDP*__","rd " + respuestasdinamicas);
            Log.v("__*UDP*__","as " + actualizacionesstaticas);
            Log.v("__*UDP*__","rs " + respuestasstaticas);
            // Both expected totals are met and no version request has gone out yet. The dynamic
            // side can only match after actualizarcamposadicionales has set its count.
            if (actualizacionesdinamicas==respuestasdinamicas && actualizacionesstaticas==respuestasstaticas && finalizar==0){
                // Set before the submit, so a later reply that also sees matching counts does not
                // send a second version request.
                finalizar = 1;
                // Sends the version request on the same pool, with the stored credentials as named
                // parameters. Its reply comes back here under the title CatalogoVersionAPP.
                executor.submit(() -> new SoapClient(this).execute("https://recargas.empresa.example/wsServicios/wsCatalogoProductos.asmx", "http://recargas.empresa.example/webservices", "http://recargas.empresa.example/webservices/CatalogoVersionAPP", "CatalogoVersionAPP", "CatalogoVersionAPP", "pro_Usuario", usuario, "pro_Contrasena", password + ""));
                Log.v("--_tiempo_--","Empieza CatalogoVersionAPPResult");
            }

//          Al recibir la version final con todas las respuestas completas se cierra el proceso,
//          despues de guardar la version
            if (actualizacionesdinamicas==respuestasdinamicas && actualizacionesstaticas==respuestasstaticas && title.equals("CatalogoVersionAPP")) {
                dialog.dismiss();
                // The database is closed only after the version has been written in the block
                // above, on this same handler pass.
                databaseHelper.DatabaseHelperClose();
                executor.shutdown();
                Log.v("tiempototal", "fin");
            }
        }});

        // Runs outside the lock while the handler may still be queued, so the logged counts may
        // not yet include this reply.
        Log.v("actualizacion ", actualizacionesdinamicas + " - " + respuestasdinamicas + " + " + actualizacionesstaticas + " - " + respuestasstaticas);

        Log.v("RECIBORESPUESTA", "FIN " + title);
    }

    /**
     * Called from the field catalog handler while the lock is held. It clears the extra-field
     * table and sends one request per field entry returned by obtenerCamposAdicionales.
     */
    private void actualizarcamposadicionales() {
        databaseHelper.deleteServiciosCamposAdicionales();
        // The number of entries in this list becomes the number of dynamic replies that must
        // arrive.
        List<CatalogoServiciosCampos> identificativos = databaseHelper.obtenerCamposAdicionales();

        // Set before any dynamic request is queued; the replies cannot be counted before it,
        // because their handlers wait on the lock held here.
        actualizacionesdinamicas = identificativos.size();
        // Splits 20 across the requests and rounds up: six entries give 3.33, which becomes 4.
        // With no entries the division yields infinity, and no dynamic reply ever adds it.
        float act = (float) (this.porcentajerestante / (identificativos.size() * 1.0));
        actualizacionrestante= (int) Math.ceil(act);
        Log.v("TTTT",actualizacionesdinamicas +" "+ act +" "+ actualizacionrestante);

        // Definir una lista para almacenar las solicitudes
        List<String[]> solicitudes = new ArrayList<>();

        // Recorrer los identificativos y crear las solicitudes
        for (int h = 0; h < identificativos.size(); h++) {
            Log.v("dina___", h+"");

            String url = "https://recargas.empresa.example/wsServicios/wsCatalogoProductos.asmx";
            String nameSpace = "http://recargas.empresa.example/webservices";
            String header = "http://recargas.empresa.example/webservices/CatalogoServiciosAdicionales";
            String methodName = "CatalogoServiciosAdicionales";

            // The trailing index h keeps titles distinct even when two entries share the same code
            // and position.
            String request = identificativos.get(h).getIntcodigoservicio() + "_" + identificativos.get(h).getPosicion() + "_" + h;

            String pro_Usuario = "pro_Usuario";
            String pro_UsuarioVal = usuario;
            String pro_Contrasena = "pro_Contrasena";
            String pro_ContrasenaVal = password;
            String pro_CodigoItem = "pro_CodigoItem";
            String pro_CodigoItemVal = identificativos.get(h).getIntcodigoservicio() + "";
            String pro_CA_Posicion = "pro_CA_Posicion";
            String pro_CA_PosicionVal = identificativos.get(h).getPosicion() + "";

            // Order expected by SoapClient.execute: URL, namespace, SOAP action, method name,
            // reply title, then parameter name/value pairs. The "XXX_" prefix on the title is what
            // routes the reply to the dynamic branch.
            String[] solicitud = {url, nameSpace, header, methodName, "XXX_" + request, pro_Usuario, pro_UsuarioVal, pro_Contrasena, pro_ContrasenaVal, pro_CodigoItem, pro_CodigoItemVal, pro_CA_Posicion, pro_CA_PosicionVal};
            solicitudes.add(solicitud);
        }

        // Ejecutar tareas asincrónicas para cada solicitud
        for (String[] solicitud : solicitudes) {
            // Queued on the run's pool, so a shutdown after an error also affects these requests.
            CompletableFuture.runAsync(() -> {
                new SoapClient(this).execute(solicitud);
            }, executor);
        }
    }




}
