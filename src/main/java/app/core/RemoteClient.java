/*
 * Abstract handle to a remote service connection, obtained through builder(Context), whose build()
 * checks the context and returns a RemoteClientImpl. Callers fetch the service interface, register
 * result callbacks, check whether the client is connected and release it when done.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class RemoteClient {


    /**
     * With source retention, this annotation only marks int values as states at compile time and
     * leaves nothing at runtime; DISCONNECTED is negative, unlike the other codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int DISCONNECTED = -1;
        int OK = 0;
        int UNAVAILABLE = 1;
        int UNSUPPORTED = 2;
        int FAILED = 3;
    }

    public abstract ServiceInterface getService() throws RemoteException;

    public abstract void addListener(ResultCallback callback);

    public abstract void release();

    public abstract boolean isConnected();

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context bindContext;

        private Builder(Context context) {
            this.bindContext = context;
        }

        public RemoteClient build() {
            Context context = this.bindContext;
            // A null context fails here at build time, not when the builder is created.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            } else {
                return new RemoteClientImpl(context);
            }
        }
    }
}
