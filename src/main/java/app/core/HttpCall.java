/*
 * Contract for a cancellable, cloneable HTTP call on an okhttp3 Request, run by execute or
 * enqueue.
 */
package app.core;

import java.io.IOException;

import okhttp3.Request;

/**
 * 表示http请求
 */
public interface HttpCall<T> extends Cloneable {

  void enqueue(HttpCallback<T> httpCallback);

  HttpResponse<T> execute() throws IOException;

  boolean isExecuted();

  void cancel();

  boolean isCanceled();

  HttpCall<T> clone();

  Request request();
}
