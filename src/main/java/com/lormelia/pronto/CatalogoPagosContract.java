/*
 * Constants naming the pagos table and its nine columns, each equal to its own name; PagosEntry
 * also inherits _ID and _COUNT from BaseColumns, and i_Filas has no matching field in
 * CatalogoPagos.
 */
package com.lormelia.pronto;

import android.provider.BaseColumns;

public class CatalogoPagosContract {
    public void CatalogoPagosContract() {
    }

    public static class PagosEntry implements BaseColumns {
        public static final String TABLE_NAME = "pagos";
        public static final String i_IdPagos = "i_IdPagos";
        public static final String s_CodigoUnico = "s_CodigoUnico";
        public static final String s_CodigoTransacion = "s_CodigoTransacion";
        public static final String s_Referencia = "s_Referencia";
        public static final String s_Valor = "s_Valor";
        public static final String s_Fecha = "s_Fecha";
        public static final String fk_Servicios = "fk_Servicios";
        public static final String ib_Confirmacion = "ib_Confirmacion";
        public static final String i_Filas = "i_Filas";
    }

}
