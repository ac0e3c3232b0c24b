// Stand-in for ksoap2's SoapEnvelope (ksoap2 is served by no registry here): a SOAP 1.1 envelope
// that writes its request element into the body and reads the text of the answer's first body
// element.
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;

    /**
     * The version is ignored here, whereas ksoap2's SoapEnvelope keeps it and picks its envelope
     * namespaces by it.
     */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public byte[] write() {
        SoapObject request = (SoapObject) bodyOut;
        String body = request == null ? ""
                : "<" + request.getName() + " xmlns=\"" + request.getNamespace() + "\"/>";
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    public void parse(InputStream answer) throws XmlPullParserException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(answer).getElementsByTagNameNS(ENV, "Body").item(0);
            bodyIn = null;
            for (Node child = body == null ? null : body.getFirstChild(); child != null; child = child.getNextSibling())
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    // bodyIn becomes the answer element's plain text, whereas ksoap2 builds an
                    // object from the body.
                    bodyIn = child.getTextContent();
                    break;
                }
        } catch (Exception e) {
            throw new XmlPullParserException(e.getMessage());
        }
    }
}
