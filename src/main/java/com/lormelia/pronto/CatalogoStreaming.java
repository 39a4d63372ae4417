/*
 * Holds one streaming product row, every value a string set once in the constructor; Streaming
 * uses the name as title, the codes in the request and the flags to choose which inputs to show.
 */
package com.lormelia.pronto;

public class CatalogoStreaming {
    private String codigo;
    private String nombre;
    private String valor;
    private String operadora;
    private String subcodigo;
    /**
     * This field and the next two are flags: Streaming shows the matching client input only when
     * the value is exactly "1".
     */
    private String clienteidentificacion;
    private String clientetelefonocontacto;
    private String email;
    /**
     * Streaming uses it as the hint of the reference input, in place of "REFERENCIA".
     */
    private String etiqueta;

    public CatalogoStreaming(String codigo, String nombre, String valor, String operadora, String subcodigo,
                             String clienteidentificacion, String clientetelefonocontacto, String email, String etiqueta) {
        super();
        this.codigo = codigo;
        this.nombre = nombre;
        this.valor = valor;
        this.operadora = operadora;
        this.subcodigo = subcodigo;
        this.clienteidentificacion = clienteidentificacion;
        this.clientetelefonocontacto = clientetelefonocontacto;
        this.email = email;
        this.etiqueta = etiqueta;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getSubcodigo() {
        return subcodigo;
    }

    public String getClienteidentificacion() {
        return clienteidentificacion;
    }

    public String getClientetelefonocontacto() {
        return clientetelefonocontacto;
    }

    public String getEmail() {
        return email;
    }

    public String getEtiqueta() {
        return etiqueta;
    }
}
