/*
 * Mutable record for a paquete entry. The constructor sets only vchNombrePaquete and
 * vchCodigoPaquete, so intCodigoPaquete reads 0 until setIntCodigoPaquete is called; the name and
 * code can be replaced later through their setters.
 */
package com.lormelia.pronto;

public class CatalogoPaquetes {

    private int intCodigoPaquete;
    private String vchNombrePaquete;
    private String vchCodigoPaquete;
    private String vchValorProducto;

    public CatalogoPaquetes(String vchNombrePaquete, String vchCodigoPaquete)
    {
        super();
        this.vchNombrePaquete=vchNombrePaquete;
        this.vchCodigoPaquete=vchCodigoPaquete;
    }

    public int getIntCodigoPaquete() {
        return intCodigoPaquete;
    }

    public void setIntCodigoPaquete(int intCodigoPaquete) {
        this.intCodigoPaquete = intCodigoPaquete;
    }

    public String getVchNombrePaquete() {
        return vchNombrePaquete;
    }

    public void setVchNombrePaquete(String vchNombrePaquete) {
        this.vchNombrePaquete = vchNombrePaquete;
    }

    public String getVchCodigoPaquete() {
        return vchCodigoPaquete;
    }

    public void setVchCodigoPaquete(String vchCodigoPaquete) {
        this.vchCodigoPaquete = vchCodigoPaquete;
    }
}
