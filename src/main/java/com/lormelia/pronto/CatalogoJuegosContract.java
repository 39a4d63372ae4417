/*
 * Holds the juegos table name and five column names; the constants are lower-case while the values
 * are capitalised, e.g. s_codigo holds "s_Codigo".
 */
package com.lormelia.pronto;

import android.provider.BaseColumns;

public class CatalogoJuegosContract {
    public void CatalogoJuegosContract() {
    }

    public static class JuegosEntry implements BaseColumns {
        public static final String TABLE_NAME = "juegos";
        public static final String s_codigo = "s_Codigo";
        public static final String s_etiqueta = "s_Etiqueta";
        public static final String s_nombre = "s_Nombre";
        public static final String s_operadora = "s_Operadora";
        public static final String s_valor = "s_Valor";
    }

}
