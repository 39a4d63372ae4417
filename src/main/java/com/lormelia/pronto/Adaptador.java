/*
 * Holds a name, a code and a label, all set once in the constructor; toString returns the name, so
 * an ArrayAdapter showing these objects lists their names.
 */
package com.lormelia.pronto;

public class Adaptador {
    private String nombre;
    private String codigo;
    private String etiqueta;

    public Adaptador(String nombre, String codigo, String etiqueta) {
        this.nombre = nombre;
        this.codigo = codigo;
        this.etiqueta = etiqueta;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getEtiqueta() {
        return etiqueta;
    }

    @Override
    public String toString() {
        return nombre;
    }
}
