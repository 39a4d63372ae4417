/*
 * Mutable record for one recargas row: a long id, Numero, Valor, Operador, fecha as text and an
 * int confirmacion, set by the constructor in that order. Its field names match the columns in
 * CatalogoRecargasContract.recargasEntry.
 */
package com.lormelia.pronto;

public class CatalogoRecargas {

    /**
     * A long, unlike the int ids in the other catalogue records, so callers storing it must not
     * narrow it to int.
     */
    private long idRecarga;
    private String Numero;
    /**
     * A boxed Float, so it can hold null, and unboxing a null from getValor into a float throws
     * NullPointerException.
     */
    private Float Valor;
    private String Operador;
    private String fecha;
    private int confirmacion;


    public CatalogoRecargas(long idRecarga,String Numero,Float Valor,String Operador, String fecha,int confirmacion){
        super();
        this.idRecarga = idRecarga;
        this.Numero = Numero;
        this.Valor = Valor;
        this.Operador = Operador;
        this.fecha = fecha;
        this.confirmacion = confirmacion;
    }

    public long getIdRecarga() {
        return idRecarga;
    }

    public void setIdRecarga(long idRecarga) {
        this.idRecarga = idRecarga;
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }

    public Float getValor() {
        return Valor;
    }

    public void setValor(Float valor) {
        Valor = valor;
    }

    public String getOperador() {
        return Operador;
    }

    public void setOperador(String operador) {
        Operador = operador;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public int getConfirmacion() {
        return confirmacion;
    }

    public void setConfirmacion(int confirmacion) {
        this.confirmacion = confirmacion;
    }
}
