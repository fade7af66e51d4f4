/*
 * Stand-in for kSOAP2's SoapSerializationEnvelope (not served by the registries): writes the SOAP
 * 1.1 request for the outgoing SoapObject and reads the reply into bodyIn, in the .NET form that
 * the app asks for (dotNet, implicitTypes, no adornments): the request's properties take the
 * method's namespace and carry no types; in the reply an element with children becomes a
 * SoapObject named anyType, an empty one anyType{}, a nil one null, any other its text.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String INSTANCE_NS = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * Neither flag is read in this stub: output is always the untyped .NET form, whereas kSOAP2
     * changes how it writes the request depending on them.
     */
    public boolean dotNet;
    public boolean implicitTypes;
    private SoapObject bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The argument is ignored in this stub, unlike kSOAP2, where it sets whether id and type
     * attributes are added.
     */
    public void setAddAdornments(boolean addAdornments) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    /** The request document, without the XML declaration. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<v:Envelope xmlns:v=\"" + ENVELOPE_NS + "\"><v:Header /><v:Body>");
        xml.append('<').append(bodyOut.name).append(" xmlns=\"").append(escape(bodyOut.namespace)).append("\">");
        writeProperties(xml, bodyOut);
        return xml.append("</").append(bodyOut.name).append("></v:Body></v:Envelope>").toString();
    }

    private static void writeProperties(StringBuilder xml, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.propertyNames.get(i);
            Object value = object.getProperty(i);
            if (value == null) {
                xml.append('<').append(name).append(" xmlns:i=\"" + INSTANCE_NS + "\" i:nil=\"true\" />");
                continue;
            }
            xml.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(xml, (SoapObject) value);
            } else {
                xml.append(escape(value.toString()));
            }
            xml.append("</").append(name).append('>');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a reply document into bodyIn. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(ENVELOPE_NS, "Body").item(0);
        } catch (SAXException | ParserConfigurationException e) {
            throw new XmlPullParserException(e.getMessage());
        }
        Element reply = body == null ? null : firstElement(body);
        if (reply == null) {
            throw new XmlPullParserException("no SOAP body");
        }
        bodyIn = "Fault".equals(reply.getLocalName()) ? reply.getTextContent() : read(reply, reply.getLocalName());
    }

    private static SoapObject read(Element element, String name) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), name);
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Element property = (Element) child;
                Object value;
                if ("true".equals(property.getAttributeNS(INSTANCE_NS, "nil"))) {
                    value = null;
                } else if (firstElement(property) != null || property.getTextContent().isEmpty()) {
                    value = read(property, "anyType");
                } else {
                    value = property.getTextContent();
                }
                object.addProperty(property.getLocalName(), value);
            }
        }
        return object;
    }

    private static Element firstElement(Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }
}
