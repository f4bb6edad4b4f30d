/*
 * Posts the envelope's UTF-8 XML with the given timeout for both connecting and reading, then
 * parses the reply, taken from the error stream for status 400 or above, back into the same
 * envelope.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in (see {@link org.ksoap2.SoapEnvelope}): posts an envelope to a SOAP service over HTTP
 * and reads its answer into the envelope.
 */
public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(request);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new java.io.IOException("HTTP " + status + " without a body from " + url);
            }
            try {
                envelope.parse(in);
            } catch (java.io.IOException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // an answer that is no XML envelope
                throw new org.xmlpull.v1.XmlPullParserException(e.getMessage(), null, e);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
