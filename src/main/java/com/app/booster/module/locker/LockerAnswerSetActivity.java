/*
 * Sets, or checks, the security question and answer used to recover the app lock. onCreate runs
 * initData, which builds the question list and reads the stored pair, and then initViews, which
 * picks a mode from whether the launching intent has EXTRA_RESET. In set mode the user picks a
 * question from a dropdown, and the button saves the pair of question index and trimmed answer. In
 * reset mode the stored question is shown fixed, and the typed answer must equal the stored one
 * before JpWFLockSetActivity is opened.
 */
package com.app.booster.module.locker;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.app.booster.R;
import com.app.booster.activity.JpWFLockSetActivity;
import com.app.booster.activity.JpWFLockVerifyActivity;
import com.app.booster.base.BaseActivity;
import com.google.android.material.textfield.TextInputLayout;

import app.core.ActivityTracker;
import app.core.Logger;
import app.core.SecurityAnswerStore;
import app.core.StringDecoder;

public class LockerAnswerSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the presence of this extra is checked, never its value.
     */
    public static final String EXTRA_RESET = StringDecoder.decode("");
    /**
     * Defaults to 0, the first question, which matches the dropdown's default text in set mode.
     */
    private int selectedQuestionIndex = 0;
    private EditText answerInput;
    private TextView bottomButton;
    private String[] questions;
    private TextInputLayout answerLayout;
    /**
     * first is an index into questions and second is the answer text; it is null when no answer
     * has been stored.
     */
    private Pair<Integer, String> savedAnswer;
    private boolean resetMode;

    private void initData() {
        // The stored index refers to a position in this array, so changing the order changes which
        // question a saved index means.
        questions = new String[]{
                getString(R.string.locker_question_birth),
                getString(R.string.locker_question_dad),
                getString(R.string.locker_question_mom),
                getString(R.string.locker_question_luck_no),
                getString(R.string.locker_question_teacher),
                getString(R.string.locker_question_sport),
                getString(R.string.locker_question_fruit),
                getString(R.string.locker_question_star)
        };
        savedAnswer = SecurityAnswerStore.getAnswer();
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this::onBackClicked);
        bottomButton = findViewById(R.id.bottom_button);
        answerLayout = findViewById(R.id.et_layout);
        bottomButton.setOnClickListener(this);
        answerInput = findViewById(R.id.et_answer);
        answerInput.setFocusable(true);
        answerInput.requestFocus();
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count,
                                                int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before,
                                            int count) {
                // Trimming keeps the button disabled for input made only of spaces: "  " trims to
                // empty.
                boolean hasAnswer = !TextUtils.isEmpty(s.toString().trim());
                bottomButton.setEnabled(hasAnswer);
                // Clears an earlier mismatch error as soon as the user edits the answer.
                if (resetMode) {
                    answerLayout.setError(null);
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {

            }
        });
        // Reset mode reads savedAnswer.first directly, so it requires that an answer has already
        // been stored.
        if (getIntent().hasExtra(EXTRA_RESET)) {
            resetMode = true;
            ((TextView) findViewById(R.id.title_text)).setText(R.string.forget_the_password);
            ((TextView) findViewById(R.id.top_tip)).setText(R.string.security_question);
            ((TextInputLayout) findViewById(R.id.question_layout)).setEndIconVisible(false);
            bottomButton.setText(R.string.reset_lock_answer);
            ((AutoCompleteTextView) findViewById(R.id.filled_exposed_dropdown))
                    .setText(questions[savedAnswer.first]);
            answerLayout.setErrorEnabled(true);
        } else {
            AutoCompleteTextView exposedDropdownMenu =
                    ((AutoCompleteTextView) findViewById(R.id.filled_exposed_dropdown));
            if (savedAnswer != null) {
                selectedQuestionIndex = savedAnswer.first;
                answerInput.setText(savedAnswer.second);
                // Places the cursor after the prefilled answer.
                answerInput.setSelection(savedAnswer.second.length());
                exposedDropdownMenu.setText(questions[savedAnswer.first]);
            } else {
                exposedDropdownMenu.setText(getString(R.string.locker_question_birth));
            }
            ArrayAdapter<String> questionAdapter =
                    new ArrayAdapter<>(this, R.layout.layout_security_question_item, questions);
            questionAdapter.setDropDownViewResource(R.layout.layout_security_question_item);
            exposedDropdownMenu.setAdapter(questionAdapter);
            // The list position equals the index in questions, because the adapter is built from
            // that array.
            exposedDropdownMenu.setOnItemClickListener(this::onQuestionSelected);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * This index is what gets saved, paired with the answer.
     */
    private void onQuestionSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedQuestionIndex = position;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bottom_button) {
            // Answers are saved trimmed and checked trimmed, so a saved " Rex " becomes "Rex" and
            // a later "Rex " matches it.
            String answer = answerInput.getText().toString().trim();
            if (TextUtils.isEmpty(answer)) {
                Logger.log(StringDecoder.decode(""));
                return;
            }
            if (resetMode) {
                // TextUtils.equals is an exact, case-sensitive comparison, so "rex" does not match
                // "Rex".
                if (TextUtils.equals(answer, savedAnswer.second)) {
                    Intent intent = new Intent(this, JpWFLockSetActivity.class);
                    startActivity(intent);
                    // Closes the verify screen if it is still open, so the new set screen does not
                    // return to it.
                    if (ActivityTracker.isActive(JpWFLockVerifyActivity.class)) {
                        ActivityTracker.getActivity(JpWFLockVerifyActivity.class).finish();
                    }
                    finish();
                } else {
                    answerLayout.setError(StringDecoder.decode(""));
                }
            } else {
                // Replaces any previously stored pair.
                SecurityAnswerStore.saveAnswer(new Pair<>(selectedQuestionIndex, answer));
                Logger.log(getString(R.string.lock_answer_set_success));
                finish();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF4378F8));
        setContentView(R.layout.activity_locker_answer_set);
        initData();
        initViews();
    }
}
