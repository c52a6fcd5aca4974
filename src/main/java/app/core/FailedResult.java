/*
 * Delivers one stored failure (code, message and throwable) to every listener waiting on the
 * request's key.
 */
package app.core;

import java.util.List;
import java.util.Map;

public class FailedResult extends BaseNativeSource {

    private int errorCode;
    private String errorMessage;
    private Throwable exception;

    public FailedResult(int errorCode, String errorMessage, Throwable exception) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.exception = exception;
    }

    @Override
    public String getType() {
        return "failed";
    }

    @Override
    public void handle(PendingRequest request) {
        // When requests for the same key are pending, all of them get the failure, not only this
        // one, and the key's entry is removed. Otherwise only this request is notified.
        String placement = request.getKey();
        Map<String, List<PendingRequest>> pendingMap = PendingRequests.get().getPendingMap();
        List<PendingRequest> requestList = pendingMap.get(placement);
        if (requestList == null) { notifyCallbacks(request);
        } else {
            for (PendingRequest r : requestList) { notifyCallbacks(r);}
            requestList.clear();//完成后，清除列表
            pendingMap.remove(placement);
        } }

    /**
     * Requests without a listener are skipped.
     */
    private void notifyCallbacks(PendingRequest request) {
        ResultListener callback = request.getListener();
        if (callback != null) {
            callback.onFailed(errorCode, errorMessage, exception);
        }
    }
}
