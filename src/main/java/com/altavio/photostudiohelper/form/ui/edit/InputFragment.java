/*
 * Edits a free-text input element with a title, an input hint and a required flag. It follows the
 * same sequence as the other editors: type from the "TYPE" extra, prefill through `onEdit` when an
 * element is passed in, and a submit that writes the fields into `entity` and finishes with
 * RESULT_OK and the "data" extra.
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

public class InputFragment extends EditElementBaseFragment implements View.OnClickListener {

    EditText et_title;
    EditText et_input_hint;
    LinearLayout lin_isneedful;
    CheckBox cb_isneedful;
    /**
     * INPUT is only the starting type; `initData` overwrites it with whatever the "TYPE" extra
     * holds whenever an intent is present.
     */
    ElementEntity entity = new ElementEntity(FormElementView.ElementType.INPUT);

    @Override
    public void onSubmitClick(Intent intent) {
        String title = et_title.getText().toString().trim();
        String text = et_input_hint.getText().toString().trim();

        // A title is the only required field; an empty hint is stored as an empty string.
        if (TextUtils.isEmpty(title)) {
            Toast("请输入标题");
        } else {
            entity.setTitle(title);
            entity.setInputHint(text);
            entity.setNeedful(cb_isneedful.isChecked());
            intent.putExtra("data", entity);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    protected void onEdit(ElementEntity elementEntity) {
        if (elementEntity != null) {
            et_title.setText(elementEntity.getTitle());
            et_input_hint.setText(elementEntity.getInputHint());
            cb_isneedful.setChecked(elementEntity.isNeedful());

            // The index is carried over from the edited element so the returned entity keeps it.
            entity.setNeedful(elementEntity.isNeedful());
            entity.setIndex(elementEntity.getIndex());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_edit_input;
    }

    @Override
    protected void initView() {
        et_title = (EditText) findViewById(R.id.et_title);
        et_input_hint = (EditText) findViewById(R.id.et_input_hint);
        lin_isneedful = (LinearLayout) findViewById(R.id.lin_checkbox_isneedful);
        cb_isneedful = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            FormElementView.ElementType elementType = (FormElementView.ElementType) intent.getSerializableExtra("TYPE");
            entity.setElementType(elementType);
        }
        // Reset before `super.initData` so that `onEdit` can apply the edited element's flag
        // afterwards.
        cb_isneedful.setChecked(false);
        entity.setNeedful(false);
        super.initData();
    }

    @Override
    protected void initEvent() {
        lin_isneedful.setOnClickListener(this);
    }

    /**
     * Tapping the row flips the checkbox state.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.lin_checkbox_isneedful) {
            cb_isneedful.setChecked(!cb_isneedful.isChecked());
        }

    }
}
