/*
 * Pairs an id with a display name; toString returns the name, so a spinner adapter lists names.
 */
package com.lormelia.pronto;

public class GeneralSpinner {
    private int id;
    public String nombre;

    public GeneralSpinner(int id, String nombre) {
        this.id = id;
        this.nombre = nombre;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return nombre;
    }
}
