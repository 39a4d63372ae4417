/*
 * Holds the endpoint addresses, SOAP namespaces, action URIs and element names that the program's
 * web-service calls are built from, grouped into one static nested class per remote method. Each
 * nested class opens with the same four endpoint fields, URL, NAMESPACE, SOAPACTION and
 * METHODNAME. These are followed by the element names for the credentials and then for that
 * method's other fields. getInitialCatalog is the only behaviour: it turns eight of those classes
 * into positional parameter arrays for a given user and password. As a side effect, it appends
 * their method names to the shared static listaSolicitudes queue.
 */
package com.lormelia.pronto;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The nested classes fall into two groups by URL. Those on wsCatalogoProductos.asmx name the
 * password element pro_Contrasena, and those on WS_API_Productos.asmx name it pro_Clave. Moving a
 * class from one group to the other means changing both its URL and its PASSWORD text.
 */
public final class Constantes {

    /**
     * A bare prefix, not a URI like the nested NAMESPACE fields. Every element name declared below
     * starts with this same text followed by an underscore, for example pro_Usuario or
     * pro_CodigoRespuesta.
     */
    public static final String NAMESPACE="pro";
    public static final String NAMEDB="db_pronto.db";
    /**
     * The PARAM_ values are plain key strings without the pro_ prefix, so none of them equals any
     * SOAP element name declared in the nested classes. PARAM_ISWEB alone is written in upper
     * case.
     */
    public static final String PARAM_USER="usuario";
    public static final String PARAM_PHONE="phone";
    public static final String PARAM_PASSWORD="clave";
    public static final String PARAM_ISRECOVERY="recordar";
    public static final String PARAM_FIRST="firstRun";
    public static final String PARAM_DATE="date";
    public static final String PARAM_VERSION="version";
    public static final String PARAM_ISWEB="WEB";
    public static final String PHONE="7177";

    /**
     * Shared, mutable and static, so every caller sees the same queue. getInitialCatalog appends
     * eight names per call and never removes any. After two calls it therefore holds sixteen
     * entries, the same eight names twice in the same order. LinkedList is not synchronized, so
     * appends and removals from different threads need outside coordination.
     */
    public static LinkedList<String> listaSolicitudes = new LinkedList<>();

    // Queues each catalog request name and returns the SOAP call parameters for each one.
    public static final List<String[]>  getInitialCatalog(String usuario,String password){
        // A new ArrayList is made on every call, so changing the returned list does not affect
        // later calls; only listaSolicitudes carries state from one call to the next.
        List<String[]> initialCatalog=new ArrayList<>();
        // Each step pairs one append to listaSolicitudes with one add to initialCatalog, in the
        // same order. The k-th name appended during a call therefore describes
        // initialCatalog.get(k). With an empty queue beforehand, listaSolicitudes.get(2) is
        // Catalogo_Paquetes_Datos and initialCatalog.get(2) is that class's array.
        listaSolicitudes.add(Constantes.CatalogoServicios.METHODNAME);
        // Every array has nine slots: 0 URL, 1 namespace, 2 SOAP action, and 3 and 4 both the
        // method name. Name/value pairs then start at index 5: the USUARIO element name at 5 with
        // usuario at 6, and the PASSWORD element name at 7 with password at 8. A reader walking
        // the pairs must start at 5 and step by two.
        initialCatalog.add(new String[]{Constantes.CatalogoServicios.URL, Constantes.CatalogoServicios.NAMESPACE,Constantes.CatalogoServicios.SOAPACTION,Constantes.CatalogoServicios.METHODNAME,
                Constantes.CatalogoServicios.METHODNAME,Constantes.CatalogoServicios.USUARIO,usuario,
                Constantes.CatalogoServicios.PASSWORD,password
        });
        // From here on the queued name is a string literal rather than the class's METHODNAME.
        // Each literal currently equals that class's METHODNAME. Renaming a method constant
        // therefore needs the matching literal edited too, or the queued name and the array's
        // method name will differ.
        listaSolicitudes.add("CatalogoServiciosCampos");
        initialCatalog.add(new String[]{Constantes.CatalogoServiciosCampos.URL, Constantes.CatalogoServiciosCampos.NAMESPACE,Constantes.CatalogoServiciosCampos.SOAPACTION,Constantes.CatalogoServiciosCampos.METHODNAME,
                Constantes.CatalogoServiciosCampos.METHODNAME,Constantes.CatalogoServiciosCampos.USUARIO,usuario,
                Constantes.CatalogoServiciosCampos.PASSWORD,password
        });
        listaSolicitudes.add("Catalogo_Paquetes_Datos");
        // usuario and password are stored as given, without checks. A null or empty argument ends
        // up in slots 6 and 8 of all eight arrays rather than failing here.
        initialCatalog.add(new String[]{Constantes.Catalogo_Paquetes_Datos.URL, Constantes.Catalogo_Paquetes_Datos.NAMESPACE,Constantes.Catalogo_Paquetes_Datos.SOAPACTION,Constantes.Catalogo_Paquetes_Datos.METHODNAME,
                Constantes.Catalogo_Paquetes_Datos.METHODNAME,Constantes.Catalogo_Paquetes_Datos.USUARIO,usuario,
                Constantes.Catalogo_Paquetes_Datos.PASSWORD,password
        });
        // CuentasBancarias is the one entry whose class sits on the WS_API_Productos.asmx
        // endpoint. Its slot 7 therefore holds pro_Clave instead of pro_Contrasena, while the
        // array keeps the same nine-slot shape.
        listaSolicitudes.add("CuentasBancarias");
        initialCatalog.add(new String[]{Constantes.CuentasBancarias.URL, Constantes.CuentasBancarias.NAMESPACE,Constantes.CuentasBancarias.SOAPACTION,Constantes.CuentasBancarias.METHODNAME,
                Constantes.CuentasBancarias.METHODNAME,Constantes.CuentasBancarias.USUARIO,usuario,
                Constantes.CuentasBancarias.PASSWORD,password
        });
        listaSolicitudes.add("Catalogo_Recargas_Internacionales");
        initialCatalog.add(new String[]{Constantes.Catalogo_Recargas_Internacionales.URL, Constantes.Catalogo_Recargas_Internacionales.NAMESPACE,Constantes.Catalogo_Recargas_Internacionales.SOAPACTION,Constantes.Catalogo_Recargas_Internacionales.METHODNAME,
                Constantes.Catalogo_Recargas_Internacionales.METHODNAME,Constantes.Catalogo_Recargas_Internacionales.USUARIO,usuario,
                Constantes.Catalogo_Recargas_Internacionales.PASSWORD,password
        });
        listaSolicitudes.add("Catalogo_ShortCode");
        initialCatalog.add(new String[]{Constantes.Catalogo_ShortCode.URL, Constantes.Catalogo_ShortCode.NAMESPACE,Constantes.Catalogo_ShortCode.SOAPACTION,Constantes.Catalogo_ShortCode.METHODNAME,
                Constantes.Catalogo_ShortCode.METHODNAME,Constantes.Catalogo_ShortCode.USUARIO,usuario,
                Constantes.Catalogo_ShortCode.PASSWORD,password
        });
        listaSolicitudes.add("Catalogo_Paquetes_Streaming");
        initialCatalog.add(new String[]{Constantes.Catalogo_Paquetes_Streaming.URL, Constantes.Catalogo_Paquetes_Streaming.NAMESPACE,Constantes.Catalogo_Paquetes_Streaming.SOAPACTION,Constantes.Catalogo_Paquetes_Streaming.METHODNAME,
                Constantes.Catalogo_Paquetes_Streaming.METHODNAME,Constantes.Catalogo_Paquetes_Streaming.USUARIO,usuario,
                Constantes.Catalogo_Paquetes_Streaming.PASSWORD,password
        });

        listaSolicitudes.add("Catalogo_Recarga_Juegos");
        initialCatalog.add(new String[]{Constantes.Catalogo_Recarga_Juegos.URL, Constantes.Catalogo_Recarga_Juegos.NAMESPACE,Constantes.Catalogo_Recarga_Juegos.SOAPACTION,Constantes.Catalogo_Recarga_Juegos.METHODNAME,
                Constantes.Catalogo_Recarga_Juegos.METHODNAME,Constantes.Catalogo_Recarga_Juegos.USUARIO,usuario,
                Constantes.Catalogo_Recarga_Juegos.PASSWORD,password
        });
        // Always exactly eight arrays. CatalogoServiciosAdicionales, CatalogoServiciosCamposItem,
        // CatalogoVersionAPP, CatalogoVersionDescargaAPP and Catalogo_Recargas share the catalog
        // endpoint but are not part of this list.
        return initialCatalog;
    }



    /**
     * In every nested class SOAPACTION equals NAMESPACE followed by a slash and METHODNAME. Here
     * the action ends in /CatalogoServicios and the method name is CatalogoServicios, so a new or
     * renamed class must keep all three in step.
     */
    public static class CatalogoServicios{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/CatalogoServicios";
        public static final String METHODNAME="CatalogoServicios";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";

        /**
         * CODIGO here holds pro_CodigoItem, the same text as CODIGOITEM in CatalogoServiciosCampos
         * and CatalogoServiciosAdicionales. In the Catalogo_ classes, CODIGO holds
         * pro_CodigoProducto instead: the Java names match across classes but the texts do not.
         */
        public static final String CATEGORIA="pro_Categoria";
        public static final String CODIGO="pro_CodigoItem";
        public static final String NOMBRE="pro_NombreServicio";
    }

    public static class CatalogoServiciosCampos{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/CatalogoServiciosCampos";
        public static final String METHODNAME="CatalogoServiciosCampos";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";

        /**
         * POSICION here and CAPOSICION in CatalogoServiciosAdicionales hold the same text,
         * pro_CA_Posicion, under different Java names.
         */
        public static final String POSICION="pro_CA_Posicion";
        public static final String CODIGOITEM="pro_CodigoItem";
        public static final String REFERENCIA="pro_Referencia";
        public static final String DATOSADICIONALES="pro_DatosAdicionales";
        public static final String ETIQUETA="pro_Etiqueta";
        public static final String ORDENMOSTRAR="pro_OrdenMostrar";

    }

    /**
     * Uses the same endpoint, namespace and credential element names as CatalogoServicios, but
     * getInitialCatalog builds no array for it.
     */
    public static class CatalogoServiciosAdicionales{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/CatalogoServiciosAdicionales";
        public static final String METHODNAME="CatalogoServiciosAdicionales";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";

        public static final String CAPOSICION="pro_CA_Posicion";
        public static final String CODIGOITEM="pro_CodigoItem";
        /**
         * The doubled C appears only in the Java names; the element texts are pro_CodigoAdicional
         * and pro_DetalleAdicional. A search by element text needs the single-C spelling.
         */
        public static final String CODIGOADICCIONAL="pro_CodigoAdicional";
        public static final String DETALLEADICCIONAL="pro_DetalleAdicional";


    }

    /**
     * Declares only the endpoint fields and the two credential names; no further element names are
     * listed for this method.
     */
    public static class CatalogoServiciosCamposItem{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/CatalogoServiciosCamposItem";
        public static final String METHODNAME="CatalogoServiciosCamposItem";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";

    }

    /**
     * CatalogoVersionAPP and CatalogoVersionDescargaAPP share the VERSION text pro_VersionApp and
     * differ only in SOAPACTION and METHODNAME.
     */
    public static class CatalogoVersionAPP{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/CatalogoVersionAPP";
        public static final String METHODNAME="CatalogoVersionAPP";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";
        public static final String VERSION="pro_VersionApp";

    }

    public static class CatalogoVersionDescargaAPP{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/CatalogoVersionDescargaAPP";
        public static final String METHODNAME="CatalogoVersionDescargaAPP";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";
        public static final String VERSION="pro_VersionApp";

    }

    /**
     * Only endpoint fields and credentials; it is not among the eight classes getInitialCatalog
     * turns into arrays.
     */
    public static class Catalogo_Recargas{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Catalogo_Recargas";
        public static final String METHODNAME="Catalogo_Recargas";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";

    }

    /**
     * On the WS_API_Productos.asmx endpoint, so PASSWORD is pro_Clave. NEWPASSWORD adds
     * pro_ClaveNueva beside it.
     */
    public static class CambioClave{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/CambioClave";
        public static final String METHODNAME="CambioClave";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String NEWPASSWORD="pro_ClaveNueva";

        /**
         * The Java name for pro_CodigoRespuesta varies: it is RESPUESTA here, in CuentasBancarias
         * and in ValidarCliente, and CODIGORESPUESTA elsewhere. The element text is the same in
         * every class.
         */
        public static final String RESPUESTA="pro_CodigoRespuesta";
    }

    /**
     * IDCLIENTE, ORIGENTRANSACCION, CODIGORESPUESTA and RECIBO carry the same texts as the fields
     * of those names in Recargas and Pago_Servicios.
     */
    public static class ConsultaReciboServicios{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/ConsultaReciboServicios";
        public static final String METHODNAME="ConsultaReciboServicios";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String IDCLIENTE="pro_IDCliente";
        public static final String ORIGENTRANSACCION="pro_OrigenTransaccion";
        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";
        public static final String RECIBO="pro_Recibo";

    }

    /**
     * DATEFROM and DATETO hold pro_FechaInicial and pro_FechaFinal, the same texts as in
     * ReporteTransacciones. No date format is fixed by these constants.
     */
    public static class  Consultar_Movimientos{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Consultar_Movimientos";
        public static final String METHODNAME="Consultar_Movimientos";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String DATEFROM="pro_FechaInicial";
        public static final String DATETO="pro_FechaFinal";
    }

    /**
     * Three separate balance element names, each only a string. SALDOTOTAL is not computed here
     * from SALDOCONCOMISION and SALDOSINCOMISION.
     */
    public static class Obtener_SaldosCuentaCliente{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Obtener_SaldosCuentaCliente";
        public static final String METHODNAME="Obtener_SaldosCuentaCliente";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";

        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";
        public static final String SALDOCONCOMISION="pro_SaldoConComision";
        public static final String SALDOSINCOMISION="pro_SaldoSinComision";
        public static final String SALDOTOTAL="pro_SaldoTotal";

    }

    /**
     * Shares the IDCLIENTE, ORIGENTRANSACCION and CODIGORESPUESTA texts with
     * ConsultaReciboServicios, and adds EMAIL and MENSAJERESPUESTA.
     */
    public static class EnviarReciboCorreo{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/EnviarReciboCorreo";
        public static final String METHODNAME="EnviarReciboCorreo";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String EMAIL="pro_Email";
        public static final String IDCLIENTE="pro_IDCliente";
        public static final String ORIGENTRANSACCION="pro_OrigenTransaccion";
        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";
        public static final String MENSAJERESPUESTA="pro_MensajeRespuesta";
    }

    /**
     * CODIGOPRODUCTO holds pro_CodigoProducto, the same text as CODIGO in Catalogo_Paquetes_Datos.
     */
    public static class Recarga_Paquete_Datos{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Recarga_Paquete_Datos";
        public static final String METHODNAME="Recarga_Paquete_Datos";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String IDCLIENTE="pro_IDCliente";
        public static final String CODIGOPRODUCTO="pro_CodigoProducto";
        public static final String ORIGENTRANSACCION="pro_OrigenTransaccion";
        public static final String REFERENCIA="pro_Referencia";

        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";
    }

    /**
     * SUBCODIGOPRODUCTO matches SUBCODIGO in Catalogo_Paquetes_Streaming. CLIENTETELEFONOCONTACTO
     * matches CLIENTETELEFONO there and in Recargas_Internacionales; all of them hold
     * pro_Cliente_TelefonoContacto.
     */
    public static class Recarga_Paquetes_Streaming{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Recarga_Paquetes_Streaming";
        public static final String METHODNAME="Recarga_Paquetes_Streaming";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String IDCLIENTE="pro_IDCliente";
        public static final String CODIGOPRODUCTO="pro_CodigoProducto";
        public static final String SUBCODIGOPRODUCTO="pro_SubCodigoProducto";
        public static final String ORIGENTRANSACCION="pro_OrigenTransaccion";
        public static final String REFERENCIA="pro_Referencia";
        /**
         * pro_TipoDocumentoIdentificacion differs from the pro_TipoIdentificacion that
         * Recaudacion_Juegos uses for its TIPOIDENTIFICACION, so the two are not interchangeable.
         */
        public static final String TIPODOCUMENTO="pro_TipoDocumentoIdentificacion";
        public static final String EMAIL="pro_Email";
        public static final String CLIENTEIDENTIFICACION="pro_Cliente_Identificacion";
        public static final String CLIENTETELEFONOCONTACTO="pro_Cliente_TelefonoContacto";
    }

    /**
     * VALORRECARGA holds pro_ValorRecarga, not the pro_ValorProducto used for amounts in the
     * Catalogo_ classes. OPERADORA shares its text pro_Operadora with those catalog classes.
     */
    public static class Recargas{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Recargas";
        public static final String METHODNAME="Recargas";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String OPERADORA="pro_Operadora";
        public static final String IDCLIENTE="pro_IDCliente";
        public static final String ORIGENTRANSACCION="pro_OrigenTransaccion";
        public static final String VALORRECARGA="pro_ValorRecarga";
        public static final String REFERENCIA="pro_Referencia";

        public static final String RECIBO="pro_Recibo";
        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";
    }

    /**
     * CODIGOBANCO holds pro_CodigoBanco, the same text as CuentasBancarias.CODIGO.
     */
    public static class RegistrarDeposito{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/RegistrarDeposito";
        public static final String METHODNAME="RegistrarDeposito";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String CODIGOBANCO="pro_CodigoBanco";
        public static final String NUMERODOCUMENTO="pro_NumeroDocumento";
        public static final String FECHADEPOSITO="pro_FechaDeposito";
        public static final String VALORDEPOSITO="pro_ValorDeposito";

        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";
    }

    /**
     * Sits on the WS_API_Productos.asmx endpoint with pro_Clave, yet getInitialCatalog uses it
     * among the catalog requests. Its CODIGO is pro_CodigoBanco, unlike CODIGO in the catalog
     * classes.
     */
    public static class CuentasBancarias{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/CuentasBancarias";
        public static final String METHODNAME="CuentasBancarias";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String CUENTA="pro_BancoCuenta";
        public static final String CODIGO="pro_CodigoBanco";


        public static final String RESPUESTA="pro_CodigoRespuesta";
    }



    /**
     * Carries the date-range names as Consultar_Movimientos does. It also lists IDCLIENTE,
     * REFERENCIA, FECHA, VALOR and ESTADO.
     */
    public static class ReporteTransacciones{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/ReporteTransacciones";
        public static final String METHODNAME="ReporteTransacciones";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String DATEFROM="pro_FechaInicial";
        public static final String DATETO="pro_FechaFinal";

        public static final String IDCLIENTE="pro_IDCliente";
        public static final String REFERENCIA="pro_Referencia";
        public static final String FECHA="pro_Fecha";
        public static final String VALOR="pro_Valor";
        public static final String ESTADO="pro_Estado";

    }

    /**
     * REFERENCIA, FECHA, VALOR and ESTADO share their texts with ReporteTransacciones, and HORA is
     * added. No date-range names are declared here.
     */
    public static class ConsultarUltimasTRX{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/ConsultarUltimasTRX";
        public static final String METHODNAME="ConsultarUltimasTRX";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";

        public static final String REFERENCIA="pro_Referencia";
        public static final String FECHA="pro_Fecha";
        public static final String HORA="pro_Hora";
        public static final String VALOR="pro_Valor";
        public static final String ESTADO="pro_Estado";
        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";
    }

    /**
     * IDCLIENTE here is pro_ID_Cliente, with an extra underscore, whereas every other class uses
     * pro_IDCliente. Copying the constant from another class would therefore send a different
     * element name.
     */
    public static class ValidarCliente{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/ValidarCliente";
        public static final String METHODNAME="ValidarCliente";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String IDCLIENTE="pro_ID_Cliente";
        public static final String RESPUESTA="pro_CodigoRespuesta";
        public static final String NAME="pro_Nombres";
    }

    /**
     * VALORPRODUCTO holds pro_ValorProducto, the same text that Catalogo_Recarga_Juegos and
     * Catalogo_Paquetes_Streaming keep under the Java name VALOR.
     */
    public static class Catalogo_Paquetes_Datos{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Catalogo_Paquetes_Datos";
        public static final String METHODNAME="Catalogo_Paquetes_Datos";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";

        public static final String OPERADORA="pro_Operadora";
        public static final String CODIGO="pro_CodigoProducto";
        public static final String NOMBRE="pro_NombreProducto";
        public static final String VALORPRODUCTO="pro_ValorProducto";
        public static final String ETIQUETA="pro_Etiqueta";
    }

    /**
     * Beyond the credentials it declares a single element name, SHORTCODE.
     */
    public static class Catalogo_ShortCode{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Catalogo_ShortCode";
        public static final String METHODNAME="Catalogo_ShortCode";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";

        public static final String SHORTCODE="pro_ShortCode";

    }

    /**
     * Same OPERADORA, CODIGO, NOMBRE and ETIQUETA texts as Catalogo_Paquetes_Datos; only the
     * amount field is named VALOR instead of VALORPRODUCTO.
     */
    public static class Catalogo_Recarga_Juegos{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Catalogo_Recarga_Juegos";
        public static final String METHODNAME="Catalogo_Recarga_Juegos";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";

        public static final String OPERADORA="pro_Operadora";
        public static final String CODIGO="pro_CodigoProducto";
        public static final String NOMBRE="pro_NombreProducto";
        public static final String VALOR="pro_ValorProducto";
        public static final String ETIQUETA="pro_Etiqueta";
    }

    /**
     * Unlike the other Catalogo_ classes, this one also declares customer identification, phone,
     * email and response-code names. These match the texts in Recarga_Paquetes_Streaming.
     */
    public static class Catalogo_Paquetes_Streaming{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Catalogo_Paquetes_Streaming";
        public static final String METHODNAME="Catalogo_Paquetes_Streaming";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";

        public static final String CODIGO="pro_CodigoProducto";
        public static final String SUBCODIGO="pro_SubCodigoProducto";
        public static final String NOMBRE="pro_NombreProducto";
        public static final String VALOR="pro_ValorProducto";
        public static final String ETIQUETA="pro_Etiqueta";
        public static final String OPERADORA="pro_Operadora";
        public static final String CLIENTEIDENTIFICACION="pro_Cliente_Identificacion";
        public static final String CLIENTETELEFONO="pro_Cliente_TelefonoContacto";
        public static final String EMAIL="pro_Email";
        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";
    }

    /**
     * Names the product with PRODUCTO (pro_Producto) rather than the pro_NombreProducto used by
     * the other Catalogo_ classes, and adds PAIS and DETALLE.
     */
    public static class Catalogo_Recargas_Internacionales{
        public static final String URL="https://ws.example/wsDocutech/wsCatalogoProductos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Catalogo_Recargas_Internacionales";
        public static final String METHODNAME="Catalogo_Recargas_Internacionales";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Contrasena";

        public static final String OPERADORA="pro_Operadora";
        public static final String PAIS="pro_Pais";
        public static final String CODIGO="pro_CodigoProducto";
        public static final String PRODUCTO="pro_Producto";
        public static final String VALOR="pro_ValorProducto";
        public static final String DETALLE="pro_Detalle";
    }

    /**
     * CAMPOSADD holds pro_CamposAdicionales, the same text as CAMPOSADICCIONALES in
     * Consulta_Servicios. CODIGOTRX is also shared with that class.
     */
    public static class Pago_Servicios{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Pago_Servicios";
        public static final String METHODNAME="Pago_Servicios";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String IDCLIENTE="pro_IDCliente";
        public static final String CODIGOPRODUCTO="pro_CodigoProducto";
        public static final String ORIGENTRANSACCION="pro_OrigenTransaccion";
        public static final String REFERENCIA="pro_Referencia";
        public static final String VALORTOTAL="pro_ValorTotal";
        public static final String CAMPOSADD="pro_CamposAdicionales";
        public static final String CODIGOTRX="pro_CodigoTRX";

        public static final String RECIBO="pro_Recibo";
        public static final String MENSAJERESPUESTA="pro_MensajeRespuesta";
        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";

        /**
         * The four FACT names all share the pro_Factura_ prefix and sit alongside the response
         * names in the same class.
         */
        public static final String FACTNOMBRECLIENTE="pro_Factura_NombreCliente";
        public static final String FACTAPELLIDOCLIENTE="pro_Factura_ApellidoCliente";
        public static final String FACTIDENTIFICACIONCLIENTE="pro_Factura_IdentificacionCliente";
        public static final String FACTDIRECCIONCLIENTE="pro_Factura_DireccionCliente";


   }

    /**
     * VALORCOMISION, VALORTOTAL and VALORSINCOMISION are three independent element names. No
     * arithmetic between them is defined here.
     */
    public static class Consulta_Servicios{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Consulta_Servicios";
        public static final String METHODNAME="Consulta_Servicios";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String IDCLIENTE="pro_IDCliente";
        public static final String CODIGOPRODUCTO="pro_CodigoProducto";
        public static final String ORIGENTRANSACCION="pro_OrigenTransaccion";
        public static final String REFERENCIA="pro_Referencia";

        public static final String VALORCOMISION="pro_ValorComision";
        public static final String VALORTOTAL="pro_ValorTotal";
        public static final String VALORSINCOMISION="pro_ValorSinComision";
        public static final String CODIGOTRX="pro_CodigoTRX";
        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";
        public static final String MENSAJERESPUESTA="pro_MensajeRespuesta";
        public static final String ADMITEABONO="pro_AdmiteAbono";
        public static final String CAMPOSADICCIONALES="pro_CamposAdicionales";
        public static final String NOMBRES="pro_Nombres";

    }

    /**
     * CODIGOPRODUCTO holds pro_CodigoProducto, the same text as CODIGO in
     * Catalogo_Recargas_Internacionales. The customer identification and phone texts match
     * Recarga_Paquetes_Streaming.
     */
    public static class Recargas_Internacionales{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Recargas_Internacionales";
        public static final String METHODNAME="Recargas_Internacionales";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String IDCLIENTE="pro_IDCliente";
        public static final String CODIGOPRODUCTO="pro_CodigoProducto";
        public static final String ORIGENTRANSACCION="pro_OrigenTransaccion";
        public static final String REFERENCIA="pro_Referencia";
        public static final String CLIENTEIDENTIFICACION="pro_Cliente_Identificacion";
        public static final String CLIENTETELEFONO="pro_Cliente_TelefonoContacto";

        public static final String MENSAJERESPUESTA="pro_MensajeRespuesta";
        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";
        public static final String RECIBO="pro_Recibo";

    }

    /**
     * TELEFONO holds pro_Telefono, not the pro_Cliente_TelefonoContacto used by the streaming and
     * international classes. EMAIL shares pro_Email with them.
     */
    public static class Recaudacion_Juegos{
        public static final String URL="https://ws.example/wsDocutech/WS_API_Productos.asmx";
        public static final String NAMESPACE="http://ws.example/webservices";
        public static final String SOAPACTION="http://ws.example/webservices/Recaudacion_Juegos";
        public static final String METHODNAME="Recaudacion_Juegos";

        public static final String USUARIO="pro_Usuario";
        public static final String PASSWORD="pro_Clave";
        public static final String IDCLIENTE="pro_IDCliente";
        public static final String CODIGOPRODUCTO="pro_CodigoProducto";
        public static final String ORIGENTRANSACCION="pro_OrigenTransaccion";
        public static final String REFERENCIA="pro_Referencia";
        public static final String TIPOIDENTIFICACION="pro_TipoIdentificacion";
        public static final String CIRUCPASS="pro_CI_RUC_PASS";
        public static final String NOMBRESAPELLIDOS="pro_NombresApellidos";
        public static final String EMAIL="pro_Email";
        public static final String TELEFONO="pro_Telefono";
        public static final String DATOSFACTURA="pro_DatosFactura";
        public static final String CONSUMIDORFINAL="pro_IndicadorConsumidorFinal";

        public static final String CODIGORESPUESTA="pro_CodigoRespuesta";
    }

}
