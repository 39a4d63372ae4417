/*
 * Holds one service catalog row of id, name and quantity, all set once in the constructor; only
 * the id and the name can be read back.
 */
package com.lormelia.pronto;

public class CatalogoServicios {
    private int i_IdServicios;
    private String s_NameServicios;
    private int cantidad;

    public CatalogoServicios(int i_IdServicios, String s_NameServicios, int cantidad) {
        super();
        this.i_IdServicios = i_IdServicios;
        this.s_NameServicios = s_NameServicios;
        this.cantidad = cantidad;
    }

    public int getI_IdServicios() {
        return i_IdServicios;
    }

    public String getS_NameServicios() {
        return s_NameServicios;
    }
}
