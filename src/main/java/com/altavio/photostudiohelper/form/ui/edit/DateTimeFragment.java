/*
 * Edits one element made of a title, an input hint and a required flag, and returns it to the
 * calling activity as the "data" result extra. `initData` sets the element type from the "TYPE"
 * extra, and an "ACTION" of "1" or "2" then overrides it with DATE or TITLE. When an element is
 * passed in for editing, the base class's `onEdit` prefills the fields and carries over its index.
 * Submit copies the field values into the same `entity`, sets RESULT_OK and finishes the activity.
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

public class DateTimeFragment extends EditElementBaseFragment implements View.OnClickListener {

    EditText et_title;
    EditText et_input;
    LinearLayout lin_isneedful;
    CheckBox cb_isneedful;
    /**
     * Built up in stages: its type in `initData`, its required flag and index in `onEdit`, and its
     * title, hint and flag again on submit.
     */
    ElementEntity entity = new ElementEntity();

    @Override
    public void onSubmitClick(Intent intent) {
        String title = et_title.getText().toString().trim();
        String text = et_input.getText().toString().trim();

        // An empty or whitespace-only title blocks the submit and keeps the screen open.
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
            et_input.setText(elementEntity.getInputHint());
            cb_isneedful.setChecked(elementEntity.isNeedful());

            // Only the flag and index are copied here; title and hint reach the entity from the
            // text fields at submit time.
            entity.setNeedful(elementEntity.isNeedful());
            entity.setIndex(elementEntity.getIndex());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_edit_date;
    }

    @Override
    protected void initView() {
        et_title = (EditText) findViewById(R.id.et_title);
        et_input = (EditText) findViewById(R.id.et_input_hint);
        lin_isneedful = (LinearLayout) findViewById(R.id.lin_checkbox_isneedful);
        cb_isneedful = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            FormElementView.ElementType elementType = (FormElementView.ElementType) intent.getSerializableExtra("TYPE");
            entity.setElementType(elementType);

            String action = intent.getStringExtra("ACTION");
            // "ACTION" takes precedence over "TYPE" when both are present.
            if (TextUtils.equals("1",action)){
                entity.setElementType(FormElementView.ElementType.DATE);
            }else if (TextUtils.equals("2",action)){
                entity.setElementType(FormElementView.ElementType.TITLE);
            }
        }
        // These defaults run before `super.initData`, which calls `onEdit`, so an edited element's
        // own flag replaces them; calling super first would reset it.
        cb_isneedful.setChecked(false);
        entity.setNeedful(false);
        super.initData();
    }

    @Override
    protected void initEvent() {
        lin_isneedful.setOnClickListener(this);
    }

    /**
     * The whole row toggles the checkbox, not just the box itself.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.lin_checkbox_isneedful) {
            cb_isneedful.setChecked(!cb_isneedful.isChecked());
        }

    }
}
