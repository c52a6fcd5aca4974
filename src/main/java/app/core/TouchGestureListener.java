/*
 * Records where and when a press on a view starts and ends, and reports each completed press to
 * the session's callback as a touch-data string. ACTION_DOWN stores view-local and screen
 * coordinates, timestamps and, when still unknown, the view size. ACTION_UP stores the end point
 * and time, builds the map and sends its string form. A press that moves under 51 pixels on each
 * axis and lasts under 2000 ms also marks the session's StateUpdater as clicked and keeps the
 * string there. onTouch returns false, so the view's own touch handling still runs.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

import com.olsspace.core.TTInfo;

import java.util.HashMap;

public class TouchGestureListener implements View.OnTouchListener {
    public final TouchSession session;
    public boolean touching = false;
    public long lastDownTime = 0;
    public int downRawX;
    public int downRawY;
    public int upRawX;
    public int upRawY;
    public long downTime;
    public long upTime;
    public int downLocalX;
    public int downLocalY;
    public int upLocalX;
    public int upLocalY;
    public int viewWidth;
    public int viewHeight;
    public float downX;
    public float downY;

    public TouchGestureListener(TTInfo ttInfo, TouchSession session) {
        this.session = session;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touching = true;
                this.lastDownTime = System.currentTimeMillis();
                this.downX = event.getX();
                this.downY = event.getY();
                this.downLocalX = (int) event.getX();
                this.downLocalY = (int) event.getY();
                this.downRawX = (int) event.getRawX();
                this.downRawY = (int) event.getRawY();
                // The size is read on the first press that finds it unset and is then kept, so
                // later layout changes are not picked up.
                if ((this.viewWidth <= 0) || (this.viewHeight <= 0)) {
                    this.viewHeight = v.getHeight();
                    this.viewWidth = v.getWidth();
                }
                this.downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                this.upRawX = (int) event.getRawX();
                this.upRawY = (int) event.getRawY();
                this.upLocalX = (int) event.getX();
                this.upLocalY = (int) event.getY();
                this.upTime = System.currentTimeMillis();

                // Movement is measured in view-local coordinates: a press down at x 100 and up at
                // x 140 moves 40, which is under 51, so this axis passes.
                boolean isOk = (Math.abs(event.getX() - this.downX)) < (int)51.0F;
                boolean isOk1 = (Math.abs(event.getY() - this.downY)) < (int)51.0F;
                boolean isOk2 = (System.currentTimeMillis() - lastDownTime) < (long)2000;

                // a short, nearly stationary press counts as a click
                if ((isOk && isOk1) && isOk2 && this.touching) {
                    // If buildTouchData throws, the callback is skipped and null is stored as the
                    // touch data, but the click is still recorded.
                    String encodedTouchData = null;
                    try {
                        encodedTouchData = buildTouchData().toString();
                        if (session.stateUpdater.callback != null) {
                            session.stateUpdater.callback.onTouchData(encodedTouchData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StateUpdater.setClicked(session.stateUpdater, true);
                    session.stateUpdater.touchData = encodedTouchData;
                } else if (session != null) {
                    try {
                        String encodedTouchData = buildTouchData().toString();
                        if(session.stateUpdater.callback != null) {
                            session.stateUpdater.callback.onTouchData(encodedTouchData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Keys dx, dy, ux and uy hold screen coordinates, and dts and uts hold millisecond timestamps.
     * The local coordinates and the view size go to TouchDataFiller.fill with the same map.
     * Callers use HashMap.toString, which lists the entries as key=value in no fixed order.
     */
    public HashMap buildTouchData() {
        HashMap<String, Object> touchData = new HashMap<>();
        touchData.put("dx", this.downRawX);
        touchData.put("dy", this.downRawY);
        touchData.put("dts", this.downTime);
        touchData.put("ux", this.upRawX);
        touchData.put("uy", this.upRawY);
        touchData.put("uts", this.upTime);
        TouchDataFiller.fill(touchData, this.downLocalX, this.downLocalY, this.upLocalX, this.upLocalY, this.viewWidth, this.viewHeight);
        return touchData;
    }
}
