/*
 * Lets the user build or edit a spinner form element, which has a title, a required flag and a
 * list of distinct option strings, and returns it to the calling activity on submit. initView
 * binds the widgets, initData turns the required flag off, and initEvent wires the add button and
 * the required row. onEdit fills the screen from an existing entity. Options live in three places
 * at once: the ordered items list, the setItems set used for duplicate checks, and one TextView
 * per option in lin_item_container. addItem and the delete handler change all three together, and
 * onSubmitClick validates the input and writes it into the single entity instance before finishing
 * the activity.
 */
package com.altavio.photostudiohelper.form.ui.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.dialog.AddRadioItemDialog;
import com.altavio.photostudiohelper.form.widget.element.ElementEntity;
import com.altavio.photostudiohelper.form.widget.element.FormElementView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpinnerFragment extends EditElementBaseFragment implements View.OnClickListener {
    private TextView tv_add_radio;
    private EditText et_title, et_input_hint;
    /**
     * Built once per fragment as a SPINNER element and reused as the result. onEdit copies only
     * the required flag and the index into it, and the remaining fields are written at submit.
     */
    ElementEntity entity = new ElementEntity(FormElementView.ElementType.SPINNER);
    /**
     * Keeps the options in the order they were added, and is what gets handed to the entity on
     * submit.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Mirrors items so duplicate checks don't scan the list. The two must always hold the same
     * strings.
     */
    private Set<String> setItems = new HashSet<>();
    private LinearLayout lin_item_container;
    LinearLayout lin_isneedful;
    CheckBox cb_isneedful;

    @Override
    public void onSubmitClick(Intent data) {
        String title = et_title.getText().toString().trim();
        // The hint field is hidden by initView but still read here, so the hint is whatever onEdit
        // put there, or empty for a new element.
        String inputHint = et_input_hint.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast("请输入标题");
        } else if (items.isEmpty()) {
            Toast("请添加选项");
        } else {
            entity.setTitle(title);
            entity.setInputHint(inputHint);
            entity.setNeedful(cb_isneedful.isChecked());
            entity.setItems(items);
            data.putExtra("data", entity);
            // The entity goes back under the "data" key and finishing returns to the caller. If a
            // check fails, no result is set and the screen stays open.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    protected void onEdit(ElementEntity entity) {
        if (entity != null) {
            et_title.setText(entity.getTitle());
            et_input_hint.setText(entity.getInputHint());
            cb_isneedful.setChecked(entity.isNeedful());
            // Only needful and index are carried into this.entity here. The title, hint and items
            // reach it from the widgets and the list at submit time.
            this.entity.setNeedful(entity.isNeedful());
            this.entity.setIndex(entity.getIndex());
            // Goes through addItem, so a repeated string in the stored list is dropped with a
            // toast, and each kept option gets its own delete handler.
            for (String content : entity.getItems()) {
                addItem(content);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_radio;
    }

    @Override
    protected void initView() {
        et_title = (EditText) findViewById(R.id.et_title);
        et_input_hint = (EditText) findViewById(R.id.et_input_hint);
        et_input_hint.setVisibility(View.GONE);
        lin_item_container = (LinearLayout) findViewById(R.id.lin_item_container);
        tv_add_radio = (TextView) findViewById(R.id.tv_add_radio);
        lin_isneedful = (LinearLayout) findViewById(R.id.lin_checkbox_isneedful);
        cb_isneedful = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    protected void initData() {
        cb_isneedful.setChecked(false);
        entity.setNeedful(false);
        super.initData();
    }

    @Override
    protected void initEvent() {
        tv_add_radio.setOnClickListener(this);
        lin_isneedful.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_radio) {
            showDialog();
        }
        // A separate if rather than else if, but the ids differ, so at most one branch runs.
        // Tapping anywhere on the row flips the checkbox.
        if (id == R.id.lin_checkbox_isneedful) {
            cb_isneedful.setChecked(!cb_isneedful.isChecked());
        }
    }

    private void showDialog() {
        AddRadioItemDialog dialog = new AddRadioItemDialog(getActivity());
        dialog.show();
        // Each option submitted from the dialog passes through addItem and its duplicate check.
        dialog.setOnSubmitClickLitener(new AddRadioItemDialog.OnSubmitClickLitener() {
            @Override
            public void onSubmit(String content) {
                addItem(content);
            }
        });
    }

    /**
     * Adds one option unless an equal string is already present. For example, adding "A" twice
     * leaves one row and shows a toast the second time.
     */
    private void addItem(String content) {
        if (!setItems.contains(content)) {
            final TextView textView = new TextView(getActivity());
            textView.setText(content);
            textView.setPadding(10, 10, 10, 10);
            // The tag carries the option text, so the delete handler reads it from the clicked
            // view to find the entry in items and setItems.
            textView.setTag(content);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String item = (String) v.getTag();
                    DialogUtil
                            .create(getActivity())
                            .showAlertDialog("删除该选项？", "取消", null, "删除",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Removes the option from the list, the set and the
                                            // container together, so the three stay in step and
                                            // the same text can be added again later.
                                            items.remove(item);
                                            setItems.remove(item);
                                            lin_item_container.removeView(v);
                                        }
                                    });
                }
            });
            // The list and set are updated in the same branch that adds the view, which keeps the
            // visible rows and the stored options matched.
            items.add(content);
            setItems.add(content);
            lin_item_container.addView(textView);
        } else {
            Toast("已包含相同内容选项");
        }
    }
}
