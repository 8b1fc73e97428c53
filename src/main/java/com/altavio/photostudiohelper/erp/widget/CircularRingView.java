/*
 * Donut chart view. setValue turns per-sector ratios into start and end angles in data, then a
 * ValueAnimator sweeps currentValue from 0 to 360, and onDraw scales every arc by that value while
 * drawing a hint label and a center label inside the ring. buildData keeps data indexed like
 * colorArray and offsetRatio, and clears any selection. When touch is enabled, onTouchEvent turns
 * a touch point into an angle, maps it to a sector index through offsetRatio, tells the listener
 * and redraws that sector in black. onMeasure uses 600 px as the default for each dimension unless
 * the parent fixes or caps it.
 */
package com.altavio.photostudiohelper.erp.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.altavio.photostudiohelper.erp.R;

import java.util.ArrayList;
import java.util.List;

public class CircularRingView extends View {

    private static final String TAG = "CircularRingView";

    /**
     * Pixel size used for a dimension when the spec is UNSPECIFIED, and the cap when an AT_MOST
     * limit is larger than this.
     */
    private static final int DEFAULT_MIN_WIDTH = 600;

    /**
     * 该圆环的宽度 默认宽30dp
     */
    private float ringWidth = 30;

    /**
     * Shared by all arcs; drawView sets its stroke style and width and swaps its color for each
     * sector on every draw.
     */
    private Paint bodyPaint = new Paint();

    /**
     * 绘制文字时的画笔
     */
    private Paint textPaint = new Paint();

    /**
     * 中间文字大小,
     */
    private int centerTextSize = 20;

    /**
     * 中间文字颜色
     */
    private int centerTextColor = Color.BLACK;

    /**
     * 中间文字内容
     */
    private String centerText = "0";

    /**
     * 提示文字大小,
     */
    private int hintTextSize = 14;

    /**
     * 提示文字颜色
     */
    private int hintTextColor = Color.GRAY;

    /**
     * 提示文字内容
     */
    private String hintText = "财务分析";

    /**
     * 当前绘制到的度数
     */
    private float currentValue = 0;

    /**
     * 各分区比例
     */
    private float[] offsetRatio;

    /**
     * data 对应每个block的起始绘制角度和结束绘制角度
     */
    private List<float[]> data = new ArrayList<>();

    /**
     * 颜色
     */
    private int[] colorArray;

    /**
     * Refreshed from getWidth and getHeight at the start of each draw; onTouchEvent reads whatever
     * the last draw stored, so before the first draw both are 0.
     */
    private int width, height;

    /**
     * Index into data of the sector painted black, or -1 for none; cleared by buildData and by
     * touches outside the ring.
     */
    private int currentSelectedSector = -1;

    /**
     * Off by default; only setCanTouch turns it on, and setValue never changes it.
     */
    private boolean canTouch = false;

    OnSectorTouchListener onSectorTouchListener;

    public CircularRingView(Context context) {
        super(context);
        init();
    }

    public CircularRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularRingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor ends here, so a new view already holds the single grey fallback sector and
     * starts animating it at once.
     */
    private void init() {
        // 设置默认值
        setCenterText("0");
        setValue(null, null);
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setOnSectorTouchListener(OnSectorTouchListener onSectorTouchListener) {
        this.onSectorTouchListener = onSectorTouchListener;
    }

    /**
     * 设置颜色、分区比例 加载数据并绘制图表
     *
     * @param colors 各个区域的颜色
     * @param ratio  各个区域的分区比例
     */
    public void setValue(int[] colors, float[] ratio) {
        // 备用数据
        if (ratio == null || colors == null || colors.length - ratio.length != 0) {
            // colorArray holds color resource ids, not ARGB values, because drawView resolves each
            // one through getResources().getColor. The fallback is one full-circle sector, used
            // when either array is null or their lengths differ.
            colorArray = new int[]{R.color.hint_text_color};
            offsetRatio = new float[]{1};
            setCenterText("0");
        } else {
            colorArray = colors;
            offsetRatio = ratio;
        }
        // 开始构建data
        buildData();
        // 开始动画
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360);
        valueAnimator.setDuration(800);
        valueAnimator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // Ease-out cubic, 1 − (1 − t)³: at t = 0.5 the sweep is already 87.5% done, which
                // is 315 of 360 degrees.
                return 1 - (1 - input) * (1 - input) * (1 - input);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // currentValue runs from 0 to 360 and scales each arc's sweep in drawView, and
                // each update forces a redraw.
                currentValue = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    private void resetParams() {
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawView(canvas);
        super.onDraw(canvas);
    }

    private void drawView(Canvas canvas) {
        // Sizes are read during the draw. The canvas is then rotated −90 degrees, so angle 0
        // points to 12 o'clock and arcs run clockwise from there; the +90 rotation after the arcs
        // restores it for the text.
        resetParams();
        // 画圆形
        canvas.rotate(-90, width / 2, height / 2);
        bodyPaint.setStrokeWidth(dip2px(ringWidth));
        bodyPaint.setAntiAlias(true);
        bodyPaint.setStyle(Paint.Style.STROKE);
        // The bounds are the largest centered square, inset by half the stroke so the ring's outer
        // edge touches the view. For example, 800x600 px with a 90 px stroke gives left
        // 100+45=145, top 45, right 655 and bottom 555.
        RectF rectF = new RectF((width > height ? Math.abs((width - height)) / 2 : 0) + dip2px(ringWidth) / 2,
                (height > width ? Math.abs((height - width)) / 2 : 0) + dip2px(ringWidth) / 2,
                width - (width > height ? Math.abs((width - height)) / 2 : 0) - dip2px(ringWidth) / 2,
                height - (height > width ? Math.abs((height - width)) / 2 : 0) - dip2px(ringWidth) / 2);
        for (int i = 0; i < data.size(); i++) {
            if (i == currentSelectedSector) {
                bodyPaint.setColor(Color.BLACK);
            } else {
                // The index must be valid in colorArray for every entry of data; setValue ensures
                // this by requiring the two arrays to be the same length.
                bodyPaint.setColor(getResources().getColor(colorArray[i]));
            }
            // Each arc starts at its final start angle and grows in length: at currentValue 180, a
            // sector spanning 0 to 90 is drawn 45 degrees long.
            canvas.drawArc(rectF, data.get(i)[0], (currentValue / 360 * (data.get(i)[1] - data.get(i)[0])), false, bodyPaint);
        }
        canvas.rotate(90, width / 2, height / 2);

        // 画文字
        int x = width / 2;
        int y = height / 2;

        textPaint.setColor(hintTextColor);
        int hintSize = dip2px(hintTextSize);
        textPaint.setTextSize(hintSize);
        textPaint.setStrokeWidth(0);
        // The x position is estimated from character count times text size, using integer
        // division: a 4-character hint at 42 px starts 84 px left of center, one text size above
        // the middle.
        canvas.drawText(hintText, x - hintText.length() / 2 * hintSize, y - hintSize, textPaint);

        textPaint.setColor(centerTextColor);
        int centerSize = dip2px(centerTextSize);
        textPaint.setTextSize(centerSize);
        textPaint.setStrokeWidth(0);
        // The center label shifts left by only length/4 text sizes, so a label shorter than four
        // characters starts exactly at the center.
        canvas.drawText(centerText, x - centerText.length() / 4 * centerSize, y + centerSize, textPaint);
    }

    /**
     * 更新data
     */
    private void buildData() {
        currentSelectedSector = -1;
        data.clear();
        // Each sector ends at the running total of 360 × ratio and, when its ratio is nonzero,
        // starts 2 degrees before the previous sector's end. For example, ratios {0.25, 0.75} give
        // {-2, 90} and {88, 360}.
        float off = 0;
        for (float currentOffset : offsetRatio) {
            off = off + 360 * currentOffset;
            data.add(new float[]{off - 360 * currentOffset - (currentOffset == 0 ? 0 : 2), off});
        }
    }

    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 30 dp at density 2.75 is 82.5, plus 0.5 gives 83.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canTouch) {
            int centerX = width / 2;
            int centerY = height / 2;
            // r is half the smaller side, the same outer radius the drawn ring has, so the band
            // between r and r minus the stroke width is the ring itself.
            int r = Math.min(width, height) / 2;
            double distance = Math.hypot(event.getX() - centerX, event.getY() - centerY);
            // 是否在圆环中 判断条件：到圆心的距离介于内外半径之间
            if (distance < r && distance > r - dip2px(ringWidth)) {
                // The angle is measured clockwise from the +x axis in screen coordinates, where y
                // grows downward: down-right at 45 degrees gives 45, and up-right gives 315. A
                // point exactly on an axis matches no branch and keeps 0.
                double touch_off = 0;
                if ((event.getX() - centerX) > 0 && (event.getY() - centerY) > 0) {
                    touch_off = Math.toDegrees(Math.atan(Math.abs(event.getY() - centerY) / Math.abs(event.getX() - centerX)));
                }
                if ((event.getX() - centerX) < 0 && (event.getY() - centerY) > 0) {
                    touch_off = 180 - Math.toDegrees(Math.atan(Math.abs(event.getY() - centerY) / Math.abs(event.getX() - centerX)));
                }
                if ((event.getX() - centerX) < 0 && (event.getY() - centerY) < 0) {
                    touch_off = 180 + Math.toDegrees(Math.atan(Math.abs(event.getY() - centerY) / Math.abs(event.getX() - centerX)));
                }
                if ((event.getX() - centerX) > 0 && (event.getY() - centerY) < 0) {
                    touch_off = 360 - Math.toDegrees(Math.atan(Math.abs(event.getY() - centerY) / Math.abs(event.getX() - centerX)));

                }
                // getThouchDegrees adds 90 so that angle 0 moves from 3 o'clock to 12 o'clock,
                // matching the −90 rotation used when drawing, before the sector lookup.
                int thouchPos = getThouchInOffsetRatioPos(getThouchDegrees(touch_off));
                if (onSectorTouchListener != null && thouchPos >= 0) {
                    // Touches are ignored on a single full-circle sector or on the fallback grey
                    // data; only real multi-sector data notifies the listener and highlights a
                    // sector.
                    if (offsetRatio.length == 1 && offsetRatio[0] == 1) {
                        // 什么也不干
                    } else if (colorArray.length == 1 && colorArray[0] == R.color.hint_text_color) {
                        // 备用数据，不响应点击
                    } else {
                        onSectorTouchListener.touchSector(thouchPos);
                        currentSelectedSector = thouchPos;
                        invalidate();
                    }
                }
            } else {
                // A touch outside the ring band clears the highlight.
                currentSelectedSector = -1;
                invalidate();
            }
        }
        // The result comes from View's default handling, not from whether a sector was hit.
        return super.onTouchEvent(event);
    }

    /***** 以下为点检测相关方法 *****/

    /**
     * 将点测得的角度值换算为data中的data值
     */
    private double getThouchDegrees(double degrees) {
        // For example, a touch angle of 300 becomes 390, which wraps to 30.
        double correctDegrees = degrees + 90;
        if (!(correctDegrees < 360)) {
            correctDegrees = correctDegrees - 360;
        }
        return correctDegrees;
    }

    /**
     * 获得点击处为第几个数据
     */
    private int getThouchInOffsetRatioPos(double off) {
        float startOff = 0;
        int thouchPos = -1;
        for (int i = 0; i < offsetRatio.length; i++) {
            startOff += (i == 0 ? 0 : offsetRatio[i - 1] * 360);
            // Sector i covers the range (start, start + 360 × ratio_i], without the 2-degree
            // overlap used in buildData. A later match overwrites an earlier one, and -1 comes
            // back when no range contains the angle, such as exactly 0. With {0.25, 0.75}, an
            // angle of 30 gives 0 and 200 gives 1.
            if (off > startOff && off <= offsetRatio[i] * 360 + startOff) {
                thouchPos = i;
            }
        }
        return thouchPos;
    }

    /**
     * 定义一个回调接口 ，返回触摸的是哪一个区域
     */
    public interface OnSectorTouchListener {
        /**
         * position is an index into the ratio array last passed to setValue.
         */
        void touchSector(int position);
    }

    /***** 以下为自适应宽高相关 *****/

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are measured separately, so the view may not be square; drawView
        // centers the ring in the smaller side.
        setMeasuredDimension(measure(widthMeasureSpec),measure(heightMeasureSpec));
    }

    private int measure(int origin) {
        int result = DEFAULT_MIN_WIDTH;
        int specMode = MeasureSpec.getMode(origin);
        int specSize = MeasureSpec.getSize(origin);
        // EXACTLY uses the given size, AT_MOST takes the smaller of 600 and the limit, and
        // UNSPECIFIED keeps 600.
        if (specMode == MeasureSpec.EXACTLY) {//判断模式
            result = specSize;
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
