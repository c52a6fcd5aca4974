/*
 * HttpRequest whose method is set to GET after the superclass constructor runs.
 */
package app.core;

public class GetRequest extends HttpRequest {
    public GetRequest(String url, RequestCallback callback) {
        super(url, callback);
        method="GET";
    }
}
