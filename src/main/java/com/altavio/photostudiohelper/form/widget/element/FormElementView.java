/*
 * Renders one form element as a vertical stack of plain TextViews built from an ElementEntity, and
 * can wrap it in an edit bar. create stores the entity and dispatches on its kind to a builder
 * that appends a title and a content view. The form container exports that stored entity through
 * getElementEntity, and the edit button reports it. showElementHandleView inserts a red line above
 * everything and appends the bar plus a second red line below the content. It records those three
 * views so hideElementHandleView removes exactly them. Bar clicks reach the HandleElementListener
 * through onClick, filtered by the move flags.
 */
package com.altavio.photostudiohelper.form.widget.element;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.form.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单元素view
 * 元素，是表单中的一行或一个模块，由标题(Title)和内容组件(Item)构成
 */
public class FormElementView extends LinearLayout implements View.OnClickListener {

    /**
     * ElementEntity.toMap assigns codes 1 to 13 in this same order. Those codes are written by
     * hand, so reordering the constants does not change them.
     */
    public enum ElementType {
        NAME, MOBILE, E_MAIL, ADDRESS, PHONE, INPUT, RADIO_BUTTON, MULTI_RADIO_BUTTON, SPINNER, DATE, TIME, TEXT, TITLE
    }

    /**
     * These are scaled-pixel sizes, as TextView.setTextSize(float) reads a bare number. Titles use
     * 16 and content 14, while the TITLE kind's heading uses 20.
     */
    private final int titleTextSize = 16;
    private final int contentTextSize = 14;

    /**
     * Null until create is called; onClick skips the edit callback while it is null.
     */
    private ElementEntity elementEntity;

    /**
     * A single LayoutParams instance is shared by the title view of every kind except TITLE, so
     * changing it for one title would change them all.
     */
    private LinearLayout.LayoutParams widthWrapLayoutParams;

    /**
     * isShowHandle stops the bar from being added twice. The move flags default to true and are
     * checked again at click time.
     */
    private boolean isShowHandle = false;
    private boolean canMoveUp = true;
    private boolean canMoveDown = true;

    /**
     * Null until the bar is first shown; setCanMoveUp and setCanMoveDown recolor them only when
     * they are non-null.
     */
    TextView tv_edit;
    TextView tv_up;
    TextView tv_down;
    TextView tv_delete;

    /**
     * Holds exactly the views addHandleView added, so hiding the bar does not touch the element's
     * own content.
     */
    List<View> handleViewArray = new ArrayList<>();
    HandleElementListener handleElementListener;

    public ElementEntity getElementEntity() {
        return elementEntity;
    }

    public FormElementView(Context context) {
        super(context);
        init();
    }

    public FormElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormElementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Vertical so the title, content and bar stack. The 10 px top and bottom padding separates
        // neighbouring elements.
        setOrientation(LinearLayout.VERTICAL);
        this.setPadding(0, 10, 0, 10);

        widthWrapLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public boolean isShowHandle() {
        return isShowHandle;
    }

    /**
     * 显示元素编辑、操作视图
     */
    public void showElementHandleView(HandleElementListener handleElementListener) {
        // A second call while the bar is shown does nothing, so the listener passed that time is
        // ignored. Hide the bar first to swap listeners.
        if (!isShowHandle) {
            addHandleView();
            this.handleElementListener = handleElementListener;
            isShowHandle = true;
        }
    }

    /**
     * 删除元素编辑、操作视图
     */
    public void hideElementHandleView() {
        if (isShowHandle) {
            // Removal goes through the recorded list. The list is then cleared, so a later show
            // starts from an empty record.
            for (View view : handleViewArray) {
                removeView(view);
            }
            handleViewArray.clear();
            isShowHandle = false;
        }
    }

    /**
     * Each call appends new views without removing earlier ones and replaces the stored entity, so
     * call it once per view. It returns this so the caller can add the result straight to a
     * container.
     */
    public View create(ElementEntity elementEntity) {
        this.elementEntity = elementEntity;
        ElementType elementType = elementEntity.getElementType();
        switch (elementType) {
            case NAME:
            case MOBILE:
            case E_MAIL:
            case ADDRESS:
            case PHONE:
            case INPUT:
                buildInput(elementEntity);
                break;
            case RADIO_BUTTON:
            case MULTI_RADIO_BUTTON:
                buildRadioButton(elementEntity);
                break;
            case SPINNER:
                buildSpinner(elementEntity);
                break;
            case DATE:
                buildDate(elementEntity);
                break;
            case TIME:
                buildTime(elementEntity);
                break;
            case TEXT:
                buildText(elementEntity);
                break;
            case TITLE:
                buildTitle(elementEntity);
                break;
        }
        return this;
    }

    public void setCanMoveUp(boolean canMoveUp) {
        this.canMoveUp = canMoveUp;
        // The flag is stored even before the bar exists. Black means the move is allowed and gray
        // means blocked, while onClick checks the flag itself.
        if (tv_up != null) {
            if (canMoveUp) {
                tv_up.setTextColor(Color.BLACK);
            } else {
                tv_up.setTextColor(Color.GRAY);
            }
        }
    }

    public void setCanMoveDown(boolean canMoveDown) {
        this.canMoveDown = canMoveDown;
        if (tv_down != null) {
            if (canMoveDown) {
                tv_down.setTextColor(Color.BLACK);
            } else {
                tv_down.setTextColor(Color.GRAY);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is dropped. Buttons are told apart by resource id. A
        // blocked move ignores the click silently, and delete has no condition.
        if (handleElementListener != null) {
            if (R.id.tv_edit == v.getId()) {
                if (elementEntity != null) {
                    handleElementListener.onEditClick(elementEntity);
                }
            } else if (R.id.tv_up == v.getId()) {
                if (canMoveUp) {
                    handleElementListener.onUp();
                }
            } else if (R.id.tv_down == v.getId()) {
                if (canMoveDown) {
                    handleElementListener.onDown();
                }
            } else if (R.id.tv_delete == v.getId()) {
                handleElementListener.onDelete();
            }
        }
    }

    /**
     * 增加操作视图
     */
    private void addHandleView() {
        View topLine = new View(getContext());
        topLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
        topLine.setBackgroundColor(Color.RED);

        // Index 0 puts the top line above the title, while the bar and bottom line are appended
        // after the content, so the bar sits below the element. Example: an INPUT element goes
        // from [title, input] to [line, title, input, bar, line].
        addView(topLine, 0);
        handleViewArray.add(topLine);

        // Inflated with a null parent, so the layout root's own layout attributes are not applied
        // and addView supplies default layout params.
        View handleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_element_handleview, null);
        tv_edit = (TextView) handleView.findViewById(R.id.tv_edit);
        tv_up = (TextView) handleView.findViewById(R.id.tv_up);
        tv_down = (TextView) handleView.findViewById(R.id.tv_down);
        tv_delete = (TextView) handleView.findViewById(R.id.tv_delete);

        // This view is the single click listener for all four buttons.
        tv_edit.setOnClickListener(this);
        tv_up.setOnClickListener(this);
        tv_down.setOnClickListener(this);
        tv_delete.setOnClickListener(this);

        addView(handleView);
        handleViewArray.add(handleView);

        View bottomLine = new View(getContext());
        bottomLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
        bottomLine.setBackgroundColor(Color.RED);

        addView(bottomLine);
        handleViewArray.add(bottomLine);
    }

    private void buildInput(ElementEntity elementEntity) {
        TextView tv_title = new TextView(getContext());
        tv_title.setTextColor(Color.BLACK);
        tv_title.setText(elementEntity.getTitle());
        tv_title.setTextSize(titleTextSize);
        tv_title.setLayoutParams(widthWrapLayoutParams);
        if (elementEntity.isNeedful()) {
            tv_title.setCompoundDrawables(null, null, getNeedfulDrawable(), null);
        }

        // Margins here, like every other size in this class except text size, are raw pixels, not
        // density-independent units.
        LinearLayout.LayoutParams tv_inputParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_inputParams.leftMargin = 10;
        tv_inputParams.rightMargin = 10;
        tv_inputParams.topMargin = 10;
        tv_inputParams.bottomMargin = 10;

        TextView tv_input = new TextView(getContext());
        tv_input.setLayoutParams(tv_inputParams);
        tv_input.setHint(elementEntity.getInputHint());
        tv_input.setHintTextColor(Color.GRAY);
        tv_input.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tv_input.setTextSize(contentTextSize);
        tv_input.setSingleLine(true);

        // INPUT gets no icon; each other input kind gets a leading icon chosen by kind.
        Drawable drawable = null;
        ElementType elementType = elementEntity.getElementType();
        switch (elementType) {
            case NAME:
                drawable = getDrawableByRes(R.drawable.ico_name);
                break;
            case MOBILE:
                drawable = getDrawableByRes(R.drawable.ico_phone);
                break;
            case E_MAIL:
                drawable = getDrawableByRes(R.drawable.ico_email);
                break;
            case ADDRESS:
                drawable = getDrawableByRes(R.drawable.ico_address);
                break;
            case PHONE:
                drawable = getDrawableByRes(R.drawable.ico_telephone);
                break;
            case INPUT:
                drawable = null;
                break;
        }
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's current bounds, which
            // getDrawableByRes has already set.
            tv_input.setCompoundDrawables(drawable, null, null, null);
            tv_input.setCompoundDrawablePadding(10);
        }

        tv_input.setBackgroundResource(R.drawable.shape_element_input_bac);

        addView(tv_title);
        addView(tv_input);
    }

    private void buildRadioButton(ElementEntity elementEntity) {
        TextView tv_title = new TextView(getContext());
        tv_title.setTextColor(Color.BLACK);
        tv_title.setText(elementEntity.getTitle());
        tv_title.setTextSize(titleTextSize);
        tv_title.setLayoutParams(widthWrapLayoutParams);
        if (elementEntity.isNeedful()) {
            tv_title.setCompoundDrawables(null, null, getNeedfulDrawable(), null);
        }
        this.addView(tv_title);

        LinearLayout.LayoutParams tv_itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_itemParams.leftMargin = 10;
        tv_itemParams.topMargin = 10;
        tv_itemParams.bottomMargin = 10;
        tv_itemParams.rightMargin = 10;
        // items must be non-null. One LayoutParams is shared by every option row. The checkbox
        // icon depends on isMulti, not on the kind, so a MULTI_RADIO_BUTTON shows plain rows
        // unless isMulti is also set.
        for (String item : elementEntity.getItems()) {
            TextView tv_item = new TextView(getContext());
            tv_item.setLayoutParams(tv_itemParams);
            tv_item.setText(item);
            tv_item.setTextColor(Color.GRAY);
            tv_item.setTextSize(contentTextSize);
            if (elementEntity.isMulti()) {
                tv_item.setCompoundDrawables(getDrawableByRes(R.drawable.ic_element_multi_item), null, null, null);
                tv_item.setCompoundDrawablePadding(10);
            }
            addView(tv_item);
        }
    }

    private void buildSpinner(ElementEntity elementEntity) {
        TextView tv_title = new TextView(getContext());
        tv_title.setTextColor(Color.BLACK);
        tv_title.setText(elementEntity.getTitle());
        tv_title.setTextSize(titleTextSize);
        tv_title.setLayoutParams(widthWrapLayoutParams);
        if (elementEntity.isNeedful()) {
            tv_title.setCompoundDrawables(null, null, getNeedfulDrawable(), null);
        }
        this.addView(tv_title);

        LinearLayout.LayoutParams tv_spinnerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_spinnerParams.leftMargin = 10;
        tv_spinnerParams.topMargin = 10;
        tv_spinnerParams.bottomMargin = 10;
        tv_spinnerParams.rightMargin = 10;

        TextView tv_spinner = new TextView(getContext());
        tv_spinner.setLayoutParams(tv_spinnerParams);
        // Shows the first option as the current value, so items needs at least one entry; an empty
        // list throws IndexOutOfBoundsException.
        tv_spinner.setText(elementEntity.getItems().get(0));
        tv_spinner.setTextColor(Color.GRAY);
        tv_spinner.setCompoundDrawables(null, null, getDrawableByRes(R.drawable.ic_element_spinner), null);
        tv_spinner.setCompoundDrawablePadding(10);
        tv_spinner.setBackgroundResource(R.drawable.shape_element_input_bac);
        tv_spinner.setGravity(Gravity.CENTER_VERTICAL);
        tv_spinner.setTextSize(contentTextSize);
        addView(tv_spinner);
    }

    private void buildDate(ElementEntity elementEntity) {
        TextView tv_title = new TextView(getContext());
        tv_title.setTextColor(Color.BLACK);
        tv_title.setText(elementEntity.getTitle());
        tv_title.setTextSize(titleTextSize);
        tv_title.setLayoutParams(widthWrapLayoutParams);
        if (elementEntity.isNeedful()) {
            tv_title.setCompoundDrawables(null, null, getNeedfulDrawable(), null);
        }
        this.addView(tv_title);

        LinearLayout.LayoutParams tv_dateParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_dateParams.leftMargin = 10;
        tv_dateParams.topMargin = 10;
        tv_dateParams.bottomMargin = 10;
        tv_dateParams.rightMargin = 10;

        TextView tv_date = new TextView(getContext());
        tv_date.setLayoutParams(tv_dateParams);
        // A null or empty hint shows a default date pattern. The value is set as the text, not as
        // a hint, and is drawn gray by the text color.
        tv_date.setText(elementEntity.getInputHint() == null || elementEntity.getInputHint().isEmpty() ? "yyyy-MM-dd" : elementEntity.getInputHint());
        tv_date.setTextColor(Color.GRAY);
        tv_date.setCompoundDrawables(null, null, getDrawableByRes(R.drawable.ic_element_date), null);
        tv_date.setCompoundDrawablePadding(10);
        tv_date.setBackgroundResource(R.drawable.shape_element_input_bac);
        tv_date.setGravity(Gravity.CENTER_VERTICAL);
        tv_date.setTextSize(contentTextSize);
        addView(tv_date);
    }

    private void buildTime(ElementEntity elementEntity) {
        TextView tv_title = new TextView(getContext());
        tv_title.setTextColor(Color.BLACK);
        tv_title.setText(elementEntity.getTitle());
        tv_title.setTextSize(titleTextSize);
        tv_title.setLayoutParams(widthWrapLayoutParams);
        if (elementEntity.isNeedful()) {
            tv_title.setCompoundDrawables(null, null, getNeedfulDrawable(), null);
        }
        this.addView(tv_title);

        LinearLayout.LayoutParams tv_dateParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_dateParams.leftMargin = 10;
        tv_dateParams.topMargin = 10;
        tv_dateParams.bottomMargin = 10;
        tv_dateParams.rightMargin = 10;

        TextView tv_time = new TextView(getContext());
        tv_time.setLayoutParams(tv_dateParams);
        // Uses the same default rule as buildDate, with a time pattern.
        tv_time.setText(elementEntity.getInputHint() == null || elementEntity.getInputHint().isEmpty() ? "HH:mm" : elementEntity.getInputHint());
        tv_time.setTextColor(Color.GRAY);
        tv_time.setCompoundDrawables(null, null, getDrawableByRes(R.drawable.ic_element_time), null);
        tv_time.setCompoundDrawablePadding(10);
        tv_time.setBackgroundResource(R.drawable.shape_element_input_bac);
        tv_time.setGravity(Gravity.CENTER_VERTICAL);
        tv_time.setTextSize(contentTextSize);
        addView(tv_time);
    }

    private void buildText(ElementEntity elementEntity) {
        TextView tv_title = new TextView(getContext());
        tv_title.setTextColor(Color.BLACK);
        tv_title.setText(elementEntity.getTitle());
        tv_title.setTextSize(titleTextSize);
        tv_title.setLayoutParams(widthWrapLayoutParams);
        if (elementEntity.isNeedful()) {
            tv_title.setCompoundDrawables(null, null, getNeedfulDrawable(), null);
        }
        this.addView(tv_title);

        // A fixed height of 200 px makes a multi-line area, and TOP|LEFT gravity starts the hint
        // at the upper corner.
        LinearLayout.LayoutParams tv_textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 200);
        tv_textParams.leftMargin = 10;
        tv_textParams.topMargin = 10;
        tv_textParams.bottomMargin = 10;
        tv_textParams.rightMargin = 10;

        TextView tv_text = new TextView(getContext());
        tv_text.setLayoutParams(tv_textParams);
        tv_text.setHint(elementEntity.getInputHint());
        tv_text.setHintTextColor(Color.GRAY);
        tv_text.setGravity(Gravity.TOP | Gravity.LEFT);
        tv_text.setTextSize(contentTextSize);
        tv_text.setBackgroundResource(R.drawable.shape_element_input_bac);
        addView(tv_text);
    }

    private void buildTitle(ElementEntity elementEntity) {
        LinearLayout.LayoutParams tv_titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // The TITLE kind draws no required marker, even when isNeedful is set.
        TextView tv_title = new TextView(getContext());
        tv_title.setLayoutParams(tv_titleParams);
        tv_title.setTextColor(Color.BLACK);
        tv_title.setTextSize(20);
        tv_title.setText(elementEntity.getTitle());
        // seat is applied directly as gravity, so it must hold a Gravity value such as
        // Gravity.CENTER; toMap maps the same values to 1, 2 and 3.
        tv_title.setGravity(elementEntity.getSeat());
        this.addView(tv_title);

        LinearLayout.LayoutParams tv_textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tv_textParams.leftMargin = 10;
        tv_textParams.topMargin = 10;
        tv_textParams.bottomMargin = 10;
        tv_textParams.rightMargin = 10;

        TextView tv_text = new TextView(getContext());
        tv_text.setLayoutParams(tv_textParams);
        tv_text.setText(elementEntity.getTextContent());
        tv_text.setGravity(Gravity.TOP | Gravity.LEFT);
        tv_text.setTextSize(contentTextSize);
        tv_text.setTextColor(Color.GRAY);
        addView(tv_text);
    }

    private Drawable getNeedfulDrawable() {
        // Bounds must be set because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws with the drawable's existing bounds. Here
        // the drawable is sized to its minimum width and height.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_needful);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private Drawable getDrawableByRes(@DrawableRes int resId) {
        // Applies the same bounds rule as getNeedfulDrawable, to any drawable resource.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

}
