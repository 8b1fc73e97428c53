/*
 * Stacks form element views vertically on a white background, moves them between positions, and
 * exports the whole form by taking each child's ElementEntity, turning it into a map and encoding
 * the list with Gson. Every child must be a FormElementView, because the lookup and export methods
 * cast each child to that type.
 */
package com.altavio.photostudiohelper.form.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.altavio.photostudiohelper.form.widget.element.ElementEntity;
import com.altavio.photostudiohelper.form.widget.element.FormElementView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        this(context, null);
    }


    public AutoLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        //设置垂直方向
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.WHITE);
    }

    /**
     * 移动某个位置的子视图到指定位置
     *
     * @param fromPos 视图当前的位置
     * @param toPos   目标位置
     */
    public void moveChildViewTo(int fromPos, int toPos) {
        // The child is fetched before it is removed so it can be added again. After removeViewAt
        // the count is one lower, so toPos is clamped against the shorter list. Example with 3
        // children: moving 0 to 5 clamps toPos to 2, which puts the view last. fromPos must
        // already be a valid index.
        View childView = getChildAt(fromPos);
        removeViewAt(fromPos);
        if (toPos > getChildCount()) toPos = getChildCount();
        if (toPos < 0) toPos = 0;
        addView(childView, toPos);
    }

    public int getIndexByChild(FormElementView childView) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Matches by identity, not equality, and returns -1 when the view is not a child of
            // this layout.
            FormElementView targetView = (FormElementView) getChildAt(i);
            if (targetView == childView) return i;
        }
        return -1;
    }

    private List<ElementEntity> getElementList() {
        List<ElementEntity> elementEntityList = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            FormElementView targetView = (FormElementView) getChildAt(i);
            ElementEntity elementEntity = targetView.getElementEntity();
            elementEntityList.add(elementEntity);
        }
        return elementEntityList;
    }

    public String getElementJson() {
        List<Map<String, Object>> elementMapList = new ArrayList<>();
        for (ElementEntity elementEntity : getElementList()) {
            Map<String, Object> elementMap = elementEntity.toMap();
            elementMapList.add(elementMap);
        }
        // A form with no elements yields null instead of an encoded empty array.
        return elementMapList.isEmpty() ? null : new Gson().toJson(elementMapList);
    }

}
