/*
 * Edits a title form element made of a heading, a block of description text and an alignment. The
 * three labels in gravityArray are matched by index to Gravity.LEFT, CENTER and RIGHT. The action
 * sheet maps a picked position to a seat, and onEdit maps a stored seat back to a label. initData
 * starts at centre alignment, onEdit loads an existing entity, and onSubmitClick requires both
 * texts before returning the entity to the calling activity.
 */
package com.altavio.photostudiohelper.form.ui.edit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlertView;
import com.OnItemClickListener;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.widget.element.ElementEntity;
import com.altavio.photostudiohelper.form.widget.element.FormElementView;

public class TitleFragment extends EditElementBaseFragment implements View.OnClickListener {
    /**
     * Index order matters: 0, 1 and 2 stand for left, centre and right in both onEdit and
     * showGravityDialog.
     */
    private final String[] gravityArray = new String[]{"居左", "居中", "居右"};
    EditText et_title, et_input;
    TextView tv_gravity;
    LinearLayout lin_gravity;
    ElementEntity entity = new ElementEntity(FormElementView.ElementType.TITLE);

    @Override
    public void onSubmitClick(Intent data) {
        String title = et_title.getText().toString().trim();
        // The et_input_hint field holds the description here, and it is stored as text content
        // rather than as an input hint.
        String inputHint = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast("请输入标题");
        } else if (TextUtils.isEmpty(inputHint)) {
            Toast("请输入说明文字");
        } else {
            // Seat and needful are not read from the screen here. They were set earlier by
            // initData, onEdit or the action sheet.
            entity.setTitle(title);
            entity.setTextContent(inputHint);
            data.putExtra("data", entity);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    protected void onEdit(ElementEntity entity) {
        if (entity != null) {
            et_title.setText(entity.getTitle());
            et_input.setText(entity.getTextContent());

            // A seat other than the three known gravities leaves the label unchanged, but it is
            // still copied into this.entity below.
            int seat = entity.getSeat();
            if (Gravity.LEFT == seat) {
                tv_gravity.setText(gravityArray[0]);
            } else if (Gravity.CENTER == seat) {
                tv_gravity.setText(gravityArray[1]);
            } else if (Gravity.RIGHT == seat) {
                tv_gravity.setText(gravityArray[2]);
            }

            // Needful has no control on this screen, so it is simply carried over along with index
            // and seat.
            this.entity.setNeedful(entity.isNeedful());
            this.entity.setIndex(entity.getIndex());
            this.entity.setSeat(seat);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_edit_title;
    }

    @Override
    protected void initView() {
        et_title = (EditText) findViewById(R.id.et_title);
        et_input = (EditText) findViewById(R.id.et_input_hint);
        lin_gravity = (LinearLayout) findViewById(R.id.lin_gravity);
        tv_gravity = (TextView) findViewById(R.id.tv_gravity);
    }

    @Override
    protected void initData() {
        entity.setNeedful(false);
        // Label and seat both start at centre, so they agree before the user picks anything.
        tv_gravity.setText(gravityArray[1]);
        entity.setSeat(Gravity.CENTER);
        super.initData();
    }

    @Override
    protected void initEvent() {
        lin_gravity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_gravity) {
            showGravityDialog();
        }
    }

    private void showGravityDialog() {
        new AlertView("对齐方式", null, "取消", null,
                gravityArray, getActivity(), AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only a non-negative position updates the label and seat. Any other value leaves
                // both as they were.
                if (position >= 0) {
                    tv_gravity.setText(gravityArray[position]);
                    if (0 == position) {
                        entity.setSeat(Gravity.LEFT);
                    } else if (1 == position) {
                        entity.setSeat(Gravity.CENTER);
                    } else if (2 == position) {
                        entity.setSeat(Gravity.RIGHT);
                    }
                }

            }
        }).setCancelable(true).show();
    }

}
