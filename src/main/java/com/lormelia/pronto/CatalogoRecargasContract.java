/*
 * Names the recargas table and its six columns, each constant equal to its own name; recargasEntry
 * also inherits _ID and _COUNT from BaseColumns next to its own idRecarga column.
 */
package com.lormelia.pronto;

import android.provider.BaseColumns;

public class CatalogoRecargasContract {

    public static class recargasEntry implements BaseColumns {
        public static final String TABLE_NAME = "recargas";
        public static final String idRecarga = "idRecarga";
        public static final String Numero = "Numero";
        public static final String Valor = "Valor";
        public static final String Operador = "Operador";
        public static final String fecha = "fecha";
        public static final String confirmacion = "confirmacion";
    }



}
