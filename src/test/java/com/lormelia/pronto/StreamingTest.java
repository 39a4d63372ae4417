/*
 * Buys a streaming plan from the Streaming screen twice. With toggBtn checked, the sale reaches
 * servidor's transaction list; unchecked, it goes out as an SMS command built from the chosen
 * items. Both runs log in and update the catalogs first.
 */
package com.lormelia.pronto;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamingTest extends Prueba {

    /**
     * Logs in and updates, then sets toggBtn to the requested mode before Streaming opens.
     */
    private Streaming abrirStreaming(boolean web) {
        Menu menu = entrar(true);
        actualizar(menu);
        ((android.widget.ToggleButton) menu.findViewById(R.id.toggBtn)).setChecked(web);
        return pulsar(menu, R.id.btn_streaming);
    }

    @Test
    public void compraWeb() {
        Streaming streaming = abrirStreaming(true);
        elegir(streaming, R.id.sp_operadora, 2);
        elegir(streaming, R.id.sp_producto, 1);
        assertEquals("PLAN MENSUAL", texto(streaming, R.id.txpaqselect));
        assertEquals(View.VISIBLE, streaming.findViewById(R.id.et_identificacion).getVisibility());
        // This product shows the identification field and hides the email field.
        assertEquals(View.GONE, streaming.findViewById(R.id.et_email).getVisibility());
        clic(streaming, R.id.btnpaquete);
        assertEquals("¡No Se Aceptan Campos Vacios!", toast());
        escribir(streaming, R.id.txNumRecarga, "0991234567");
        escribir(streaming, R.id.et_identificacion, "0912345678");
        clic(streaming, R.id.btnpaquete);
        esperar(() -> "Recarga Exitosa".equals(toast()));
        // The server records the plan's 8.99 as pro_Valor.
        assertEquals("8.99", servidor.transacciones.get(0).get("pro_Valor"));
    }

    @Test
    public void compraSms() {
        Streaming streaming = abrirStreaming(false);
        elegir(streaming, R.id.sp_operadora, 1);
        elegir(streaming, R.id.sp_producto, 2);
        escribir(streaming, R.id.txNumRecarga, "cuenta@correo.ec");
        clic(streaming, R.id.btnpaquete);
        // Item 1 of the operators and item 2 of the products give code ST2, sent with the key and
        // the email as typed.
        assertEquals("ST2 " + CLAVE + " cuenta@correo.ec", smsEnviado());
    }
}
