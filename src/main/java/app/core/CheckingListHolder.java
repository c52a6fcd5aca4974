package app.core;

import android.view.View;
import android.widget.TextView;

import com.app.booster.R;

/**
 * The security checklist: each row carries its item's index as its tag and shows, in its
 * {@code check_status} text, whether that item is being checked, passed or failed.
 */
public class CheckingListHolder {
    private final View list;

    public CheckingListHolder(View list) {
        this.list = list;
    }

    public void setChecking(int index) {
        status(index).setText(R.string.check_running);
    }

    public void setResult(int index, boolean passed) {
        TextView status = status(index);
        status.setText(passed ? R.string.check_passed : R.string.check_failed);
        status.setTextColor(list.getResources().getColor(passed ? R.color.network_pass : R.color.network_fail));
    }

    private TextView status(int index) {
        return list.findViewWithTag(String.valueOf(index)).findViewById(R.id.check_status);
    }
}
