/*
 * Checked IOException subtype with no state of its own.
 */
package app.core;

import java.io.IOException;

public final class NetworkIOException extends IOException {
}
