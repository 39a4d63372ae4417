/*
 * Drives the shop's screens after entrar(true), against the server held in servidor, whose
 * transacciones and depositos lists show what each request recorded. Answers arrive after the
 * click, so most tests poll with esperar until a toast, dialog, list or server list changes.
 * Screens built from catalogs call actualizar first, and the catalog test reads the loaded data
 * back through Mapeo. Payment search with receipt reprint and the start-of-day version check close
 * the file.
 */
package com.lormelia.pronto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

/** What the shop does in web mode, from Acceso, against the provider's stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends Prueba {

    /**
     * Opens Recargas and submits a Claro top-up, leaving any wait for the answer to the caller.
     */
    private Recargas recargar(Menu menu, String numero, String valor) {
        Recargas recargas = pulsar(menu, R.id.btnRecargas);
        escribir(recargas, R.id.txClaro, numero);
        escribir(recargas, R.id.txvclaro, valor);
        clic(recargas, R.id.btnRClaro);
        return recargas;
    }

    @Test
    public void claveErrada() {
        Acceso acceso = abrir(Acceso.class);
        ((android.widget.ToggleButton) acceso.findViewById(R.id.toggBtn)).setChecked(true);
        escribir(acceso, R.id.txUsuario, USUARIO);
        escribir(acceso, R.id.txClave, "0000");
        clic(acceso, R.id.btnEnviar);
        esperar(() -> "Datos Incorrectos".equals(toast()));
        // Besides the toast, no password is kept.
        assertEquals("", AccountData.getInstance(acceso).getPassword());
    }

    @Test
    public void saldo() {
        Menu menu = entrar(true);
        clic(menu, R.id.btnSaldo);
        esperar(() -> toast() != null && toast().startsWith("SALDO"));
        // All three lines show: 100.00 without commission plus 4.50 commission gives the total
        // 104.50.
        assertEquals("SALDO SIN COMISION 100.00 \n SALDO CON COMISION 4.50\n SALDO TOTAL 104.50", toast());
    }

    @Test
    public void recargaConRecibo() {
        Menu menu = entrar(true);
        Recargas recargas = recargar(menu, "0991234567", "10");
        esperar(() -> "Recarga Exitosa Desea Imprimir Recibo".equals(mensaje(dialogo())));
        si(dialogo());
        // Yes to the print offer leads to PrintTest.
        PrintTest print = siguiente(recargas);
        // No printer connected yet: its setup is offered, then each receipt line prints on its own
        assertTrue(imprimir(print).contains("\nRECARGA CLARO\nREFERENCIA 0991234567\nVALOR 10.00\n"));
    }

    @Test
    public void recargaConErrores() {
        Menu menu = entrar(true);
        recargar(menu, "099123456", "10");
        // A nine-digit number is refused at once, with no wait for the server.
        assertEquals("Numero Celular Incorrecto", toast());
        recargar(menu, "0991234567", "500");
        esperar(() -> "Saldo Insuficiente".equals(toast()));
        // The 500 top-up passes that check, but the server answers Saldo Insuficiente, and neither
        // attempt is recorded.
        assertTrue(servidor.transacciones.isEmpty());
    }

    @Test
    public void ultimosMovimientos() {
        Menu menu = entrar(true);
        recargar(menu, "0991234567", "10");
        // Waits for the sale to be recorded before movements are asked for.
        esperar(() -> servidor.transacciones.size() == 1);
        Movimientos movimientos = pulsar(menu, R.id.btnMovimientos);
        ListView lista = movimientos.findViewById(R.id.lista);
        esperar(() -> lista.getAdapter() != null);
        // Rows join fields with vertical bars: the number, the value with two decimals, then the
        // status.
        assertTrue(lista.getAdapter().getItem(0).toString().contains("| 0991234567 | 10.00 | APROBADA"));
    }

    @Test
    public void paqueteDeDatos() {
        Menu menu = entrar(true);
        actualizar(menu);
        Paquetes paquetes = pulsar(menu, R.id.btnPaquetes);
        elegir(paquetes, R.id.sppaq, 2);
        // Item 2 of sppaq shows the price and then the name; the sale records 10.00 as pro_Valor.
        assertEquals("$ 10.00 PAQUETE 3GB 30 DIAS", texto(paquetes, R.id.txpaqselect));
        escribir(paquetes, R.id.txNumRecarga, "0991234567");
        clic(paquetes, R.id.btnpaquete);
        esperar(() -> "Recarga Exitosa".equals(toast()));
        assertEquals("10.00", servidor.transacciones.get(0).get("pro_Valor"));
    }

    @Test
    public void recargaDeJuegos() {
        Menu menu = entrar(true);
        actualizar(menu);
        Juegos juegos = pulsar(menu, R.id.btn_juegos);
        elegir(juegos, R.id.sp_producto, 1);
        elegir(juegos, R.id.sp_valor, 1);
        assertEquals("$ 1.00 100 DIAMANTES", texto(juegos, R.id.txpaqselect));
        escribir(juegos, R.id.txNumRecarga, "55667788");
        clic(juegos, R.id.btnpaquete);
        esperar(() -> "Recarga Exitosa".equals(toast()));
        // The games field takes a player ID, which is recorded as pro_Referencia.
        assertEquals("55667788", servidor.transacciones.get(0).get("pro_Referencia"));
    }

    @Test
    public void recargaInternacional() {
        Menu menu = entrar(true);
        actualizar(menu);
        RecargasInternacionales ri = pulsar(menu, R.id.btnRecargasInt);
        clic(ri, R.id.btnrecargaint);
        assertEquals("SELECCIONE EL PRODUCTO QUE DESEA UTILIZAR", toast());
        elegir(ri, R.id.sp_pais, 1);
        elegir(ri, R.id.sp_operadora, 1);
        elegir(ri, R.id.sp_productos, 1);
        elegir(ri, R.id.sp_valores, 1);
        escribir(ri, R.id.txNumRecarga, "573001234567");
        escribir(ri, R.id.et_nombrecliente, "PEDRO GOMEZ");
        escribir(ri, R.id.et_Identificacion, "0911111111");
        clic(ri, R.id.btnrecargaint);
        esperar(() -> "Recarga Exitosa Desea Imprimir Recibo".equals(mensaje(dialogo())));
        si(dialogo());
        PrintTest print = siguiente(ri);
        // The receipt carries the chosen value's line, CLARO CO 10000 COP.
        assertTrue(imprimir(print).contains("\nCLARO CO 10000 COP\n"));
    }

    @Test
    public void deposito() {
        Menu menu = entrar(true);
        actualizar(menu);
        Deposito deposito = pulsar(menu, R.id.btnDepositos);
        elegir(deposito, R.id.sp01, 1);
        escribir(deposito, R.id.txNdeposito, "778899");
        escribir(deposito, R.id.txMonto, "50");
        clic(deposito, R.id.btnDeposito);
        esperar(() -> "Deposito, Realizado.".equals(toast()));
        assertEquals("B01", servidor.depositos.get(0).get("pro_CodigoBanco"));
        // Item 1 of sp01 records bank code B01, and the date goes as yyyy-MM-dd, unlike the
        // ddMMyyyy of the SMS command.
        assertEquals(hoy("yyyy-MM-dd"), servidor.depositos.get(0).get("pro_FechaDeposito"));
    }

    @Test
    public void cambioDeClave() {
        Menu menu = entrar(true);
        CambioClave cambio = pulsar(menu, R.id.btnNvaClave);
        escribir(cambio, R.id.et_pass, CLAVE);
        escribir(cambio, R.id.txcontrasenia, "9999");
        escribir(cambio, R.id.txcontraseniaconfir, "9998");
        clic(cambio, R.id.btnCclave);
        assertEquals("¡Claves Diferentes, Verifique!", toast());
        escribir(cambio, R.id.et_pass, CLAVE);
        escribir(cambio, R.id.txcontrasenia, "9999");
        escribir(cambio, R.id.txcontraseniaconfir, "9999");
        clic(cambio, R.id.btnCclave);
        esperar(() -> "Cambio de Clave, Realizada".equals(toast()));
        assertEquals(Acceso.class.getName(), ultima(cambio));
        // After a web key change, the app returns to Acceso and the stored password is empty,
        // unlike the SMS path, which stores the new key.
        assertEquals("", AccountData.getInstance(cambio).getPassword());
    }

    /**
     * Clicks a date button, then sets the latest dialog to today and confirms it; the cast
     * requires that dialog to be a DatePickerDialog. The idle call after each click lets the
     * dialog appear and its choice be handled.
     */
    private void fecha(ConsultarPagos pagos, int boton) {
        pagos.findViewById(boton).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        ((DatePickerDialog) d).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        ((DatePickerDialog) d).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void consultaDePagosYRecibo() throws InterruptedException {
        Menu menu = entrar(true);
        recargar(menu, "0991111111", "10");
        esperar(() -> servidor.transacciones.size() == 1);
        // The app's transaction id is a timestamp to the second
        Thread.sleep(1100);
        // Starting this sale a second later gives it an id of its own.
        recargar(menu, "0992222222", "20");
        esperar(() -> servidor.transacciones.size() == 2);
        ConsultarPagos pagos = pulsar(menu, R.id.btnConsultaPagos);
        clic(pagos, R.id.btn_buscar);
        // Web mode's empty-search toast asks only for dates.
        assertEquals("Ingrese Fechas ", toast());
        fecha(pagos, R.id.btn_fecha);
        // The chosen date shows on the button as dd/MM/yyyy.
        assertEquals(hoy("dd/MM/yyyy"), texto(pagos, R.id.btn_fecha));
        clic(pagos, R.id.btn_buscar);
        ListView lista = pagos.findViewById(R.id.lista);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 2);
        // A second search by reference: its row must give its own receipt
        escribir(pagos, R.id.et_referencia, "0992222222");
        clic(pagos, R.id.btn_buscar);
        esperar(() -> lista.getAdapter().getCount() == 1);
        shadowOf(lista).performItemClick(0);
        esperar(() -> PrintTest.class.getName().equals(ultima(pagos)));
        PrintTest print = siguiente(pagos);
        // Filtering leaves only the 20.00 sale, and its row opens PrintTest with that sale, not
        // the first one.
        assertTrue(texto(print, R.id.editText_input).contains("REFERENCIA 0992222222\nVALOR 20.00"));
        // A search that finds nothing leaves the list empty
        escribir(pagos, R.id.et_referencia, "0999999999");
        clic(pagos, R.id.btn_buscar);
        esperar(() -> lista.getAdapter().getCount() == 0);
    }

    @Test
    public void actualizarCatalogos() {
        Menu menu = entrar(true);
        actualizar(menu);
        // The update writes seed_script.sql into the app's files directory.
        assertTrue(new File(menu.getFilesDir(), "seed_script.sql").exists());
        Mapeo orm = new Mapeo(menu);
        assertEquals(3, orm.obtenerServicios(true).size());
        assertEquals(2, orm.SpinnerCampos("11", "2").size());
        assertEquals(3, orm.paquetes().size());
        assertEquals(3, orm.ObtenerBancos().size());
        assertEquals(3, orm.getPaisesRecargas().size());
        // Each catalog read through Mapeo holds the rows the update loaded: three in most cases,
        // and two for SpinnerCampos with 11 and 2.
        assertEquals(3, orm.getStreamingnombre().size());
        // Quotes in a catalog's values come through whole
        assertEquals("$ 25.00 TARJETA 25 USD \"PLAYER'S PACK\"", orm.getJuegosValores("XBOX").get(1).getNombre());
        // The update also stores phone as 7177.
        assertEquals("7177", orm.getString("phone", ""));
        // A stored voucher survives a second update, and the international catalog is not doubled
        orm.agregarFilas(1, 1, 0, "VOUCHER");
        actualizar(menu);
        // The voucher row from agregarFilas is still the only row under 1.
        assertEquals(1, orm.obtenerFilas(1).size());
        // Three values here after two updates means the international rows were not added twice.
        assertEquals(3, orm.getValoresRecInt("COLOMBIA", "CLARO CO", "RECARGA").size());
    }

    @Test
    public void versionAlIniciarElDia() {
        Menu menu = entrar(true);
        // Backdating the stored date makes the next Menu run its start-of-day check.
        AccountData.getInstance(menu).setDate(menu, "2000-01-01");
        Menu nuevo = abrir(Menu.class);
        // Polling for both version 7 and a closed dialog avoids reading in the middle of the
        // check.
        esperar(() -> "7".equals(new Mapeo(nuevo).getVersion()) && !dialogo().isShowing());
        assertEquals(hoy("yyyy-MM-dd"), AccountData.getInstance(nuevo).getDate());
        // The stored date moves to today, and the services catalog is filled.
        assertEquals(3, new Mapeo(nuevo).obtenerServicios(true).size());
    }
}
