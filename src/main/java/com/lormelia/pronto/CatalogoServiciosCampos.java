/*
 * Describes one input field of a service, with every value set once in the constructor and read
 * through getters.
 */
package com.lormelia.pronto;

public class CatalogoServiciosCampos {
    private int intcodigoservicio;
    private String etiqueta;
    private int orden;
    /**
     * Consultar turns a field with 1 here into a spinner whose options Mapeo looks up by the
     * service code and posicion.
     */
    private int datosadicionales;
    /**
     * A 1 marks the field Consultar takes as the bill reference; when several carry it, the lowest
     * index wins.
     */
    private int referencia;
    private int posicion;

    public CatalogoServiciosCampos(int intcodigoservicio, String etiqueta, int orden, int datosadicionales, int referencia, int posicion) {
        super();
        this.intcodigoservicio = intcodigoservicio;
        this.etiqueta = etiqueta;
        this.orden = orden;
        this.datosadicionales = datosadicionales;
        this.referencia = referencia;
        this.posicion = posicion;
    }

    public int getIntcodigoservicio() {
        return intcodigoservicio;
    }

    public String getEtiqueta() {
        return etiqueta;
    }

    public int getDatosadicionales() {
        return datosadicionales;
    }

    public int getReferencia() {
        return referencia;
    }

    public int getPosicion() {
        return posicion;
    }
}
