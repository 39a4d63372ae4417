/*
 * Robolectric tests of paying a bill from Menu through Servicios and Consultar, and of finding the
 * payment again in ConsultarPagos. Each test logs in and runs actualizar so the catalog holds
 * three services, then narrows the list to one by search. In web mode the replies come from the
 * ProviderServer that Prueba starts. In SMS mode each request opens a Load screen: the test feeds
 * the provider's SMS replies, then hands Load's result back to the screen that opened it with
 * resultado. The cases are a web payment, a confirmed SMS payment, a failed one retried from the
 * lookup, a multipart reply with a lost part, and a service that needs internet.
 */
package com.lormelia.pronto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bill payment (Servicios → Consultar) and the payment lookup that lists it. */
@RunWith(RobolectricTestRunner.class)
public class ServiciosTest extends Prueba {

    /** Menu → Servicios, searching by name, → Consultar of the one service found. */
    private Consultar abrirServicio(Menu menu, String busqueda) {
        Servicios servicios = pulsar(menu, R.id.btnServicios);
        ListView lista = servicios.findViewById(R.id.lv_servicios);
        // The three services loaded by actualizar.
        assertEquals(3, lista.getAdapter().getCount());
        escribir(servicios, R.id.et_search, "luz agua");
        // A two-word search finds nothing, even though "agua" alone matches one service.
        assertEquals(0, lista.getAdapter().getCount());
        // A cleared search shows every service again
        escribir(servicios, R.id.et_search, "");
        assertEquals(3, lista.getAdapter().getCount());
        escribir(servicios, R.id.et_search, busqueda);
        // The search must match exactly one service, so item 0 is that service.
        assertEquals(1, lista.getAdapter().getCount());
        shadowOf(lista).performItemClick(0);
        return siguiente(servicios);
    }

    private static void referencia(Consultar consultar, String referencia) {
        LinearLayout campos = consultar.findViewById(R.id.campos);
        ((EditText) campos.getChildAt(campos.getChildCount() - 1)).setText(referencia);
    }

    private Load load(Activity desde) {
        // Gives siguiente's inferred return type the concrete Load type.
        return siguiente(desde);
    }

    /** The bill 0102030405 in SMS mode: its query, the provider's reply, then Pagar; the payment's Load. */
    private Load pagarElectrica(Consultar consultar) {
        referencia(consultar, "0102030405");
        clic(consultar, R.id.btnConsultar);
        idle();
        Load query = load(consultar);
        // cns[2] is a code the app generates, so it is read back rather than predicted: for
        // "CNS;1234;<code>;10;0102030405" it is <code>.
        String[] cns = smsEnviado().split(";");
        assertEquals("CNS;" + CLAVE + ";" + cns[2] + ";10;0102030405", smsEnviado());
        // The reply echoes the code and reference, then gives the amount 25.90, the name and the
        // transaction TRX7.
        smsRecibido("CNS;" + cns[2] + ";0102030405;25.90;MARIA PEREZ;TRX7");
        // Only once Load's result reaches Consultar does the amount appear.
        resultado(consultar, query);
        assertEquals("VALOR: $ 25.90", texto(consultar, R.id.txvalor));
        clic(consultar, R.id.btnPagar);
        idle();
        Load pago = load(consultar);
        // The payment SMS adds the transaction TRX7 and the amount 25.90 to the query's fields.
        assertEquals("PAGO;" + CLAVE + ";" + cns[2] + ";10;0102030405;TRX7;25.90", smsEnviado());
        return pago;
    }

    @Test
    public void pagoWebYConsulta() throws Exception {
        Menu menu = entrar(true);
        actualizar(menu);
        Consultar consultar = abrirServicio(menu, "agua");
        clic(consultar, R.id.btnConsultar);
        // No trailing space here, unlike the login screen's empty-field message.
        assertEquals("¡No Se Aceptan Campos Vacios!", toast());
        referencia(consultar, "123456");
        clic(consultar, R.id.btnConsultar);
        // Pagar is enabled once the web query's reply has arrived.
        esperar(() -> consultar.findViewById(R.id.btnPagar).isEnabled());
        assertEquals("VALOR: $ 18.45", texto(consultar, R.id.txvalor));
        assertEquals("JUAN TORRES", texto(consultar, R.id.txnombre));
        // With an email given, the server later records exactly one mail.
        escribir(consultar, R.id.et_email, "cliente@correo.ec");
        clic(consultar, R.id.btnPagar);
        esperar(() -> "Pago Exitoso Desea Imprimir Recibo".equals(mensaje(dialogo())));
        si(dialogo());
        PrintTest print = siguiente(consultar);
        assertTrue(texto(print, R.id.editText_input).contains("PAGO AGUA POTABLE JUAN TORRES\nREFERENCIA 123456\nVALOR 18.45"));
        // The printer search, left with the back key, stops polling the printer
        PrintSetting busqueda = siguiente(print);
        busqueda.onBackPressed();
        si(dialogo());
        // tv_update is private, so it is read by reflection to check that the polling thread
        // ended.
        java.lang.reflect.Field sondeo = PrintSetting.class.getDeclaredField("tv_update");
        sondeo.setAccessible(true);
        ((Thread) sondeo.get(busqueda)).join(1000);
        assertFalse(((Thread) sondeo.get(busqueda)).isAlive());
        esperar(() -> servidor.correos.size() == 1);
        ConsultarPagos pagos = pulsar(menu, R.id.btnConsultaPagos);
        escribir(pagos, R.id.et_referencia, "123456");
        ((android.widget.Button) pagos.findViewById(R.id.btn_fecha)).setText(hoy("dd/MM/yyyy"));
        clic(pagos, R.id.btn_buscar);
        ListView lista = pagos.findViewById(R.id.lista);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        // The row starts with the reference and then the amount.
        assertTrue(lista.getAdapter().getItem(0).toString().startsWith("123456\n18.45-"));
    }

    @Test
    public void pagoSmsYConsultaLocal() {
        // actualizar turns the toggle to web, so it is switched back off for the SMS payment.
        Menu menu = entrar(false);
        actualizar(menu);
        ((android.widget.ToggleButton) menu.findViewById(R.id.toggBtn)).setChecked(false);
        Consultar consultar = abrirServicio(menu, "electrica");
        Load pago = pagarElectrica(consultar);
        String[] cns = smsEnviado().split(";");
        // "2;1" and "2;2" are parts one and two of a two-part reply carrying the voucher lines.
        smsRecibido("PAGO;" + cns[2] + ";x;2;1;EMPRESA ELECTRICA;REFERENCIA 0102030405");
        smsRecibido("PAGO;" + cns[2] + ";x;2;2;VALOR 25.90");
        // The closing confirmation after both parts lets the payment succeed, and the dialog that
        // follows opens printing.
        smsRecibido("Pago REALIZADO DE FORMA EXITOSA");
        resultado(consultar, pago);
        si(dialogo());
        PrintTest print = siguiente(consultar);
        assertEquals("EMPRESA ELECTRICA\nREFERENCIA 0102030405\nVALOR 25.90\n", texto(print, R.id.editText_input));
        // The lookup lists the confirmed payment and prints its stored voucher
        ConsultarPagos pagos = pulsar(menu, R.id.btnConsultaPagos);
        escribir(pagos, R.id.et_referencia, "0102030405");
        clic(pagos, R.id.btn_buscar);
        ListView lista = pagos.findViewById(R.id.lista);
        // Each listed payment shows its name, then reference, amount and date joined by '-', and a
        // check mark for a confirmed payment.
        assertEquals("EMPRESA ELECTRICA\n0102030405-25.90-" + hoy("dd/MM/yyyy") + "-\u2713", lista.getAdapter().getItem(0).toString());
        shadowOf(lista).performItemClick(0);
        PrintTest voucher = siguiente(pagos);
        assertEquals("EMPRESA ELECTRICA\nREFERENCIA 0102030405\nVALOR 25.90\n", texto(voucher, R.id.editText_input));
        // Dates from the last day of last year to the first of next year hold today's payment
        int anio = Integer.parseInt(hoy("yyyy"));
        escribir(pagos, R.id.et_referencia, "");
        ((android.widget.Button) pagos.findViewById(R.id.btn_fecha)).setText("31/12/" + (anio - 1));
        ((android.widget.Button) pagos.findViewById(R.id.btn_fechahasta)).setText("01/01/" + (anio + 1));
        clic(pagos, R.id.btn_buscar);
        assertEquals(1, lista.getAdapter().getCount());
        // A search that finds nothing leaves the list empty
        escribir(pagos, R.id.et_referencia, "99999999");
        clic(pagos, R.id.btn_buscar);
        // This toast keeps its trailing space.
        assertEquals("No hay Registros ", toast());
        assertEquals(0, lista.getAdapter().getCount());
    }

    @Test
    public void pagoSmsConErrorSeVuelveAConsultar() {
        Menu menu = entrar(false);
        actualizar(menu);
        ((android.widget.ToggleButton) menu.findViewById(R.id.toggBtn)).setChecked(false);
        Consultar consultar = abrirServicio(menu, "telefonia");
        referencia(consultar, "9988776655");
        // Without the SMS permission the query waits for it to be granted
        shadowOf(app).denyPermissions("android.permission.SEND_SMS");
        String login = smsEnviado();
        clic(consultar, R.id.btnConsultar);
        idle();
        Load query = load(consultar);
        assertEquals(login, smsEnviado());
        shadowOf(app).grantPermissions("android.permission.SEND_SMS");
        // Request code 1 with both results 0, which is PackageManager.PERMISSION_GRANTED, lets the
        // waiting query go on.
        query.onRequestPermissionsResult(1, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS"}, new int[]{0, 0});
        String codigo = smsEnviado().split(";")[2];
        smsRecibido("CNS;" + codigo + ";9988776655;13.05;ANA LOPEZ;TRX8");
        resultado(consultar, query);
        clic(consultar, R.id.btnPagar);
        idle();
        Load pago = load(consultar);
        // A plain error reply ends the payment, and its text is shown as a toast.
        smsRecibido("Error en el pago, intente luego");
        resultado(consultar, pago);
        assertEquals("Error en el pago, intente luego", toast());
        // Not confirmed: the lookup asks the provider again, with the account's password
        ConsultarPagos pagos = pulsar(menu, R.id.btnConsultaPagos);
        escribir(pagos, R.id.et_referencia, "9988776655");
        clic(pagos, R.id.btn_buscar);
        ListView lista = pagos.findViewById(R.id.lista);
        // An unconfirmed payment ends in "-x" instead of the check mark.
        assertTrue(lista.getAdapter().getItem(0).toString().endsWith("-x"));
        shadowOf(lista).performItemClick(0);
        idle();
        Load consulta = load(pagos);
        // The lookup sends space-separated fields with the account password and the code: "PAGOCNS
        // 1234 <code>".
        assertEquals("PAGOCNS " + CLAVE + " " + codigo, smsEnviado());
        // "1;1" marks a single-part reply.
        smsRecibido("PAGOCNS;" + codigo + ";x;1;1;TELEFONIA FIJA;VALOR 13.05");
        smsRecibido("Pago REALIZADO DE FORMA EXITOSA");
        resultado(pagos, consulta);
        PrintTest print = siguiente(pagos);
        assertEquals("TELEFONIA FIJA\nVALOR 13.05\n", texto(print, R.id.editText_input));
    }

    @Test
    public void pagoSmsConPartesPerdidas() {
        Menu menu = entrar(false);
        actualizar(menu);
        ((android.widget.ToggleButton) menu.findViewById(R.id.toggBtn)).setChecked(false);
        Consultar consultar = abrirServicio(menu, "electrica");
        Load pago = pagarElectrica(consultar);
        smsRecibido("PAGO;" + smsEnviado().split(";")[2] + ";x;2;1;EMPRESA ELECTRICA;REFERENCIA 0102030405");
        // A minute without the second part asks for it once, and a second minute ends the wait
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        // The retry uses semicolons and asks for part 1 of 1 with TRX7 and 25.90.
        assertEquals("PAGOCNS;" + CLAVE + ";TRX7;1;1;25.90", smsEnviado());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        // A second 61 seconds without the part finishes Load.
        assertTrue(pago.isFinishing());
        resultado(consultar, pago);
        assertEquals("ERROR TIEMPO DE ESPERA SUPERADO", toast());
    }

    @Test
    public void servicioConCamposSoloPorInternet() {
        // The login is SMS and the toggle is off, so this service stays unavailable here even
        // though it works in web mode.
        Menu menu = entrar(false);
        actualizar(menu);
        ((android.widget.ToggleButton) menu.findViewById(R.id.toggBtn)).setChecked(false);
        Consultar consultar = abrirServicio(menu, "agua");
        referencia(consultar, "123456");
        clic(consultar, R.id.btnConsultar);
        assertEquals("Servicio solo disponible con internet!", toast());
        // Pagar stays disabled because no query ran.
        assertFalse(consultar.findViewById(R.id.btnPagar).isEnabled());
    }
}
