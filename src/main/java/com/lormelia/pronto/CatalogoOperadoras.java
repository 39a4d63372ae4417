/*
 * Mutable record with one int and two string fields and no declared constructor, so a new instance
 * starts at 0 and null until its setters are called.
 */
package com.lormelia.pronto;

public class CatalogoOperadoras {

    private int intCodigoOperadora;
    private String vchNombreOperadora;
    private String vchCodigoOperadora;

    public int getIntCodigoOperadora() {
        return intCodigoOperadora;
    }

    public void setIntCodigoOperadora(int intCodigoOperadora) {
        this.intCodigoOperadora = intCodigoOperadora;
    }

    public String getVchNombreOperadora() {
        return vchNombreOperadora;
    }

    public void setVchNombreOperadora(String vchNombreOperadora) {
        this.vchNombreOperadora = vchNombreOperadora;
    }

    public String getVchCodigoOperadora() {
        return vchCodigoOperadora;
    }

    public void setVchCodigoOperadora(String vchCodigoOperadora) {
        this.vchCodigoOperadora = vchCodigoOperadora;
    }
}
