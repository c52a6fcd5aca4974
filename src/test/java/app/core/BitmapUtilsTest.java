/*
 * Checks BitmapUtils.captureView with native graphics, so real pixels are drawn and can be read
 * back.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void captureAtHalfScaleShowsTheScrolledToRegion() {
        // The view paints red over x 0–100 and blue over 100–200 but is only 100 wide; scrolling
        // to x 100 brings the blue half into view.
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onDraw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setColor(Color.RED);
                canvas.drawRect(0, 0, 100, 100, paint);
                paint.setColor(Color.BLUE);
                canvas.drawRect(100, 0, 200, 100, paint);
            }
        };
        view.layout(0, 0, 100, 100);
        view.scrollTo(100, 0);
        // At scale 0.5 the 100 px view becomes a 50 px bitmap. Pixel (25, 25) maps to (50, 50) of
        // the visible area, which is content x 150 and lies inside blue, so the capture follows
        // the scroll offset.
        Bitmap bitmap = BitmapUtils.captureView(view, 0.5f);
        assertEquals(50, bitmap.getWidth());
        assertEquals(Color.BLUE, bitmap.getPixel(25, 25));
    }
}
