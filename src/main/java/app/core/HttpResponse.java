package app.core;

/** The answer to an {@link HttpCall}: its status and body. */
public class HttpResponse<T> {
    private final int code;
    private final T body;

    public HttpResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }
}
