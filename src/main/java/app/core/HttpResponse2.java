/*
 * Captures a connection's HTTP status code together with a body the caller supplies, and can
 * return that body as text.
 */
package app.core;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpResponse2 {
    public int statusCode;
    public byte[] body;

    public HttpResponse2(HttpURLConnection conn,
                         byte[] body) throws IOException {

        // getResponseCode may run the request and can throw IOException, which the constructor
        // passes on.
        statusCode = conn.getResponseCode();

        conn.getURL().toString();

        conn.getHeaderFields();
        this.body = body;
    }

    public String getBodyAsString() {
        if (body == null) {
            return null;
        }

        // Decodes with the platform default charset.
        return new String(body);
    }

    public int getStatusCode() {
        return statusCode;
    }
}
