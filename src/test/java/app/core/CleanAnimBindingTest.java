/*
 * Checks that CleanAnimBinding.inflate puts its views into the parent it is given: the parent
 * itself is the binding's root, as with a merge layout, and the size text field is a live view
 * whose text reads back.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanAnimBindingTest {

    @Test
    public void inflatesTheMergeLayoutThroughR() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        CleanAnimBinding binding = CleanAnimBinding.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), parent);
        binding.cleanSizeText.setText("12");
        assertSame(parent, binding.getRoot());
        assertEquals("12", binding.cleanSizeText.getText().toString());
    }
}
