/*
 * Mutable record for one bank-account entry, holding an int respuesta, a codigoBanco and a
 * BancoCuenta text, filled by the constructor and changed through setters.
 */
package com.lormelia.pronto;

public class CatalogoBancos {

    private int respuesta;
    private String codigoBanco;
    private String BancoCuenta;

    public CatalogoBancos(int respuesta, String codigoBanco, String bancoCuenta){
        super();
        this.respuesta = respuesta;
        this.codigoBanco = codigoBanco;
        // No "this." is needed here because the field starts with a capital B and the parameter
        // doesn't.
        BancoCuenta = bancoCuenta;
    }

    public int getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(int respuesta) {
        this.respuesta = respuesta;
    }

    public String getCodigoBanco() {
        return codigoBanco;
    }

    public void setCodigoBanco(String codigoBanco) {
        this.codigoBanco = codigoBanco;
    }

    public String getBancoCuenta() {
        return BancoCuenta;
    }

    public void setBancoCuenta(String bancoCuenta) {
        BancoCuenta = bancoCuenta;
    }
}
