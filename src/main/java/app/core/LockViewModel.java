package app.core;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * State of the lock screen: which lock it shows (LockPrefs' style) and whether the last input
 * unlocked it.
 */
public class LockViewModel extends ViewModel {

    private final MutableLiveData<Boolean> unlockState = new MutableLiveData<>();

    public int getLockType() {
        return LockPrefs.getInstance().getLockStyle();
    }

    public LiveData<Boolean> getUnlockState() {
        return unlockState;
    }

    /** Checks an input against the lock password; the unlock state tells the result. */
    public void verify(String input) {
        unlockState.setValue(TextUtils.equals(input, LockSettings.getInstance().getPassword()));
    }
}
