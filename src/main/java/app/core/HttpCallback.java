package app.core;

/** Hears an {@link HttpCall} sent with {@code enqueue}; called on the main thread. */
public interface HttpCallback<T> {

    void onResponse(HttpCall<T> call, HttpResponse<T> response);

    void onFailure(HttpCall<T> call, Throwable t);
}
