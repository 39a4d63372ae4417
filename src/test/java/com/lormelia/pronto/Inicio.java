package com.lormelia.pronto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The README's start command: starts the app as its host does, from the launcher activity that the
 * manifest names (with the provider's stand-in server on this machine), and prints what its screen
 * holds. Surefire's default run leaves it out: mvn -q test -Dtest=Inicio
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio extends Prueba {

    @Test
    public void iniciar() throws Exception {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> actividades = app.getPackageManager().queryIntentActivities(lanzador, 0);
        assertEquals(1, actividades.size());
        Class<?> clase = Class.forName(actividades.get(0).activityInfo.name);
        System.out.println("Launcher: " + clase.getName() + "  (SOAP stand-in at " + servidor.baseUrl() + ")");
        android.app.Activity pantalla = abrir(clase.asSubclass(android.app.Activity.class));
        mostrar(pantalla.getWindow().getDecorView().findViewById(android.R.id.content), "");
    }

    private static void mostrar(View v, String sangria) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        String texto = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String pista = v instanceof TextView && ((TextView) v).getHint() != null ? " hint=\"" + ((TextView) v).getHint() + "\"" : "";
        System.out.println(sangria + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + texto + pista);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) mostrar(((ViewGroup) v).getChildAt(i), sangria + "  ");
        }
    }
}
