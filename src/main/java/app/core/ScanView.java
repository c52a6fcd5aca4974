/*
 * View contract for a scan screen: a message, the scanning state, or the result.
 */
package app.core;

public interface ScanView extends BaseView {
    void showMessage(String message);

    void showScanning();

    void showResult();
}
