/*
 * Declares the operations a player needs from a DRM backend. These cover opening and closing
 * sessions, building key and provisioning requests and feeding back their responses, querying key
 * status and properties, and creating a crypto object of type T for a session. Sessions and key
 * sets are identified by byte arrays. KeyStatus, KeyRequest and ProvisionRequest are plain value
 * holders for data passed through those calls. The two listener interfaces deliver events and key
 * status changes. SingleDrmSessionProvider hands out one fixed instance and calls acquire() on it
 * each time.
 */
package app.core;

import android.media.DeniedByServerException;
import android.media.MediaCryptoException;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmInitData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface DrmSession2<T extends CryptoConfig> {
    /**
     * The key type and request type constants share the values 1 to 3, so an int alone does not
     * show which family it came from. Pass each only where that kind is expected.
     */
    int KEY_TYPE_OFFLINE = 2;

    int KEY_TYPE_RELEASE = 3;

    int KEY_TYPE_STREAMING = 1;

    int REQUEST_TYPE_INITIAL = 1;

    int REQUEST_TYPE_RENEWAL = 2;

    int REQUEST_TYPE_RELEASE = 3;

    byte[] openSession() throws MediaDrmException;

    void closeSession(byte[] sessionId);

    void loadKeys(byte[] sessionId, byte[] keySetId);

    /**
     * requestType takes a REQUEST_TYPE constant; the scheme data and the optional parameters may
     * be null.
     */
    KeyRequest getKeyRequest(byte[] scope, @Nullable List<DrmInitData.SchemeData> schemeDatas, int requestType, @Nullable HashMap<String, String> optionalParameters) throws NotProvisionedException;

    /**
     * The result is nullable, so callers must handle a null return.
     */
    @Nullable
    byte[] provideKeyResponse(byte[] scope, byte[] response) throws NotProvisionedException, DeniedByServerException;

    ProvisionRequest getProvisionRequest();

    void provideProvisionResponse(byte[] response) throws DeniedByServerException;

    Map<String, String> queryKeyStatus(byte[] sessionId);

    void setPropertyString(String key, String value);

    String getPropertyString(String key);

    void setPropertyByteArray(String key, byte[] value);

    byte[] getPropertyByteArray(String key);

    void setOnEventListener(OnEventListener<? super T> listener);

    void setOnKeyStatusChangeListener(OnKeyStatusChangeListener<? super T> listener);

    void acquire();

    void release();

    @Nullable
    PersistableBundle getMetrics();

    @Nullable
    Class<T> getCryptoClass();

    /**
     * getCryptoClass() may return null, while this method must return a crypto object for the
     * session id or throw MediaCryptoException.
     */
    T createMediaCrypto(byte[] sessionId) throws MediaCryptoException;

    /**
     * Pairs a key id with a status code; the array is stored and returned as given, not copied.
     */
    final class KeyStatus {
        private final byte[] keyId;
        private final int statusCode;

        public KeyStatus(int statusCode, byte[] keyId) {
            this.statusCode = statusCode;
            this.keyId = keyId;
        }

        public byte[] getKeyId() {
            return this.keyId;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    /**
     * Holds the request body and the default URL for it; ProvisionRequest below has the same
     * shape.
     */
    final class KeyRequest {
        private final byte[] data;
        private final String defaultUrl;

        public KeyRequest(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return this.data;
        }

        public String getDefaultUrl() {
            return this.defaultUrl;
        }
    }

    final class ProvisionRequest {
        private final byte[] data;
        private final String defaultUrl;

        public ProvisionRequest(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return this.data;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }
    }

    interface OnEventListener<T extends CryptoConfig> {
        void onEvent(DrmSession2<? extends T> session, @Nullable byte[] scope, int event, int extra, @Nullable byte[] data);
    }

    interface OnKeyStatusChangeListener<T extends CryptoConfig> {

        void onKeyStatusChange(DrmSession2<? extends T> session, byte[] scope, List<KeyStatus> keyInfo, boolean hasNewUsableKey);
    }

    /**
     * Returns the same session for every UUID and ignores the UUID. Each call invokes acquire() on
     * the session once more before returning it.
     */
    final class SingleDrmSessionProvider<T extends CryptoConfig> implements DrmSessionProvider<T> {

        private final DrmSession2<T> session;

        public SingleDrmSessionProvider(DrmSession2<T> session) {
            this.session = session;
        }

        @Override
        public DrmSession2<T> acquireSession(UUID uuid) {
            session.acquire();
            return session;
        }
    }

    interface DrmSessionProvider<T extends CryptoConfig> {
        DrmSession2<T> acquireSession(UUID uuid);
    }
}
