/*
 * Sends a POST whose body is the params map form-encoded as key=value pairs joined by &, each part
 * escaped with Uri.encode. The body is built once and cached, so writeBody and updateDigest use
 * the same text. configureConnection enables output, which getOutputStream in writeBody needs.
 */
package app.core;

import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Map;

public class PostRequest extends HttpRequest {

    public Map<String, String> params;

    public String cachedBody;

    public PostRequest(RequestClient nl, String tag, Map<String,String> params, RequestListener l, long connectionTimeout, long readTimeout, int timeout, int maxFailedCount, int flags, ResponseHandler handler) {
        super(nl, tag, l, connectionTimeout, readTimeout, timeout, maxFailedCount, flags, handler);
        httpMethod = method = "POST";
        this.params = params;
    }

    private String buildBody() {
        // Once set, cachedBody is never cleared, so later edits to params do not change what is
        // sent or hashed.
        if(cachedBody == null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                sb.append(Uri.encode(param.getKey()))
                        .append("=")
                        .append(Uri.encode(param.getValue()))
                        .append("&");
            }

            // Drops the trailing &; both callers return early on null or empty params, so at least
            // one pair is here.
            sb.deleteCharAt(sb.length() - 1);
            cachedBody = sb.toString();
        }

        return cachedBody;
    }

    @Override
    public void writeBody(HttpURLConnection connection) throws IOException {
        // With no params nothing is written and the request goes out with an empty body.
        if(params == null || params.size() == 0) {
            return;
        }



        buildBody();

        final OutputStream ou = connection.getOutputStream();
        // Uri.encode output is ASCII, so the default-charset getBytes gives the same bytes as an
        // explicit ASCII encoding.
        ou.write(cachedBody.getBytes());
        ou.flush();
        ou.close();
    }

    @Override
    public void configureConnection(HttpURLConnection connection) throws IOException {
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);
    }

    @Override
    public void updateDigest(MessageDigest md) {
        if(params == null || params.size() == 0) {
            return;
        }
        // Hashes the same cached body that writeBody sends, so requests with equal params add
        // equal bytes to the digest.
        md.update(buildBody().getBytes());
    }
}
