/*
 * Names the Operadoras table and its three columns, each value spelled exactly like the field of
 * the same name in CatalogoOperadoras; Entry also inherits _ID and _COUNT.
 */
package com.lormelia.pronto;

import android.provider.BaseColumns;

public class CatalogoOperadorasContract {

    public static class Entry implements BaseColumns {
        public static final String TABLE_NAME = "Operadoras";
        public static final String intCodigoOperadora= "intCodigoOperadora";
        public static final String vchNombreOperadora="vchNombreOperadora";
        public static final String vchCodigoOperadora="vchCodigoOperadora";
    }



}
