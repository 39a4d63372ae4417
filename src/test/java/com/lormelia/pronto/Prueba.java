package com.lormelia.pronto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.smartdevicesdk.printer.PrintService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import java.util.function.BooleanSupplier;

import provider.ProviderServer;

/** Shared steps of the tests: the provider stand-in, logging in from Acceso, SMS and screens. */
public abstract class Prueba {
    static final String USUARIO = "tienda1";
    static final String CLAVE = "1234";
    static final String CORTO = "7177";
    static final List<ActivityController<?>> pantallas = new ArrayList<>();
    ProviderServer servidor;
    Application app;

    @Before
    public void preparar() throws Exception {
        pantallas.clear();
        reiniciar(AccountData.class, "instance");
        reiniciar(PrintService.class, "printer");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.SEND_SMS", "android.permission.RECEIVE_SMS",
                "android.permission.READ_PHONE_STATE", "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        servidor = ProviderServer.start(0);
        System.setProperty("ksoap2.base", servidor.baseUrl());
    }

    @After
    public void terminar() {
        servidor.stop();
    }

    private static void reiniciar(Class<?> clase, String campo) throws Exception {
        Field f = clase.getDeclaredField(campo);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs what is posted to the main thread, and ends the screens that finished, as the system does. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> pantalla : new ArrayList<>(pantallas)) {
            if (pantalla.get().isFinishing()) {
                pantallas.remove(pantalla);
                pantalla.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds (SOAP replies come from worker threads). */
    static void esperar(BooleanSupplier cond) {
        long fin = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) fail("no llego la respuesta");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static <T extends Activity> T abrir(Class<T> clase) {
        return abrir(clase, new Intent(RuntimeEnvironment.getApplication(), clase));
    }

    static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        ActivityController<T> pantalla = Robolectric.buildActivity(clase, intent).setup();
        pantallas.add(pantalla);
        return pantalla.get();
    }

    /** Builds the activity that desde started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T siguiente(Activity desde) {
        ultima(desde);
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertNotNull("no se abrio otra pantalla", intent);
        try {
            return abrir((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that a started next, passing over permission requests. */
    static String ultima(Activity a) {
        while (shadowOf(a).peekNextStartedActivity() != null && shadowOf(a).peekNextStartedActivity().getComponent() == null) {
            shadowOf(a).getNextStartedActivity();
        }
        Intent intent = shadowOf(a).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static <T extends Activity> T pulsar(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return siguiente(a);
    }

    static void clic(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static void no(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Hands the result of a screen opened for a result back to the one that opened it. */
    static void resultado(Activity desde, Activity abierta) {
        shadowOf(desde).receiveResult(abierta.getIntent(), shadowOf(abierta).getResultCode(), shadowOf(abierta).getResultIntent());
        idle();
    }

    static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Text of the last toast, plain or with the app's toast layout. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        View v = t.getView();
        return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.text)).getText().toString();
    }

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String mensaje(AlertDialog d) {
        return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
    }

    static void si(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String smsEnviado() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    static String smsDestino() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress();
    }

    /** The provider's reply from its short code, as an SMS_RECEIVED broadcast. */
    void smsRecibido(String cuerpo) {
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{SmsMessageUtils.createMessagePdu(CORTO, cuerpo)}));
        idle();
    }

    static String hoy(String formato) {
        return new SimpleDateFormat(formato).format(new Date());
    }

    /** Connects the printer through the PrintSetting that print opened, then prints and waits for every line. */
    static String imprimir(PrintTest print) {
        PrintSetting setting = siguiente(print);
        clic(setting, R.id.bt_scan);
        shadowOf((android.widget.ListView) setting.findViewById(R.id.listdevice)).performItemClick(0);
        esperar(setting::isFinishing);
        assertEquals("Conectado", texto(setting, R.id.tv_status));
        int fin = PrintService.pl().printed.length();
        for (String linea : texto(print, R.id.editText_input).split("\n")) fin += linea.length() + 1;
        print.findViewById(R.id.button_printtext).performClick();
        // The lines go out from a worker thread: the tap returns before they are printed
        assertTrue(PrintService.pl().printed.length() < fin);
        final int total = fin;
        esperar(() -> PrintService.pl().printed.length() >= total);
        return PrintService.pl().printed.toString();
    }

    /** Picks an entry of a spinner as a user does. */
    static void elegir(Activity a, int id, int posicion) {
        android.widget.Spinner spinner = a.findViewById(id);
        spinner.setSelection(posicion);
        idle();
    }

    /** Menu's Actualizar in web mode: waits until the catalog update stores the service's version. */
    static void actualizar(Menu menu) {
        ((android.widget.ToggleButton) menu.findViewById(R.id.toggBtn)).setChecked(true);
        menu.findViewById(R.id.btnActualizar).performClick();
        esperar(() -> "7".equals(new Mapeo(menu).getVersion()) && !dialogo().isShowing());
    }

    /** Logs in from Acceso in web or SMS mode and returns the Menu it opens. */
    Menu entrar(boolean web) {
        Acceso acceso = abrir(Acceso.class);
        ((android.widget.ToggleButton) acceso.findViewById(R.id.toggBtn)).setChecked(web);
        escribir(acceso, R.id.txUsuario, USUARIO);
        escribir(acceso, R.id.txClave, CLAVE);
        // The day's version check is left to its own test
        AccountData.getInstance(acceso).setDate(acceso, hoy("yyyy-MM-dd"));
        acceso.findViewById(R.id.btnEnviar).performClick();
        if (web) {
            esperar(() -> Menu.class.getName().equals(ultima(acceso)));
            return siguiente(acceso);
        }
        Loader loader = siguiente(acceso);
        smsRecibido("Bienvenido " + USUARIO);
        return siguiente(loader);
    }
}
