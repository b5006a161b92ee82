// Stand-in for ksoap2 (not served by a registry): posts a SOAP envelope over HTTP through the
// subclass's ServiceConnection and reads the reply (or the fault) into the envelope.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class HttpTransportSE {
	protected String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	protected abstract ServiceConnection createConnection(String url) throws IOException;

	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		KXmlSerializer xw = new KXmlSerializer();
		xw.setOutput(bos, "UTF-8");
		xw.startDocument("UTF-8", null);
		envelope.write(xw);
		xw.endDocument();
		xw.flush();
		byte[] request = bos.toByteArray();

		ServiceConnection conn = createConnection(url);
		try {
			if (envelope.version == SoapEnvelope.VER12) {
				conn.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\""
						+ soapAction + "\"");
			} else {
				conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
				conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			}
			conn.setRequestMethod("POST");
			conn.connect();
			OutputStream os = conn.openOutputStream();
			os.write(request);
			os.close();
			InputStream is;
			try {
				is = conn.openInputStream();
			} catch (IOException e) {
				is = conn.getErrorStream();
				if (is == null) {
					throw e;
				}
			}
			bos.reset();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			is.close();
			XmlPullParser p = new KXmlParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			p.setInput(new ByteArrayInputStream(bos.toByteArray()), null);
			envelope.parse(p);
		} finally {
			conn.disconnect();
		}
	}
}
