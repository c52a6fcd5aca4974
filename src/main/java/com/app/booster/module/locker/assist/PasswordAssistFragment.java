/*
 * Inflates a password pad, sends the trimmed input to the host activity's LockViewModel on the
 * unlock button, and reacts to that model's unlock state. Only a failed state is handled here; on
 * success the host decides what follows. Subclasses change the pad by overriding getLayoutId and
 * can add to inputView, which the verify click reads.
 */
package com.app.booster.module.locker.assist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.app.booster.R;

import app.core.LockViewModel;

/**
 * The password pad of the lock screen (and of the verify screen): the input goes to the host's
 * LockViewModel, which tells the host whether it unlocks; a wrong one is cleared and shaken.
 */
public class PasswordAssistFragment extends Fragment {

    protected TextView inputView;
    private TextView tipView;
    private LockViewModel viewModel;

    /**
     * Subclasses override this to swap the layout; the layout must still hold top_tip, et_password
     * and btn_unlock, because onViewCreated looks these up.
     */
    protected int getLayoutId() {
        return R.layout.fragment_password_assist;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tipView = view.findViewById(R.id.top_tip);
        inputView = view.findViewById(R.id.et_password);
        viewModel = new ViewModelProvider(requireActivity()).get(LockViewModel.class);
        // Observing with the view lifecycle removes the observer when the view is destroyed, so a
        // recreated view does not add a second one.
        viewModel.getUnlockState().observe(getViewLifecycleOwner(), this::onUnlockStateChanged);
        view.findViewById(R.id.btn_unlock).setOnClickListener(
                v -> viewModel.verify(inputView.getText().toString().trim()));
    }

    /**
     * Clearing the input means the next attempt starts empty, and the tip replaces whatever hint
     * was shown before.
     */
    private void onUnlockStateChanged(Boolean unlocked) {
        if (!unlocked) {
            inputView.setText("");
            tipView.setText(R.string.lock_wrong_password);
            inputView.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.trans_hori));
        }
    }
}
