/*
 * Declares a DRM session contract: an int state taken from five constants, an optional crypto
 * config, error, session id and key-status map, plus acquire and release calls.
 */
package app.core;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public interface DrmSession<T extends CryptoConfig> {

  /**
   * Possible states of a session. One of {@link #STATE_ERROR}, {@link #STATE_RELEASED}, {@link
   * #STATE_OPENING}, {@link #STATE_OPENED} or {@link #STATE_OPENED_WITH_KEYS}.
   */
  @Documented
  @Retention(RetentionPolicy.SOURCE)
  @interface StateDef {
  }

  /**
   * StateDef has SOURCE retention only and no value list, so these are plain ints that callers
   * compare getState() against directly.
   */
  int STATE_ERROR = 0;
  int STATE_RELEASED = 1;
  int STATE_OPENING = 2;
  int STATE_OPENED = 3;
  int STATE_OPENED_WITH_KEYS = 4;

  @StateDef
  int getState();

  @Nullable
  T getCryptoConfig();

  boolean isOpen();

  @Nullable DrmSessionException getError();

  @Nullable byte[] getSessionId();

  void acquire();

  void release();

  @Nullable
  Map<String, String> queryKeyStatus();

  class DrmSessionException extends IOException {

    /**
     * Wraps the failing cause so session errors travel as an IOException.
     */
    public DrmSessionException(Throwable cause) {
      super(cause);
    }

  }

}
