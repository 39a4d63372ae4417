package com.lormelia.pronto;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;

public class Utils {

    // Filas (Table) de una respuesta DataSet; sin NewDataSet la lista queda vacia
    public static JSONArray extractTableDataToJson(String respuesta) throws JSONException {
        String json = new Soap2Json(respuesta).convert();
        return new JSONArray(json.length() > 0 ? json : "[]");
    }

    // Se puede llamar desde un hilo de trabajo: el Toast se muestra en el hilo principal
    public static void showToast(final Context context, final String mensaje) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
            }
        });
    }
}
