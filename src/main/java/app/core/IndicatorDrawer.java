package app.core;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

/**
 * 指示器绘制器基类。
 *
 * @param <S> 该绘制器所操作的指示器类型
 */
public abstract class IndicatorDrawer<S extends IndicatorSpec> {

    /**
     * 持有的指示器实例。
     */
    public S indicator;

    /**
     * 注入的控制器。
     */
    public IndicatorController controller;

    /**
     * @param indicator 指示器实例
     */
    public IndicatorDrawer(S indicator) {
        this.indicator = indicator;
    }

    /**
     * 向绘制器注入控制器。
     *
     * @param controller 控制器
     */
    public void setController(@NonNull IndicatorController controller) {
        this.controller = controller;
    }

    /**
     * 绘制器入口：先让指示器做准备，再调用 {@link #drawFrame(Canvas, float)} 绘制。
     *
     * @param canvas   要绘制到的画布
     * @param progress 进度（0.0~1.0）
     */
    public void draw(@NonNull Canvas canvas, @FloatRange(from = 0.0, to = 1.0) float progress) {
        // 第一步：先让指示器做准备
        indicator.prepare();
        // 第二步：交由具体实现绘制一帧
        drawFrame(canvas, progress);
    }

    /**
     * 绘制一帧。
     *
     * @param canvas          画布
     * @param globalProgress  进度
     */
    public abstract void drawFrame(@NonNull Canvas canvas, @FloatRange(from = 0.0, to = 1.0) float globalProgress);

    /**
     * 绘制背景。
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    public abstract void drawBackground(@NonNull Canvas canvas, @NonNull Paint paint);

    /**
     * 绘制指示器本体。
     *
     * @param canvas           画布
     * @param paint            画笔
     * @param displayProgress  起始进度
     * @param globalProgress   结束进度
     * @param unselectedColor  颜色
     */
    public abstract void drawIndicator(@NonNull Canvas canvas, @NonNull Paint paint,
            @FloatRange(from = 0.0, to = 1.0) float displayProgress,
            @FloatRange(from = 0.0, to = 1.0) float globalProgress,
            @ColorInt int unselectedColor);

    /**
     * 指示器期望的宽度。
     */
    public abstract int getWidth();

    /**
     * 指示器期望的高度。
     */
    public abstract int getHeight();
}
