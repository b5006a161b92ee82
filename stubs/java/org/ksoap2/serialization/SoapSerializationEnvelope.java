// Stand-in for ksoap2 (not served by a registry): writes a SoapObject body (dotNet: parameters in
// the method's namespace, else unqualified) and hands back the reply's first value.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The reply's first value (text, or a SoapObject when it has child elements). */
	public Object getResponse() throws IOException {
		if (!(bodyIn instanceof SoapObject)) {
			throw new IOException("no SOAP response");
		}
		SoapObject body = (SoapObject) bodyIn;
		return body.getPropertyCount() > 0 ? body.getProperty(0) : null;
	}

	@Override
	protected void writeBody(XmlSerializer xw) throws IOException {
		if (bodyOut instanceof SoapObject) {
			SoapObject obj = (SoapObject) bodyOut;
			if (dotNet) {
				xw.setPrefix("", obj.getNamespace());
			}
			writeObject(xw, obj, obj.getNamespace());
		}
	}

	private void writeObject(XmlSerializer xw, SoapObject obj, String ns) throws IOException {
		xw.startTag(ns, obj.getName());
		String childNs = dotNet ? obj.getNamespace() : "";
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			Object value = obj.getProperty(i);
			if (value instanceof SoapObject) {
				writeObject(xw, (SoapObject) value, childNs);
			} else {
				xw.startTag(childNs, obj.getPropertyName(i));
				if (value == null) {
					xw.attribute(XSI, "nil", "true");
				} else {
					xw.text(value.toString());
				}
				xw.endTag(childNs, obj.getPropertyName(i));
			}
		}
		xw.endTag(ns, obj.getName());
	}
}
