/*
 * Constants naming the bancocuenta table and its three columns; Entry also inherits _ID and _COUNT
 * from BaseColumns, and the table and one column share the name "bancocuenta".
 */
package com.lormelia.pronto;

import android.provider.BaseColumns;

public class CatalogoBancosContract {

    public static class Entry implements BaseColumns{
        public static final String TABLE_NAME = "bancocuenta";
        public static final String RESPUESTA = "respuesta";
        public static final String CODIGO = "codigo";
        public static final String BANCOCUENTA = "bancocuenta";
    }




}
