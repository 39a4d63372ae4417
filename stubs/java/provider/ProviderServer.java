// Stand-in for the provider's SOAP web services (wsCatalogoProductos.asmx and WS_API_Productos.asmx,
// which cannot be reached here): a small HTTP server on this machine that reads the method of each
// SOAP 1.1 request and answers it in .NET DataSet style from provider-data.txt and its own state
// (balances, transactions, deposits, paid bills, sent receipts). Start it with start(port), or
// with main, and point the app at it with the system property ksoap2.base.
package provider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class ProviderServer {
    private static final List<String> CATALOGOS = Arrays.asList("CatalogoServicios", "CatalogoServiciosCampos",
            "Catalogo_Paquetes_Datos", "CuentasBancarias", "Catalogo_Recargas_Internacionales", "Catalogo_ShortCode",
            "Catalogo_Paquetes_Streaming", "Catalogo_Recarga_Juegos", "CatalogoVersionAPP", "CatalogoVersionDescargaAPP");

    private final Map<String, List<Map<String, String>>> datos;
    public final List<Map<String, String>> transacciones = new ArrayList<>();
    public final List<Map<String, String>> depositos = new ArrayList<>();
    public final List<String> correos = new ArrayList<>();
    private final HttpServer server;
    private int secuencia = 0;

    private ProviderServer(int port) throws IOException {
        datos = leerDatos();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::atender);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server with fresh data on the loopback address; port 0 takes a free port. */
    public static ProviderServer start(int port) throws IOException {
        return new ProviderServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ProviderServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Provider stand-in at " + server.baseUrl());
    }

    private static Map<String, List<Map<String, String>>> leerDatos() throws IOException {
        Map<String, List<Map<String, String>>> secciones = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ProviderServer.class.getResourceAsStream("/provider-data.txt"), StandardCharsets.UTF_8))) {
            List<Map<String, String>> filas = null;
            String[] claves = null;
            for (String linea; (linea = in.readLine()) != null; ) {
                if (linea.isEmpty() || linea.startsWith("#")) continue;
                if (linea.startsWith("[")) {
                    filas = new ArrayList<>();
                    secciones.put(linea.substring(1, linea.length() - 1), filas);
                    claves = null;
                } else if (claves == null) {
                    claves = linea.split("\\|");
                } else {
                    String[] valores = linea.split("\\|", -1);
                    Map<String, String> fila = new LinkedHashMap<>();
                    for (int i = 0; i < claves.length; i++) fila.put(claves[i], valores[i]);
                    filas.add(fila);
                }
            }
        }
        return secciones;
    }

    private void atender(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Element metodo = primerHijo(primerHijo(DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getDocumentElement(), "Body"), null);
            Map<String, String> p = new HashMap<>();
            for (Node n = metodo.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent());
            }
            List<Map<String, String>> filas;
            synchronized (this) {
                filas = responder(metodo.getLocalName(), p);
            }
            body = respuesta(metodo.getLocalName(), filas);
        } catch (Exception e) {
            status = 500;
            body = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + e.getMessage()
                    + "</faultstring></soap:Fault>");
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element primerHijo(Element padre, String nombre) {
        for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (nombre == null || nombre.equals(n.getLocalName()))) return (Element) n;
        }
        throw new IllegalArgumentException("Peticion SOAP sin " + (nombre == null ? "metodo" : nombre));
    }

    private List<Map<String, String>> responder(String metodo, Map<String, String> p) {
        if (metodo.equals("CatalogoServiciosAdicionales")) {
            List<Map<String, String>> filas = new ArrayList<>();
            for (Map<String, String> fila : datos.get(metodo)) {
                if (fila.get("pro_CodigoItem").equals(p.get("pro_CodigoItem"))
                        && fila.get("pro_CA_Posicion").equals(p.get("pro_CA_Posicion"))) filas.add(fila);
            }
            return filas;
        }
        Map<String, String> cuenta = buscar("Cuentas", "usuario", p.get("pro_Usuario"));
        String clave = p.containsKey("pro_Clave") ? p.get("pro_Clave") : p.get("pro_Contrasena");
        if (cuenta == null || !cuenta.get("clave").equals(clave)) {
            List<Map<String, String>> r = codigo("400", "Datos incorrectos");
            if (metodo.equals("ValidarCliente")) {
                // The method's table keeps its columns, empty
                r.get(0).put("pro_Nombres", "");
                r.get(0).put("pro_ID_Cliente", "");
            }
            return r;
        }
        if (CATALOGOS.contains(metodo)) return datos.get(metodo);
        switch (metodo) {
            case "ValidarCliente": {
                List<Map<String, String>> r = codigo("200", "Cliente valido");
                r.get(0).put("pro_Nombres", cuenta.get("nombre"));
                r.get(0).put("pro_ID_Cliente", cuenta.get("idCliente"));
                return r;
            }
            case "Obtener_SaldosCuentaCliente": {
                List<Map<String, String>> r = codigo("200", "Consulta exitosa");
                BigDecimal saldo = new BigDecimal(cuenta.get("saldo"));
                BigDecimal comision = new BigDecimal(cuenta.get("comision"));
                r.get(0).put("pro_SaldoSinComision", saldo.toPlainString());
                r.get(0).put("pro_SaldoConComision", comision.toPlainString());
                r.get(0).put("pro_SaldoTotal", saldo.add(comision).toPlainString());
                return r;
            }
            case "Recargas":
                return buscar("Operadoras", "codigo", p.get("pro_Operadora")) == null ? codigo("400", "Operadora no existe")
                        : lineas(vender(cuenta, p, "RECARGA " + buscar("Operadoras", "codigo", p.get("pro_Operadora")).get("nombre"), p.get("pro_ValorRecarga")));
            case "Recarga_Paquete_Datos":
            case "Recaudacion_Juegos":
            case "Recargas_Internacionales":
            case "Recarga_Paquetes_Streaming": {
                String catalogo = metodo.equals("Recarga_Paquete_Datos") ? "Catalogo_Paquetes_Datos"
                        : metodo.equals("Recaudacion_Juegos") ? "Catalogo_Recarga_Juegos"
                        : metodo.equals("Recargas_Internacionales") ? "Catalogo_Recargas_Internacionales" : "Catalogo_Paquetes_Streaming";
                Map<String, String> producto = buscar(catalogo, "pro_CodigoProducto", p.get("pro_CodigoProducto"));
                if (producto == null || (p.containsKey("pro_SubCodigoProducto")
                        && !producto.get("pro_SubCodigoProducto").equals(p.get("pro_SubCodigoProducto")))) {
                    return codigo("400", "Producto no existe");
                }
                String nombre = producto.containsKey("pro_NombreProducto") ? producto.get("pro_NombreProducto") : producto.get("pro_Detalle");
                List<Map<String, String>> r = vender(cuenta, p, producto.get("pro_Operadora") + " " + nombre, producto.get("pro_ValorProducto"));
                return metodo.equals("Recargas_Internacionales") ? lineas(r) : r;
            }
            case "Consulta_Servicios": {
                Map<String, String> factura = factura(p);
                if (factura == null) return codigo("300", "Referencia sin deuda pendiente");
                List<Map<String, String>> r = codigo("200", "Consulta exitosa");
                BigDecimal valor = new BigDecimal(factura.get("valor"));
                BigDecimal comision = new BigDecimal(factura.get("comision"));
                r.get(0).put("pro_Nombres", factura.get("nombre"));
                r.get(0).put("pro_ValorSinComision", valor.toPlainString());
                r.get(0).put("pro_ValorComision", comision.toPlainString());
                r.get(0).put("pro_ValorTotal", valor.add(comision).toPlainString());
                r.get(0).put("pro_CodigoTRX", "TRX" + (++secuencia));
                r.get(0).put("pro_AdmiteAbono", "0");
                return r;
            }
            case "Pago_Servicios": {
                Map<String, String> factura = factura(p);
                if (factura == null) return codigo("400", "Referencia sin deuda pendiente");
                Map<String, String> servicio = buscar("CatalogoServicios", "pro_CodigoItem", factura.get("servicio"));
                List<Map<String, String>> r = vender(cuenta, p, "PAGO " + servicio.get("pro_NombreServicio") + " " + factura.get("nombre"), p.get("pro_ValorTotal"));
                if (r.get(0).get("pro_CodigoRespuesta").equals("200")) factura.put("pagada", "1");
                return r;
            }
            case "ConsultarUltimasTRX": {
                List<Map<String, String>> filas = new ArrayList<>();
                for (Map<String, String> t : delUsuario(cuenta)) {
                    Map<String, String> fila = new LinkedHashMap<>();
                    fila.put("pro_CodigoRespuesta", "200");
                    for (String k : new String[]{"pro_Fecha", "pro_Hora", "pro_Referencia", "pro_Valor", "pro_Estado"}) fila.put(k, t.get(k));
                    filas.add(fila);
                }
                Collections.reverse(filas);
                return filas.subList(0, Math.min(10, filas.size()));
            }
            case "ReporteTransacciones": {
                List<Map<String, String>> filas = new ArrayList<>();
                String referencia = p.getOrDefault("pro_Referencia", "");
                for (Map<String, String> t : delUsuario(cuenta)) {
                    String fecha = t.get("pro_Fecha");
                    if (fecha.compareTo(p.getOrDefault("pro_FechaInicial", "")) < 0 || fecha.compareTo(p.getOrDefault("pro_FechaFinal", "")) > 0) continue;
                    if (!referencia.isEmpty() && !referencia.equals(t.get("pro_Referencia"))) continue;
                    Map<String, String> fila = new LinkedHashMap<>();
                    for (String k : new String[]{"pro_IDCliente", "pro_Referencia", "pro_Valor", "pro_Fecha", "pro_Estado"}) fila.put(k, t.get(k));
                    filas.add(fila);
                }
                return filas;
            }
            case "ConsultaReciboServicios":
            case "EnviarReciboCorreo": {
                Map<String, String> t = null;
                for (Map<String, String> x : delUsuario(cuenta)) {
                    if (x.get("pro_IDCliente").equals(p.get("pro_IDCliente"))) t = x;
                }
                if (t == null) return codigo("300", "No existe recibo");
                if (metodo.equals("EnviarReciboCorreo")) {
                    correos.add(p.get("pro_Email") + " " + t.get("pro_Recibo"));
                    return codigo("200", "Recibo enviado a " + p.get("pro_Email"));
                }
                List<Map<String, String>> r = codigo("200", "Consulta exitosa");
                r.get(0).put("pro_Recibo", t.get("pro_Recibo"));
                return r;
            }
            case "RegistrarDeposito": {
                BigDecimal valor = numero(p.get("pro_ValorDeposito"));
                if (valor == null || valor.signum() <= 0) return codigo("230", "Valor no permitido");
                if (valor.stripTrailingZeros().scale() > 0) return codigo("210", "No incluir decimales");
                if (buscar("CuentasBancarias", "pro_CodigoBanco", p.get("pro_CodigoBanco")) == null) return codigo("400", "Banco no existe");
                Map<String, String> deposito = new LinkedHashMap<>(p);
                deposito.remove("pro_Clave");
                depositos.add(deposito);
                return codigo("200", "Deposito registrado");
            }
            case "CambioClave":
                cuenta.put("clave", p.get("pro_ClaveNueva"));
                return codigo("200", "Clave modificada con exito");
            default:
                throw new IllegalArgumentException("Metodo desconocido: " + metodo);
        }
    }

    // Cobra valor del saldo, registra la transaccion y arma su recibo (lineas separadas por "|")
    private List<Map<String, String>> vender(Map<String, String> cuenta, Map<String, String> p, String producto, String texto) {
        BigDecimal valor = numero(texto);
        BigDecimal saldo = new BigDecimal(cuenta.get("saldo"));
        if (valor == null || valor.signum() <= 0) return codigo("230", "Valor no permitido");
        if (valor.compareTo(saldo) > 0) return codigo("205", "Saldo Insuficiente");
        cuenta.put("saldo", saldo.subtract(valor).toPlainString());
        Date ahora = new Date();
        Map<String, String> t = new LinkedHashMap<>();
        t.put("usuario", cuenta.get("usuario"));
        t.put("pro_IDCliente", p.getOrDefault("pro_IDCliente", ""));
        t.put("pro_Referencia", p.getOrDefault("pro_Referencia", ""));
        t.put("pro_Valor", valor.setScale(2, RoundingMode.HALF_UP).toPlainString());
        t.put("pro_Fecha", new SimpleDateFormat("yyyy-MM-dd").format(ahora));
        t.put("pro_Hora", new SimpleDateFormat("HH:mm:ss").format(ahora));
        t.put("pro_Estado", "APROBADA");
        t.put("pro_Recibo", String.join("|", cuenta.get("nombre"), producto, "REFERENCIA " + t.get("pro_Referencia"),
                "VALOR " + t.get("pro_Valor"), t.get("pro_Fecha") + " " + t.get("pro_Hora"),
                "TRANSACCION " + t.get("pro_IDCliente"), t.get("pro_Estado")));
        transacciones.add(t);
        List<Map<String, String>> r = codigo("200", "Transaccion exitosa");
        r.get(0).put("pro_Recibo", t.get("pro_Recibo"));
        return r;
    }

    // Las recargas entregan su recibo con un salto de linea entre lineas, como lo imprime la app
    private static List<Map<String, String>> lineas(List<Map<String, String>> r) {
        r.get(0).computeIfPresent("pro_Recibo", (k, v) -> v.replace("|", "\n"));
        return r;
    }

    private Map<String, String> factura(Map<String, String> p) {
        for (Map<String, String> f : datos.get("Facturas")) {
            if (f.get("servicio").equals(p.get("pro_CodigoProducto")) && f.get("referencia").equals(p.get("pro_Referencia"))
                    && !f.containsKey("pagada")) return f;
        }
        return null;
    }

    private List<Map<String, String>> delUsuario(Map<String, String> cuenta) {
        List<Map<String, String>> filas = new ArrayList<>();
        for (Map<String, String> t : transacciones) {
            if (t.get("usuario").equals(cuenta.get("usuario"))) filas.add(t);
        }
        return filas;
    }

    private Map<String, String> buscar(String seccion, String clave, String valor) {
        for (Map<String, String> fila : datos.get(seccion)) {
            if (fila.get(clave).equals(valor)) return fila;
        }
        return null;
    }

    private static BigDecimal numero(String texto) {
        try {
            return new BigDecimal(texto.trim());
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Map<String, String>> codigo(String codigo, String mensaje) {
        Map<String, String> fila = new LinkedHashMap<>();
        fila.put("pro_CodigoRespuesta", codigo);
        fila.put("pro_MensajeRespuesta", mensaje);
        List<Map<String, String>> filas = new ArrayList<>();
        filas.add(fila);
        return filas;
    }

    private static String respuesta(String metodo, List<Map<String, String>> filas) {
        StringBuilder xml = new StringBuilder("<").append(metodo).append("Response xmlns=\"http://tempuri.org/\"><")
                .append(metodo).append("Result><diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">")
                .append("<NewDataSet xmlns=\"\">");
        for (Map<String, String> fila : filas) {
            xml.append("<Table>");
            for (Map.Entry<String, String> campo : fila.entrySet()) {
                xml.append('<').append(campo.getKey()).append('>').append(escapar(campo.getValue()))
                        .append("</").append(campo.getKey()).append('>');
            }
            xml.append("</Table>");
        }
        xml.append("</NewDataSet></diffgr:diffgram></").append(metodo).append("Result></").append(metodo).append("Response>");
        return envelope(xml.toString());
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String escapar(String texto) {
        return texto == null ? "" : texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
