// Stand-in for ksoap2's SoapEnvelope (ksoap2 is not served here): writes the SOAP 1.1 request
// envelope and reads the reply's body back into SoapObjects.
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapEnvelope {
    public static final int VER11 = 110;
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;

    /**
     * In ksoap2, write takes an XmlSerializer; this stub instead returns the whole envelope as a
     * string.
     */
    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            xml.append('<').append(name).append('>').append(escape(String.valueOf(request.getProperty(i))))
                    .append("</").append(name).append('>');
        }
        return xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Reads the reply; its Body's first element becomes bodyIn. */
    public void parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
        Element body = children(envelope).stream().filter(e -> "Body".equals(e.getLocalName())).findFirst()
                .orElseThrow(() -> new Exception("SOAP reply without Body"));
        Element reply = children(body).get(0);
        // A Fault reply throws here, during parse. In ksoap2, the fault is kept in bodyIn as a
        // SoapFault and only getResponse throws it.
        if ("Fault".equals(reply.getLocalName())) {
            throw new Exception("SoapFault: " + reply.getTextContent().trim());
        }
        SoapObject result = new SoapObject(reply.getNamespaceURI(), reply.getLocalName());
        for (Element child : children(reply)) {
            result.addProperty(child.getLocalName(), value(child));
        }
        bodyIn = result;
    }

    /** A leaf is its text, an empty leaf anyType{}, anything else an anyType SoapObject. */
    private static Object value(Element element) {
        List<Element> children = children(element);
        if (children.isEmpty()) {
            String text = element.getTextContent();
            return text.isEmpty() ? new SoapObject(element.getNamespaceURI(), "anyType") : text;
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), "anyType");
        for (Element child : children) {
            object.addProperty(child.getLocalName(), value(child));
        }
        return object;
    }

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) elements.add((Element) n);
        }
        return elements;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
