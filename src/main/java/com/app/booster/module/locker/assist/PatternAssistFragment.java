/*
 * Builds nine numbered cells in the grid after the parent pad is set up; each tap appends that
 * digit to the inherited input, which the parent's unlock button verifies. The input's visibility
 * follows the stored preference.
 */
package com.app.booster.module.locker.assist;

import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.app.booster.R;

import app.core.LockPrefs;

/**
 * The pattern pad: nine cells, numbered 1 to 9; the cells tapped, in order, make the password.
 * The path shows unless the user chose to hide it.
 */
public class PatternAssistFragment extends PasswordAssistFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pattern_assist;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The parent must run first so that inputView exists before any cell appends to it.
        super.onViewCreated(view, savedInstanceState);
        GridLayout grid = view.findViewById(R.id.gl_pattern);
        int size = getResources().getDimensionPixelSize(R.dimen.lock_cell_size);
        for (int i = 1; i <= 9; i++) {
            TextView cell = new TextView(requireContext());
            cell.setText(String.valueOf(i));
            cell.setGravity(android.view.Gravity.CENTER);
            cell.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.lock_cell));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            // The margin is a quarter of the cell on each side, so a 96 px cell takes 24 px
            // margins and a 144 px slot.
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            // Tapping the same cell again appends its digit again, so taps on 1, 5, 5 give "155".
            cell.setOnClickListener(v -> inputView.append(cell.getText()));
            grid.addView(cell, params);
        }
        refreshPatternVisibility();
    }

    /**
     * The preference is read on each call; INVISIBLE hides the digits but keeps their space, so
     * the layout does not shift.
     */
    public void refreshPatternVisibility() {
        inputView.setVisibility(LockPrefs.getInstance().isPatternInvisible() ? View.INVISIBLE : View.VISIBLE);
    }
}
