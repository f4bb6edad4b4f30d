/*
 * Builds the request text itself: first any header entries, then the body SoapObject in prefix n0,
 * with children nested by property name and text values escaped. No type attributes are written.
 * Reading uses a namespace-aware DOM parser on a stream, not ksoap2's pull parser. It takes the
 * first element inside Body, throws SoapFault for a Fault, and turns each element into a
 * SoapObject. An element without child elements becomes its text.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in (see {@link SoapEnvelope}): writes a request SoapObject as a SOAP 1.1 envelope and
 * reads an answer envelope back into SoapObjects.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as XML text. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\">");
        if (headerOut != null && !headerOut.isEmpty()) {
            xml.append("<soap:Header>");
            for (Map.Entry<String, String> entry : headerOut.entrySet()) {
                appendText(xml, entry.getKey(), entry.getValue());
            }
            xml.append("</soap:Header>");
        }
        xml.append("<soap:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject body = (SoapObject) bodyOut;
            xml.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
            appendChildren(xml, body);
            xml.append("</n0:").append(body.getName()).append(">");
        }
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private static void appendChildren(StringBuilder xml, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                xml.append('<').append(object.getPropertyName(i)).append('>');
                appendChildren(xml, (SoapObject) value);
                xml.append("</").append(object.getPropertyName(i)).append('>');
            } else {
                appendText(xml, object.getPropertyName(i), value == null ? null : String.valueOf(value));
            }
        }
    }

    private static void appendText(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads an answer envelope: its body's first element becomes bodyIn; a Fault is thrown. */
    public void parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(in);
        Element body = firstChild(firstChildNamed(document.getDocumentElement(), "Body"));
        if (body == null) {
            throw new SoapFault("Client", "answer without a body");
        }
        if ("Fault".equals(localName(body))) {
            Element code = firstChildNamed(body, "faultcode");
            Element text = firstChildNamed(body, "faultstring");
            throw new SoapFault(code == null ? "" : code.getTextContent(), text == null ? "" : text.getTextContent());
        }
        bodyIn = toSoapObject(body);
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), localName(element));
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Element childElement = (Element) child;
                object.addProperty(localName(childElement),
                        firstChild(childElement) == null ? childElement.getTextContent() : toSoapObject(childElement));
            }
        }
        return object;
    }

    private static String localName(Element element) {
        return element.getLocalName() == null ? element.getNodeName() : element.getLocalName();
    }

    private static Element firstChild(Element parent) {
        if (parent == null) {
            return null;
        }
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    private static Element firstChildNamed(Element parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(localName((Element) child))) {
                return (Element) child;
            }
        }
        return null;
    }
}
