/*
 * Holds the Filas table name and its five column names as constants, each equal to its own name;
 * FilasEntry also inherits _ID and _COUNT from BaseColumns.
 */
package com.lormelia.pronto;

import android.provider.BaseColumns;

public class CatalogoFilasContract {
    public void CatalogoFilasContract() {
    }

    public static class FilasEntry implements BaseColumns {
        public static final String TABLE_NAME = "Filas";
        public static final String i_IdFila = "i_IdFila";
        public static final String i_CantFilas = "i_CantFilas";
        public static final String i_Fila = "i_Fila";
        public static final String s_ValorFila = "s_ValorFila";
        public static final String fk_i_IdPagos = "fk_i_IdPagos";
    }

}
