// Stand-in for BadgeView (badge library): a red badge drawn over the top-right corner of the bound view, showing the number or text set (hidden at 0; "" with padding is a plain dot).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class QBadgeView extends TextView {

    private View mTarget;
    private ViewGroup mHost;
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mOffsetX;
    private int mOffsetY;
    private int mPadding;

    private final OnLayoutChangeListener mRelayout = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            place();
        }
    };

    public QBadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        mBackground.setColor(Color.RED);
        setBackground(mBackground);
        setVisibility(GONE);
        setBadgePadding(5, true);
    }

    /**
     * Draws the badge in the overlay of the target (a ViewGroup) or of its parent, so the target
     * keeps its place in the layout.
     */
    public QBadgeView bindTarget(View target) {
        if (mHost != null) {
            mHost.getOverlay().remove(this);
            mTarget.removeOnLayoutChangeListener(mRelayout);
        }
        mTarget = target;
        mHost = target instanceof ViewGroup ? (ViewGroup) target
                : target.getParent() instanceof ViewGroup ? (ViewGroup) target.getParent() : null;
        if (mHost != null) {
            mHost.getOverlay().add(this);
            target.addOnLayoutChangeListener(mRelayout);
            place();
        }
        return this;
    }

    /** Moves the badge in from the target's top-right corner by offset on both axes. */
    public QBadgeView setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = px(offsetX, isDpValue);
        mOffsetY = px(offsetY, isDpValue);
        place();
        return this;
    }

    public QBadgeView setBadgePadding(float padding, boolean isDpValue) {
        mPadding = px(padding, isDpValue);
        setPadding(mPadding, 0, mPadding, 0);
        place();
        return this;
    }

    /** null hides the badge; "" shows a dot as large as the padding. */
    public QBadgeView setBadgeText(String text) {
        setText(text == null ? "" : text);
        setVisibility(text != null && (text.length() > 0 || mPadding > 0) ? VISIBLE : GONE);
        place();
        return this;
    }

    /** 0 or less hides the badge; above 99 shows "99+". */
    public QBadgeView setBadgeNumber(int number) {
        return setBadgeText(number <= 0 ? null : number > 99 ? "99+" : String.valueOf(number));
    }

    private void place() {
        if (mHost == null) {
            return;
        }
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = getText().length() > 0 ? getMeasuredHeight() : 2 * mPadding;
        int width = Math.max(getMeasuredWidth(), height);
        mBackground.setCornerRadius(height / 2f);
        int right = mTarget == mHost ? mTarget.getWidth() : mTarget.getRight();
        int top = mTarget == mHost ? 0 : mTarget.getTop();
        int left = right - mOffsetX - width;
        layout(left, top + mOffsetY, left + width, top + mOffsetY + height);
        mHost.invalidate();
    }

    private int px(float value, boolean isDpValue) {
        return (int) (isDpValue ? value * getResources().getDisplayMetrics().density : value);
    }
}
