/*
 * Drives the shop's screens under Robolectric after entrar(false). Each test presses buttons and
 * reads the command captured by smsEnviado. It then feeds provider replies through smsRecibido and
 * checks where each reply surfaces: a dialog, a list row, a toast, the stored account data or the
 * text handed to PrintTest. Printed top-ups go through a Load screen, which gathers multi-part REC
 * replies and hands its result back through resultado. Tests that need catalogs fill them with
 * actualizar first and then uncheck toggBtn.
 */
package com.lormelia.pronto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** What the shop does in SMS mode, from Acceso: commands go to the short code, replies come back as SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest extends Prueba {

    /** The catalogs come from the web update; the test then goes on in SMS mode. */
    private Menu entrarConCatalogos() {
        Menu menu = entrar(false);
        actualizar(menu);
        ((android.widget.ToggleButton) menu.findViewById(R.id.toggBtn)).setChecked(false);
        return menu;
    }

    @Test
    public void saldo() {
        Menu menu = entrar(false);
        clic(menu, R.id.btnSaldo);
        // The balance request is the bare word SALDO with no key, and it goes to CORTO.
        assertEquals("SALDO", smsEnviado());
        assertEquals(CORTO, smsDestino());
        smsRecibido("Saldo disponible 100.00");
        // The reply's text is shown unchanged as the latest dialog's message.
        assertEquals("Saldo disponible 100.00", mensaje(dialogo()));
    }

    @Test
    public void ultimosMovimientos() {
        Menu menu = entrar(false);
        Movimientos movimientos = pulsar(menu, R.id.btnMovimientos);
        // Unlike SALDO, the movements request carries the key after the command word.
        assertEquals("MOVIMIENTOS " + CLAVE, smsEnviado());
        smsRecibido("17/12 RECARGA 0991234567 10.00");
        smsRecibido("16/12 PAQUETE 0997654321 3.00");
        ListView lista = movimientos.findViewById(R.id.lista);
        // Each reply adds one row in arrival order, so the second reply, dated 16/12, is item 1.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("16/12 PAQUETE 0997654321 3.00", lista.getAdapter().getItem(1));
    }

    @Test
    public void recargaSinImprimirYCntTv() {
        Menu menu = entrar(false);
        Recargas recargas = pulsar(menu, R.id.btnRecargas);
        escribir(recargas, R.id.txClaro, "0991234567");
        escribir(recargas, R.id.txvclaro, "10");
        clic(recargas, R.id.btnRClaro);
        no(dialogo());
        // Answering no to the dialog still sends the command: operator code 9, the key, the
        // number, and the typed 10 written as 10.0.
        assertEquals("9 " + CLAVE + " 0991234567 10.0", smsEnviado());
        // The provider's reply shows once
        smsRecibido("Recarga de 10.0 realizada");
        // Every shown dialog is counted, not only the latest, so a reply shown twice would give 2.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().stream().filter(d -> "Recarga de 10.0 realizada".equals(mensaje((android.app.AlertDialog) d))).count());
        escribir(recargas, R.id.txCntTV, "0987654321");
        escribir(recargas, R.id.txvCntTV, "15");
        clic(recargas, R.id.btnReCntTv);
        no(dialogo());
        // CNT TV uses code 3, and the typed 15 likewise becomes 15.0.
        assertEquals("3 " + CLAVE + " 0987654321 15.0", smsEnviado());
    }

    /** A Movistar top-up of 5.0 to 0991234567, confirmed to wait for its receipt. */
    private Recargas recargaMovistar() {
        Menu menu = entrar(false);
        Recargas recargas = pulsar(menu, R.id.btnRecargas);
        escribir(recargas, R.id.txMovistar, "0991234567");
        escribir(recargas, R.id.txvMovistar, "5");
        clic(recargas, R.id.btnRMovistar);
        // Answering yes leads to the Load screen that siguiente returns next.
        si(dialogo());
        return recargas;
    }

    @Test
    public void recargaImpresa() {
        Recargas recargas = recargaMovistar();
        Load load = siguiente(recargas);
        // A confirmed print adds a fifth word to the command; index 4 of the split takes that
        // code, which each REC part carries in its second field.
        String codigo = smsEnviado().split(" ")[4];
        // The first four words match the unprinted form: code 4 for Movistar, then the key, the
        // number and 5.0.
        assertTrue(smsEnviado().startsWith("4 " + CLAVE + " 0991234567 5.0 "));
        // Part 2 of 2 arrives first; the fourth and fifth REC fields give the total and the part's
        // index.
        smsRecibido("REC;" + codigo + ";x;2;2;VALOR 5.0;APROBADA");
        smsRecibido("REC;" + codigo + ";x;2;1;RECARGA MOVISTAR;NUMERO 0991234567");
        smsRecibido("Recarga REALIZADO DE FORMA EXITOSA");
        // Load finishes with RESULT_OK once both parts and the closing message have come in.
        assertEquals(Activity.RESULT_OK, shadowOf(load).getResultCode());
        resultado(recargas, load);
        PrintTest print = siguiente(recargas);
        // Fields after the fifth become one line each, ordered by part index, so part 1's two
        // lines lead; the same text reaches the printer.
        assertEquals("RECARGA MOVISTAR\nNUMERO 0991234567\nVALOR 5.0\nAPROBADA\n", texto(print, R.id.editText_input));
        assertEquals("RECARGA MOVISTAR\nNUMERO 0991234567\nVALOR 5.0\nAPROBADA\n", imprimir(print));
    }

    @Test
    public void recargaConPartePerdida() {
        Recargas recargas = recargaMovistar();
        Load load = siguiente(recargas);
        smsRecibido("REC;" + smsEnviado().split(" ")[4] + ";x;2;1;RECARGA MOVISTAR;NUMERO 0991234567");
        // A minute without the second part ends the wait: a top-up names no part to ask for again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(load.isFinishing());
        resultado(recargas, load);
        // Back on Recargas, the timeout shows as the toast Timeout.
        assertEquals("Timeout", toast());
    }

    @Test
    public void paqueteDeDatos() {
        Menu menu = entrarConCatalogos();
        Paquetes paquetes = pulsar(menu, R.id.btnPaquetes);
        clic(paquetes, R.id.btnpaquete);
        assertEquals("¡No Se Aceptan Campos Vacios!", toast());
        elegir(paquetes, R.id.sppaq, 1);
        escribir(paquetes, R.id.txNumRecarga, "0991234567");
        clic(paquetes, R.id.btnpaquete);
        // Item 1 of sppaq plus a number gives PD1, the key and the number, with no value; a toast
        // then asks the user to wait.
        assertEquals("PD1 " + CLAVE + " 0991234567", smsEnviado());
        assertEquals("Solicitud Enviada. ¡Espere Respuesta!", toast());
        // Left with the back key, the screen no longer listens for the provider's SMS
        paquetes.onBackPressed();
        idle();
        // Receivers are matched by enclosing class, so an anonymous or inner receiver declared in
        // Paquetes counts.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver.getClass().getEnclosingClass() == Paquetes.class));
    }

    @Test
    public void recargaDeJuegos() {
        Menu menu = entrarConCatalogos();
        Juegos juegos = pulsar(menu, R.id.btn_juegos);
        clic(juegos, R.id.btnpaquete);
        assertEquals("¡No Se Aceptan Campos Vacios!", toast());
        elegir(juegos, R.id.sp_producto, 2);
        elegir(juegos, R.id.sp_valor, 1);
        escribir(juegos, R.id.txNumRecarga, "jugador@correo.ec");
        clic(juegos, R.id.btnpaquete);
        // Item 2 of sp_producto and item 1 of sp_valor give code XB1; an email reference is sent
        // as typed.
        assertEquals("XB1 " + CLAVE + " jugador@correo.ec", smsEnviado());
    }

    @Test
    public void deposito() {
        Menu menu = entrarConCatalogos();
        Deposito deposito = pulsar(menu, R.id.btnDepositos);
        escribir(deposito, R.id.txNdeposito, "778899");
        escribir(deposito, R.id.txMonto, "50");
        clic(deposito, R.id.btnDeposito);
        // Without a bank account chosen in sp01, the deposit is refused with this toast.
        assertEquals("¡Selecione el banco y numero de cuenta!", toast());
        elegir(deposito, R.id.sp01, 2);
        clic(deposito, R.id.btnDeposito);
        // Item 2 of sp01 gives bank code B02. The amount goes as typed (50, not 50.0), and the
        // date goes as ddMMyyyy with no separators.
        assertEquals("DEPOSITO " + CLAVE + " B02 778899 50 " + hoy("ddMMyyyy"), smsEnviado());
    }

    @Test
    public void cambioDeClave() {
        Menu menu = entrar(false);
        CambioClave cambio = pulsar(menu, R.id.btnNvaClave);
        escribir(cambio, R.id.et_pass, "0000");
        escribir(cambio, R.id.txcontrasenia, "9999");
        escribir(cambio, R.id.txcontraseniaconfir, "9999");
        clic(cambio, R.id.btnCclave);
        // A current key other than CLAVE is refused with a toast.
        assertEquals("¡Clave ingresada es incorrecta!", toast());
        escribir(cambio, R.id.et_pass, CLAVE);
        escribir(cambio, R.id.txcontrasenia, "9999");
        escribir(cambio, R.id.txcontraseniaconfir, "9999");
        clic(cambio, R.id.btnCclave);
        assertEquals("CAMBIOCLAVE " + CLAVE + " 9999", smsEnviado());
        smsRecibido("Clave modificada con exito");
        // After the confirmation reply, the stored password is the new 9999; confirming the next
        // dialog returns to Acceso.
        assertEquals("9999", AccountData.getInstance(cambio).getPassword());
        si(dialogo());
        assertEquals(Acceso.class.getName(), ultima(cambio));
    }

    @Test
    public void herramientasEImpresora() {
        Menu menu = entrar(false);
        Herramientas herramientas = pulsar(menu, R.id.btnherramientas);
        assertEquals("VERSION 2", texto(herramientas, R.id.VersionAct));
        assertEquals(CambioClave.class.getName(), ((Activity) pulsar(herramientas, R.id.btnNvaClave)).getClass().getName());
        // Herramientas opens the same CambioClave and ConsultarPagos screens as the menu buttons.
        assertEquals(ConsultarPagos.class.getName(), ((Activity) pulsar(herramientas, R.id.btnConsultaPagos)).getClass().getName());
        PrintTest print = pulsar(herramientas, R.id.btnImpresora);
        // The printer check prints the single line VERIFICACION IMPRESORA.
        assertEquals("VERIFICACION IMPRESORA\n", imprimir(print));
    }

    @Test
    public void soloConInternet() {
        Menu menu = entrar(false);
        clic(menu, R.id.btnActualizar);
        // After entrar(false), both the update and international top-ups answer with a toast
        // saying internet is needed.
        assertEquals("Actualizacion solo disponible con internet!", toast());
        clic(menu, R.id.btnRecargasInt);
        assertEquals("Recarga solo disponible con internet!", toast());
        ConsultarPagos pagos = pulsar(menu, R.id.btnConsultaPagos);
        clic(pagos, R.id.btn_buscar);
        // An empty payment search asks for dates or a reference; the web path's wording differs.
        assertEquals("Ingrese Fechas o Referencia ", toast());
    }

    @Test
    public void salir() {
        Menu menu = entrar(false);
        clic(menu, R.id.btnSalir);
        assertTrue(menu.isFinishing());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver.getClass().getEnclosingClass() == Menu.class));
        assertEquals("", AccountData.getInstance(menu).getUser());
        // Exit leaves no receiver nested in Menu, and the user and password read back as empty
        // strings rather than null.
        assertEquals("", AccountData.getInstance(menu).getPassword());
    }

    @Test
    public void recepcionSmsDelProveedor() {
        ShadowLog.clear();
        smsRecibido("Promocion del dia");
        // This provider text is logged at verbose level under the tag OTRO_2->, with no screen
        // opened first.
        assertTrue(ShadowLog.getLogsForTag("OTRO_2->").stream().anyMatch(l -> l.msg.equals("Promocion del dia") && l.type == Log.VERBOSE));
    }

    @Test
    public void actualizarPaquetes() {
        Menu menu = entrarConCatalogos();
        Paquetes paquetes = pulsar(menu, R.id.btnPaquetes);
        clic(paquetes, R.id.imagentitle);
        si(dialogo());
        Update update = siguiente(paquetes);
        // Touching the title image asks whether to update, and yes starts Update; esperar polls
        // until Update finishes before its result code is read.
        esperar(update::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        resultado(paquetes, update);
        // Given RESULT_OK, Paquetes reports Actualización Exitosa in a dialog.
        assertEquals("Actualización Exitosa", mensaje(dialogo()));
        // A reopened Paquetes lists the refreshed packages whole
        Paquetes nuevo = pulsar(menu, R.id.btnPaquetes);
        elegir(nuevo, R.id.sppaq, 1);
        // Item 1 reads as the price and then the name, and the label reads NUMERO TEL:.
        assertEquals("$ 3.00 PAQUETE 1GB 7 DIAS", texto(nuevo, R.id.txpaqselect));
        assertEquals("NUMERO TEL:", texto(nuevo, R.id.et_etiqueta));
    }
}
