package app.core;

import android.content.SharedPreferences;

import androidx.core.util.Pair;

/**
 * The security question (its index) and the answer that recovers a forgotten lock password.
 */
public class SecurityAnswerStore {

    private static final String KEY_QUESTION = "security_question";
    private static final String KEY_ANSWER = "security_answer";

    /** The saved question index and answer, or null when none is set. */
    public static Pair<Integer, String> getAnswer() {
        SharedPreferences prefs = LockSettings.prefs();
        String answer = prefs.getString(KEY_ANSWER, null);
        return answer == null ? null : new Pair<>(prefs.getInt(KEY_QUESTION, 0), answer);
    }

    public static void saveAnswer(Pair<Integer, String> answer) {
        LockSettings.prefs().edit().putInt(KEY_QUESTION, answer.first)
                .putString(KEY_ANSWER, answer.second).apply();
    }
}
