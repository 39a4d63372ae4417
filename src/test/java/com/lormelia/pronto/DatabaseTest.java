/*
 * Opens Database on the test application and checks that each of the thirteen named tables exists.
 * It also checks the column layouts of juegos, Servicios, Streaming and Paquetes. After closing
 * it, Mapeo is used to write and read back the firstRun key and to read the phone value that is
 * already stored.
 */
package com.lormelia.pronto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * A LIMIT 0 query returns no rows but still carries the column names. Each name is followed by
     * one space, so two columns come out as "a b " with a trailing space.
     */
    private static String columnas(SQLiteDatabase db, String tabla) {
        StringBuilder nombres = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT * FROM " + tabla + " LIMIT 0", null)) {
            for (String n : c.getColumnNames()) nombres.append(n).append(' ');
        }
        return nombres.toString();
    }

    @Test
    public void abreConTodasLasTablas() {
        Database database = new Database(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = database.getWritableDatabase();
        for (String tabla : new String[]{"Parametros", "Servicios", "pagos", "Filas", "Operadoras", "ServiciosCamposAdicionales",
                "ServiciosCampos", "bancocuenta", "recargasInternacionales", "juegos", "Paquetes", "Streaming", "recargas"}) {
            assertTrue(tabla, database.isTableExists(db, tabla));
        }
        assertTrue(columnas(db, "juegos").contains("s_Etiqueta"));
        assertTrue(columnas(db, "Servicios").contains("s_Categoria"));
        // An exact match, so the count and the order of the Streaming columns are both fixed.
        assertEquals("st_codigoproducto st_nombreproducto st_valorproducto st_operadora st_subcodigoproducto "
                + "st_clienteidentificacion st_clientetelefonocontacto st_email st_etiqueta ", columnas(db, "Streaming"));
        // The three columns must be adjacent and in this order.
        assertTrue(columnas(db, "Paquetes").contains("vchOperadora vchValorProducto vchEtiqueta"));
        database.close();
        // AccountData writes firstRun with an update, so the row must exist
        Mapeo orm = new Mapeo(RuntimeEnvironment.getApplication());
        orm.putString("firstRun", "tienda1_1234");
        // "sin fila" would come back only if no value were stored.
        assertEquals("tienda1_1234", orm.getString("firstRun", "sin fila"));
        // Nothing in this test writes phone; it already holds the same number as the SMS short
        // code.
        assertEquals("7177", orm.getString("phone", ""));
    }
}
