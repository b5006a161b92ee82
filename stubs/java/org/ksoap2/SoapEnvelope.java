// Stand-in for ksoap2 (not served by a registry): a SOAP 1.1/1.2 envelope with a kxml2 kdom header
// and a body, written to and read from XML pull streams.
package org.ksoap2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kxml2.kdom.Element;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final int VER12 = 120;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	public String env;
	public Object bodyOut;
	public Object bodyIn;
	public Element[] headerOut;
	public Element[] headerIn;

	public SoapEnvelope(int version) {
		this.version = version;
		env = version == VER12 ? ENV2003 : ENV;
	}

	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("i", XSI);
		xw.setPrefix("d", XSD);
		xw.setPrefix("v", env);
		xw.startTag(env, "Envelope");
		if (headerOut != null) {
			xw.startTag(env, "Header");
			for (Element e : headerOut) {
				e.write(xw);
			}
			xw.endTag(env, "Header");
		}
		xw.startTag(env, "Body");
		writeBody(xw);
		xw.endTag(env, "Body");
		xw.endTag(env, "Envelope");
	}

	/**
	 * Writes nothing, so bodyOut is never sent in this stub; ksoap2's envelope writes its body
	 * out.
	 */
	protected void writeBody(XmlSerializer xw) throws IOException {
	}

	/** Reads an envelope; a SOAP fault in the body is thrown as an IOException. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, null, "Envelope");
		env = p.getNamespace();
		while (p.nextTag() == XmlPullParser.START_TAG) {
			if ("Header".equals(p.getName())) {
				List<Element> list = new ArrayList<Element>();
				p.next();
				while (p.getEventType() != XmlPullParser.END_TAG) {
					if (p.getEventType() == XmlPullParser.START_TAG) {
						Element e = new Element();
						e.setName(p.getName());
						e.setNamespace(p.getNamespace());
						e.parse(p);
						list.add(e);
					} else {
						p.next();
					}
				}
				headerIn = list.toArray(new Element[list.size()]);
			} else if ("Body".equals(p.getName())) {
				if (p.nextTag() == XmlPullParser.START_TAG) {
					boolean fault = "Fault".equals(p.getName()) && env.equals(p.getNamespace());
					SoapObject body = new SoapObject(p.getNamespace(), p.getName());
					readChildren(p, body);
					if (fault) {
						// A fault is thrown as a plain IOException here; ksoap2 throws its
						// SoapFault type, a subclass of IOException.
						throw new IOException("SOAP fault: " + body);
					}
					bodyIn = body;
					p.nextTag();
				}
			} else {
				readChildren(p, null);
			}
		}
	}

	/** Reads the children of the current element into obj; returns the element's own text. */
	private static String readChildren(XmlPullParser p, SoapObject obj) throws IOException,
			XmlPullParserException {
		StringBuilder text = new StringBuilder();
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				SoapObject child = new SoapObject(p.getNamespace(), p.getName());
				String childText = readChildren(p, child);
				if (obj != null) {
					obj.addProperty(child.getName(), child.getPropertyCount() > 0 ? child : childText);
				}
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		return text.toString();
	}
}
