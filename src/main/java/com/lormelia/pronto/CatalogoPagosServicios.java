/*
 * Mutable record that holds the same eight fields as CatalogoPagos plus i_IdServicios and
 * s_NameServicios, so one object carries a pagos row together with two more values. Nothing is
 * computed; every field is set once by the constructor and then read or replaced through its
 * getter and setter.
 */
package com.lormelia.pronto;

public class CatalogoPagosServicios {

    private int i_IdPagos;
    private String s_CodigoUnico;
    private String s_CodigoTransacion;
    private int fk_Servicios;
    private String s_Referencia;
    private String s_Valor;
    private String s_Fecha;
    private int ib_confirmacion;
    /**
     * Kept separately from fk_Servicios; the class never checks that the two agree.
     */
    private int i_IdServicios;
    private String s_NameServicios;

    public int getI_IdPagos() {
        return i_IdPagos;
    }

    public void setI_IdPagos(int i_IdPagos) {
        this.i_IdPagos = i_IdPagos;
    }

    public String getS_CodigoUnico() {
        return s_CodigoUnico;
    }

    public void setS_CodigoUnico(String s_CodigoUnico) {
        this.s_CodigoUnico = s_CodigoUnico;
    }

    public String getS_CodigoTransacion() {
        return s_CodigoTransacion;
    }

    public void setS_CodigoTransacion(String s_CodigoTransacion) {
        this.s_CodigoTransacion = s_CodigoTransacion;
    }

    public int getFk_Servicios() {
        return fk_Servicios;
    }

    public void setFk_Servicios(int fk_Servicios) {
        this.fk_Servicios = fk_Servicios;
    }

    public String getS_Referencia() {
        return s_Referencia;
    }

    public void setS_Referencia(String s_Referencia) {
        this.s_Referencia = s_Referencia;
    }

    public String getS_Valor() {
        return s_Valor;
    }

    public void setS_Valor(String s_Valor) {
        this.s_Valor = s_Valor;
    }

    public String getS_Fecha() {
        return s_Fecha;
    }

    public void setS_Fecha(String s_Fecha) {
        this.s_Fecha = s_Fecha;
    }

    public int getIb_confirmacion() {
        return ib_confirmacion;
    }

    public void setIb_confirmacion(int ib_confirmacion) {
        this.ib_confirmacion = ib_confirmacion;
    }

    public int getI_IdServicios() {
        return i_IdServicios;
    }

    public void setI_IdServicios(int i_IdServicios) {
        this.i_IdServicios = i_IdServicios;
    }

    public String getS_NameServicios() {
        return s_NameServicios;
    }

    public void setS_NameServicios(String s_NameServicios) {
        this.s_NameServicios = s_NameServicios;
    }

    /**
     * Unlike CatalogoPagos, arguments follow field declaration order: fk_Servicios is fourth and
     * ib_confirmacion eighth, followed by i_IdServicios and s_NameServicios. For example, (1, "u",
     * "t", 5, "r", "10.00", "f", 0, 5, "n") sets fk_Servicios to 5 and ib_confirmacion to 0. Code
     * that builds both classes can't reuse one argument order.
     */
    public CatalogoPagosServicios(int i_IdPagos, String s_CodigoUnico, String s_CodigoTransacion, int fk_Servicios, String s_Referencia, String s_Valor, String s_Fecha, int ib_confirmacion,int i_IdServicios,String s_NameServicios) {
        super();
        this.i_IdPagos = i_IdPagos;
        this.s_CodigoUnico = s_CodigoUnico;
        this.s_CodigoTransacion = s_CodigoTransacion;
        this.fk_Servicios = fk_Servicios;
        this.s_Referencia = s_Referencia;
        this.s_Valor = s_Valor;
        this.s_Fecha = s_Fecha;
        this.ib_confirmacion = ib_confirmacion;
        this.i_IdServicios = i_IdServicios;
        this.s_NameServicios = s_NameServicios;
    }
}
