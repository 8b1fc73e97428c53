/*
 * Donut chart that grows each sector from a background thread. setRatio stores the ratios and
 * colors, then starts a drawThread that every 40 ms enlarges each sector's sweep in offsetdrawable
 * and posts the array to drawHandler, which sums it and calls invalidate. onDraw draws the hint
 * and center text, one arc per sector at radius outsideR, and white divider lines at each
 * cumulative boundary. A touch picks a sector index that is stored in different; onDraw widens
 * that sector by diff_space and the listener gets the index. The view sizes itself from outsideR
 * and ringWidth and ignores the parent's measure specs.
 */
package com.altavio.photostudiohelper.erp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class RingView extends View {

    private int centerTextSize = 20;
    private int centerTextColor = Color.BLACK;
    private String centerText = "default txt";//文字

    private int hintTextSize = 14;
    private int hintTextColor = Color.GRAY;
    private String hintText = "财务分析";//文字

    private double[] ratio;//所占比例
    /**
     * Set by touches and reset to -1 on every setRatio; onDraw grows this sector's oval by
     * diff_space on each side.
     */
    private int different = -1;//哪个比例要加宽凸显，负数为不凸显

    private Paint paint;// 画笔
    private int[] paintsColor;//画笔颜色 数组长度对应ratio数组长度

    private int ringWidth = 30;//默认30dp
    private int outsideR = 80;// 圆环半径 dp
    /**
     * Also added on both sides in onMeasure and to each divider's length, so the widened sector
     * and the dividers fit inside the view.
     */
    private final int diff_space = 10;// 凸显部分加宽的距离 px

    private Context context;

    /**
     * canTouch is the live switch; setcanTouch keeps the caller's choice so that setRatio can
     * restore it after fallback data has turned canTouch off.
     */
    private boolean canTouch = false;
    private boolean setcanTouch = false;

    private onSectorTouchListener sectorTouchListener;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.setBackgroundColor(Color.WHITE);
        this.context = context;
        paint = new Paint();
    }

    public double[] getRatio() {
        return ratio;
    }

    public void setRatio(int[] colors, double[] ratio) {
        different = -1;
        sweepStep = 0;
        drawOffset = 0;
        // Fallback when data is missing or there are fewer colors than ratios; extra colors are
        // allowed. The fallback is one grey full-circle sector with touch disabled.
        if (ratio == null || colors == null || colors.length < ratio.length) {
            Log.e("RingView", "RingView data is bad");
            this.ratio = new double[]{1};
            this.setPaintsColor(new int[]{Color.GRAY});
            // A fresh, zeroed array on every call, so the new animation starts from nothing; the
            // worker created below captures this exact array.
            offsetdrawable = new float[this.ratio.length];
            canTouch = false;
        } else {
            this.ratio = ratio;
            this.setPaintsColor(colors);
            offsetdrawable = new float[ratio.length];
            canTouch = setcanTouch;
        }
        // Each call starts a new thread that runs until every sector reaches its sweep. An older
        // thread stops once it sees it has been replaced.
        Thread worker = new Thread(new drawThread());
        // Assigned before start, so the new worker finds itself current on its first check; the
        // volatile field makes the replacement visible to older workers.
        drawWorker = worker;
        worker.start();
    }

    /** 设置绘制每一圈的进度 **/

    Handler drawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // drawOffset is the sum of all sector sweeps.
            if (msg.what == 1) {
                // Handler() binds to the looper of the thread that built the view, so this sum and
                // invalidate run on that thread.
                drawOffset = 0;
                // msg.obj is the worker's own array, the same one the view's offsetdrawable field
                // points to while that worker is current, so onDraw reads the growing values
                // directly.
                float[] offsets = (float[]) msg.obj;
                for (int i = 0; i < offsets.length; i++) {
                    drawOffset = drawOffset + offsets[i];
                }

                invalidate();
            }
        }
    };
    float drawOffset;//已绘制的总角度
    int sweepStep = 0;
    float[] offsetdrawable;//每一段圆环当前绘制的角度
    private volatile Thread drawWorker;// the thread animating the current data

    class drawThread implements Runnable {
        // The data this worker animates, taken when setRatio creates it.
        private final double[] ratio = RingView.this.ratio;
        /**
         * Both fields are captured when setRatio constructs the worker, tying it to one data set;
         * a later setRatio replacing the view's fields does not change what this worker updates.
         */
        private final float[] offsetdrawable = RingView.this.offsetdrawable;

        @Override
        public void run() {
            // The loop ends once every sector has been clamped to its own sweep, or when a newer
            // setRatio call has replaced this worker.
            int step = 0;
            // step grows by one each tick, so a sector grows by 1, 2, 3 and so on degrees. A
            // 90-degree sector reaches 91 on tick 13 and is clamped to 90 on tick 14, where the
            // target is ratio × 360 turned into a float through its string form.
            boolean growing = true;
            while (growing) {
                try {
                    Thread.sleep(40);
                    // Checked after each sleep, so a replaced worker may sleep once more but never
                    // posts once it notices.
                    if (Thread.currentThread() != drawWorker) {
                        return;
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    step++;
                    // growing turns true again if any sector still grew this tick; the tick that
                    // clamps every sector still sends its message before the loop ends.
                    growing = false;
                    for (int i = 0; i < ratio.length; i++) {
                        if (offsetdrawable[i] < Float.valueOf(ratio[i] * 360 + "")) {
                            offsetdrawable[i] += step;//逐步增加该段的绘制角度
                            growing = true;
                        } else {
                            offsetdrawable[i] = Float.valueOf(ratio[i] * 360 + "");
                        }
                    }
                    msg.obj = offsetdrawable;
                    drawHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setRatio has supplied data.
        if (ratio == null) return;
        if (ratio.length == 0) return;

        // The center comes from the width and is used for both axes; onMeasure always makes the
        // view square.
        int center = getWidth() / 2; //圆心位置

        //画边上文字
        int x = center;
        int y = center;

        paint.setColor(hintTextColor);
        int hintSize = dip2px(context, hintTextSize);
        paint.setTextSize(hintSize);
        paint.setStrokeWidth(0);
        // The x position is estimated from character count times text size with integer division:
        // a 4-character hint at 42 px starts 84 px left of center.
        canvas.drawText(hintText, x - hintText.length() / 2 * hintSize, y - hintSize, paint);

        paint.setColor(centerTextColor);
        int centerSize = dip2px(context, centerTextSize);
        paint.setTextSize(centerSize);
        paint.setStrokeWidth(0);
        canvas.drawText(centerText, x - centerText.length() / 4 * centerSize, y + centerSize, paint);


        // The canvas is not rotated, so angle 0 is 3 o'clock and arcs run clockwise; ringR is the
        // radius of the stroke's center line.
        int ringR = dip2px(context, outsideR);//ringR
        int rWidth = dip2px(context, ringWidth);//ringW
        float start = 0;
        for (int i = 0; i < ratio.length; i++) {
            paint.setColor(paintsColor[i]);
            paint.setStrokeWidth(rWidth);
            paint.setAntiAlias(true);  //消除锯齿
            paint.setStyle(Paint.Style.STROKE); //绘制空心圆

            //不同颜色的圆环，同心圆，但是lefttop和rightbottom距离不同，lefttop递减，rightbottom递增
            int different_space;
            if (different == i) {
                different_space = diff_space;
            } else {
                different_space = 0;
            }
            // The highlighted sector's oval is diff_space px larger on every side, so its stroke
            // sits farther out than the others.
            RectF rect1 = new RectF(center - ringR - different_space, center - ringR - different_space, center + ringR + different_space, center + ringR + different_space);
            // start is the running sum of earlier sweeps: ratios {0.25, 0.5, 0.25} start at 0, 90
            // and 270. The sweep drawn is offsetdrawable[i], which the worker grows toward 360 ×
            // ratio.
            start = start + Float.valueOf((i == 0 ? 0 : 360 * ratio[i - 1]) + "");
            canvas.drawArc(rect1, start, offsetdrawable[i], false, paint);
        }

        // For each cumulative boundary angle off, a white 2 dp line runs from the ring's inner
        // edge to diff_space beyond its outer edge; the quadrant branches compute the same cos and
        // sin point by shifting the angle.
        double off = 0;
        for (int i = 0; i < ratio.length; i++) {
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(dip2px(context, 2));
            off += ratio[i] * 360;
            float startX = 0, startY = 0, endX = 0, endY = 0;
            // A total that truncates to 360 falls into this branch and draws at angle 0, the same
            // place as the first sector's start.
            if ((off >= 0 && off < 90) || (int) off == 360) {
                startX = (float) (center + Math.cos(Math.toRadians(off)) * (ringR - rWidth / 2));
                startY = (float) (center + Math.sin(Math.toRadians(off)) * (ringR - rWidth / 2));
                endX = (float) (Math.cos(Math.toRadians(off)) * (rWidth / 2 + ringR + diff_space) + center);
                endY = (float) (Math.sin(Math.toRadians(off)) * (rWidth / 2 + ringR + diff_space) + center);

            }
            if (off >= 90 && off < 180) {
                startX = (float) (center - Math.sin(Math.toRadians(off - 90)) * (ringR - rWidth / 2));
                startY = (float) (center + Math.cos(Math.toRadians(off - 90)) * (ringR - rWidth / 2));
                endX = (float) (center - Math.sin(Math.toRadians(off - 90)) * (rWidth / 2 + ringR + diff_space));
                endY = (float) (center + Math.cos(Math.toRadians(off - 90)) * (rWidth / 2 + ringR + diff_space));

            }
            if (off >= 180 && off < 270) {
                startX = (float) (center - Math.cos(Math.toRadians(off - 180)) * (ringR - rWidth / 2));
                startY = (float) (center - Math.sin(Math.toRadians(off - 180)) * (ringR - rWidth / 2));
                endX = (float) (center - Math.cos(Math.toRadians(off - 180)) * (rWidth / 2 + ringR + diff_space));
                endY = (float) (center - Math.sin(Math.toRadians(off - 180)) * (rWidth / 2 + ringR + diff_space));

            }
            if (off >= 270 && off < 360) {
                startX = (float) (center + Math.sin(Math.toRadians(off - 270)) * (ringR - rWidth / 2));
                startY = (float) (center - Math.cos(Math.toRadians(off - 270)) * (ringR - rWidth / 2));
                endX = (float) (center + Math.sin(Math.toRadians(off - 270)) * (rWidth / 2 + ringR + diff_space));
                endY = (float) (center - Math.cos(Math.toRadians(off - 270)) * (rWidth / 2 + ringR + diff_space));

            }
            canvas.drawLine(startX, startY, endX, endY, paint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is the ring's outer diameter in dp: with the defaults, (80 + 30/2) × 2 = 190
        // dp, plus diff_space px on each side for the widened sector.
        int ringSize = dip2px(context, ((outsideR + ringWidth / 2) * 2));//dpTOpx

        setMeasuredDimension(ringSize + diff_space * 2, ringSize + diff_space * 2);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /***************TOUCH**********************/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canTouch) {
            int center = getWidth() / 2;
            // A point counts when both its offsets from the center are under outsideR px, a square
            // hit area that includes the hole in the middle.
            if (Math.abs(event.getX() - center) < dip2px(context, outsideR) && Math.abs(event.getY() - center) < dip2px(context, outsideR)) {
                // The angle is clockwise from 3 o'clock, matching the unrotated drawing. Points
                // exactly on an axis keep 0, which matches no sector.
                double touch_off = 0;
                if ((event.getX() - center) > 0 && (event.getY() - center) > 0) {
                    touch_off = Math.toDegrees(Math.atan(Math.abs(event.getY() - center) / Math.abs(event.getX() - center)));
                }
                if ((event.getX() - center) < 0 && (event.getY() - center) > 0) {
                    touch_off = 180 - Math.toDegrees(Math.atan(Math.abs(event.getY() - center) / Math.abs(event.getX() - center)));
                }
                if ((event.getX() - center) < 0 && (event.getY() - center) < 0) {
                    touch_off = 180 + Math.toDegrees(Math.atan(Math.abs(event.getY() - center) / Math.abs(event.getX() - center)));
                }
                if ((event.getX() - center) > 0 && (event.getY() - center) < 0) {
                    touch_off = 360 - Math.toDegrees(Math.atan(Math.abs(event.getY() - center) / Math.abs(event.getX() - center)));
                }

                // different is overwritten even with -1, so touching outside every range clears
                // the highlight; the listener only hears valid indices.
                different = getType(touch_off);
                if (sectorTouchListener != null && different >= 0) {
                    sectorTouchListener.touchSector(different);
                }
                postInvalidate();
            }
        }
        return super.onTouchEvent(event);
    }

    private int getType(double off) {
        float start = 0;
        int type = -1;
        for (int i = 0; i < ratio.length; i++) {
            start = start + Float.valueOf((i == 0 ? 0 : ratio[i - 1] * 360) + "");
            // Sector i covers the range (start, start + 360 × ratio_i]. With {0.25, 0.75}, an
            // angle of 45 gives 0 and 200 gives 1.
            if (off > start && off <= Float.valueOf(ratio[i] * 360 + "") + start) {
                type = i;
            }
        }
        return type;
    }

    public interface onSectorTouchListener {
        /**
         * position is an index into the ratio array last passed to setRatio.
         */
        public void touchSector(int position);
    }

    /*************************TOUCH**************/
    /***********************GET SET***************/
    /**
     * @return the paint
     */
    public Paint getPaint() {
        return paint;
    }

    /**
     * @param paint the paint to set
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * @return the paintsColor
     */
    public int[] getPaintsColor() {
        return paintsColor;
    }

    /**
     * @param paintsColor the paintsColor to set
     */
    public void setPaintsColor(int[] paintsColor) {
        // onDraw uses these as ARGB ints passed straight to Paint.setColor, and reads one per
        // ratio, so the array must be at least as long as ratio.
        this.paintsColor = paintsColor;
    }


    /**
     * @return the ringWidth
     */
    public int getRingWidth() {
        return ringWidth;
    }

    /**
     * @param ringWidth the ringWidth to set   传入的参数是dp
     */
    public void setRingWidth(int ringWidth) {
        // Only stores the value in dp; the change shows on the next measure and draw, since this
        // setter requests neither.
        this.ringWidth = ringWidth;
    }

    /**
     * @return the outsideR
     */
    public int getOutsideR() {
        return outsideR;
    }

    /**
     * @param outsideR the outsideR to set  dp
     */
    public void setOutsideR(int outsideR) {
        // Only stores the radius in dp; it affects measuring, drawing and the touch hit area from
        // the next pass on.
        this.outsideR = outsideR;
    }

    /**
     * @return the centerText
     */
    public String getCenterText() {
        return centerText;
    }

    /**
     * @param centerText the centerText to set
     */
    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }


    /**
     * Also kept in setcanTouch so that the next setRatio with valid data keeps this setting;
     * fallback data still turns touch off.
     */
    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
        setcanTouch = canTouch;
    }
    /**
     * @return the hintText
     */
    public String getHintText() {
        return hintText;
    }

    /**
     * @param hintText the hintText to set
     */
    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    /***********************GET SET***************/

    public void setSectorTouchListener(onSectorTouchListener listener) {
        // The listener is called from onTouchEvent, only with a sector index of 0 or more.
        sectorTouchListener = listener;
    }
}
