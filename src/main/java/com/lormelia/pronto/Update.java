/*
 * Refreshes the packages table from a SOAP catalog call. onCreate shows a progress dialog that
 * cannot be cancelled. For the "APAQ" extra it sends the call with the stored account's user and
 * password; for any other value it ends at once. The reply arrives in processFinish, which does
 * all parsing and storing on the main thread. Every path ends in terminar, which dismisses the
 * dialog, sets the result and finishes.
 */
package com.lormelia.pronto;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the table that the extra "campo" names ("APAQ": Paquetes) from the catalog service,
 * and answers RESULT_OK when it was refreshed.
 */
public class Update extends AppCompatActivity implements AsyncResponse {
    /**
     * Created before either branch in onCreate, so terminar can always dismiss it.
     */
    private ProgressDialog progress;
    /**
     * Kept from onCreate because processFinish passes the same value to orm.drop.
     */
    private String campo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is missing; the null-tolerant equals below then takes the cancel
        // branch.
        campo = getIntent().getStringExtra("campo");
        progress = new ProgressDialog(this);
        progress.setMessage("Actualizando ...");
        progress.setCancelable(false);
        progress.show();
        if ("APAQ".equals(campo)) {
            AccountData accountData = AccountData.getInstance(this);
            // The activity is passed as the callback, so the reply is delivered to processFinish.
            new SoapClient(this).execute(Constantes.Catalogo_Paquetes_Datos.URL, Constantes.Catalogo_Paquetes_Datos.NAMESPACE,
                    Constantes.Catalogo_Paquetes_Datos.SOAPACTION, Constantes.Catalogo_Paquetes_Datos.METHODNAME, campo,
                    Constantes.Catalogo_Paquetes_Datos.USUARIO, accountData.getUser(),
                    Constantes.Catalogo_Paquetes_Datos.PASSWORD, accountData.getPassword());
        } else {
            terminar(RESULT_CANCELED);
        }
    }

    @Override
    public void processFinish(final String output, final String function) {
        // Posting to the main looper lets processFinish be called from any thread, while the
        // dialog and finish still run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Stays RESULT_CANCELED if any row lacks one of the five keys (getString throws)
                // or if no rows come back.
                int resultado = RESULT_CANCELED;
                try {
                    // Se leen todas las filas antes de borrar la tabla
                    JSONArray filas = Utils.extractTableDataToJson(output);
                    // If the third of three rows lacks its label, the throw happens here, before
                    // drop, so the stored rows stay untouched.
                    List<String[]> paquetes = new ArrayList<>();
                    for (int i = 0; i < filas.length(); i++) {
                        JSONObject fila = filas.getJSONObject(i);
                        paquetes.add(new String[]{fila.getString(Constantes.Catalogo_Paquetes_Datos.NOMBRE),
                                fila.getString(Constantes.Catalogo_Paquetes_Datos.CODIGO),
                                fila.getString(Constantes.Catalogo_Paquetes_Datos.OPERADORA),
                                fila.getString(Constantes.Catalogo_Paquetes_Datos.VALORPRODUCTO),
                                fila.getString(Constantes.Catalogo_Paquetes_Datos.ETIQUETA)});
                    }
                    // An empty reply gives an empty array, so the old table is kept and the result
                    // is cancel.
                    if (paquetes.size() > 0) {
                        Mapeo orm = new Mapeo(Update.this);
                        // The table is created first so that drop and the inserts always find it.
                        if (!orm.isTableExists("Paquetes")) orm.createTablePaquetes();
                        orm.drop(campo);
                        // Indexes 0 to 4 follow the order in which the row fields were read: name,
                        // code, operator, product value, label.
                        for (String[] paquete : paquetes) orm.updatePaquetes(paquete[0], paquete[1], paquete[2], paquete[3], paquete[4]);
                        resultado = RESULT_OK;
                    }
                } catch (Exception e) {
                }
                terminar(resultado);
            }
        });
    }

    private void terminar(int resultado) {
        progress.dismiss();
        setResult(resultado);
        finish();
    }
}
