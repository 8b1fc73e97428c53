/*
 * Edits a text form element, which has a title, an input hint, a required flag and a maximum
 * length, and returns it to the calling activity on submit. initView binds the widgets, and
 * initData turns the required flag off and sets the length fields to 0 and 200. initEvent makes
 * the required row toggle the checkbox, and onEdit loads an existing entity into the fields.
 * onSubmitClick validates the title and the maximum length, then writes everything into the one
 * entity field and finishes with RESULT_OK.
 */
package com.altavio.photostudiohelper.form.ui.edit;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.widget.element.ElementEntity;
import com.altavio.photostudiohelper.form.widget.element.FormElementView;

public class TextFragment extends EditElementBaseFragment implements View.OnClickListener {
    EditText et_title, et_input_hint, et_minLength, et_maxLength;
    LinearLayout lin_isneedful;
    CheckBox cb_isneedful;
    /**
     * Reused as the result. onEdit copies only needful and index into it, and the rest is written
     * at submit.
     */
    ElementEntity entity = new ElementEntity(FormElementView.ElementType.TEXT);

    @Override
    public void onSubmitClick(Intent data) {
        String title = et_title.getText().toString().trim();
        String inputHint = et_input_hint.getText().toString().trim();
        // The minimum length written is always 0. et_minLength is filled by initData and onEdit
        // but is not read here.
        String minLength = "0";
        String maxLength = et_maxLength.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast("请输入标题");
        } else if (TextUtils.isEmpty(maxLength)) {
            Toast("请输入最多字数限制");
        } else {
            entity.setTitle(title);
            entity.setInputHint(inputHint);
            entity.setNeedful(cb_isneedful.isChecked());
            entity.setMinLength(Integer.parseInt(minLength));
            // For example, a max field of "150" stores minLength 0 and maxLength 150.
            entity.setMaxLength(Integer.parseInt(maxLength));
            data.putExtra("data", entity);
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
            // Appending an empty string turns the stored numbers into text for the EditText
            // fields.
            et_minLength.setText(entity.getMinLength() + "");
            et_maxLength.setText(entity.getMaxLength() + "");
            this.entity.setNeedful(entity.isNeedful());
            this.entity.setIndex(entity.getIndex());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_edit_text;
    }

    @Override
    protected void initView() {
        et_title = (EditText) findViewById(R.id.et_title);
        et_input_hint = (EditText) findViewById(R.id.et_input_hint);
        et_minLength = (EditText) findViewById(R.id.et_input_minlength);
        et_maxLength = (EditText) findViewById(R.id.et_input_maxlength);
        lin_isneedful = (LinearLayout) findViewById(R.id.lin_checkbox_isneedful);
        cb_isneedful = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    protected void initData() {
        cb_isneedful.setChecked(false);
        entity.setNeedful(false);
        et_minLength.setText("0");
        // These defaults for a new element mean it can be submitted with just a title.
        et_maxLength.setText("200");
        super.initData();
    }

    @Override
    protected void initEvent() {
        lin_isneedful.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_checkbox_isneedful) {
            cb_isneedful.setChecked(!cb_isneedful.isChecked());
        }
    }
}
