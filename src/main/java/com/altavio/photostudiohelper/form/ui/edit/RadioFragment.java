/*
 * Edits a single- or multiple-choice element: a question title, a list of options and a required
 * flag. Each option is kept in three places that must stay in step: the ordered `items` list, the
 * `itemContentSet` used to reject duplicates, and a `TextView` in the container. Tapping an option
 * asks for confirmation and then removes it from all three. Submit needs a title and at least one
 * option, and returns the entity through the activity result like the other editors.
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

public class RadioFragment extends EditElementBaseFragment implements View.OnClickListener {

    private EditText et_title;
    private EditText et_input_hint;
    private LinearLayout lin_item_container;
    private TextView tv_add_radio;

    LinearLayout lin_isneedful;
    CheckBox cb_isneedful;

    ElementEntity entity = new ElementEntity();
    /**
     * Preserves the order options were added in; the set alongside it holds the same strings for
     * exact, case-sensitive duplicate checks.
     */
    private List<String> items = new ArrayList<>();
    private Set<String> itemContentSet = new HashSet<>();

    @Override
    public void onSubmitClick(Intent intent) {
        String title = et_title.getText().toString().trim();
        String text = et_input_hint.getText().toString().trim();

        // The title is checked before the options, so only the first problem is reported.
        if (TextUtils.isEmpty(title)) {
            Toast("请输入问题");
        } else if (items.isEmpty()) {
            Toast("请添加选项");
        } else {
            entity.setTitle(title);
            entity.setInputHint(text);
            entity.setNeedful(cb_isneedful.isChecked());
            entity.setItems(items);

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

            entity.setNeedful(elementEntity.isNeedful());
            entity.setIndex(elementEntity.getIndex());

            // Existing options go through `addItem`, so each gets a view and a delete handler, and
            // repeated strings are dropped with a toast.
            for (String item : elementEntity.getItems()) {
                addItem(item);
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
        et_input_hint.setVisibility(View.GONE);//单选框暂不需要输入提示
        lin_item_container = (LinearLayout) findViewById(R.id.lin_item_container);
        tv_add_radio = (TextView) findViewById(R.id.tv_add_radio);
        lin_isneedful = (LinearLayout) findViewById(R.id.lin_checkbox_isneedful);
        cb_isneedful = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            FormElementView.ElementType elementType = (FormElementView.ElementType) intent.getSerializableExtra("TYPE");
            entity.setElementType(elementType);
            // The multi flag follows the type; any other type leaves it as the entity's default.
            if (elementType == FormElementView.ElementType.RADIO_BUTTON) {
                entity.setMulti(false);
            } else if (elementType == FormElementView.ElementType.MULTI_RADIO_BUTTON) {
                entity.setMulti(true);
            }
        }
        // Set before `super.initData`, so the `onEdit` prefill overrides these defaults.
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
        int viewId = v.getId();
        // Two independent checks; a view id matches at most one of them.
        if (viewId == R.id.tv_add_radio) {
            showDialog();
        }
        if (viewId == R.id.lin_checkbox_isneedful) {
            cb_isneedful.setChecked(!cb_isneedful.isChecked());
        }

    }

    /**
     * The submit listener is attached after `show`; each submitted text goes through `addItem`,
     * where duplicates are rejected.
     */
    private void showDialog() {
        final AddRadioItemDialog dialog = new AddRadioItemDialog(getActivity());
        dialog.show();
        dialog.setOnSubmitClickLitener(new AddRadioItemDialog.OnSubmitClickLitener() {
            @Override
            public void onSubmit(String text) {
                RadioFragment.this.addItem(text);
            }
        });
    }

    /**
     * Duplicates are detected by exact string equality; for example, adding "Yes" twice shows the
     * toast the second time and adds nothing.
     */
    private void addItem(String itemContent) {
        if (!itemContentSet.contains(itemContent)) {
            TextView textView = new TextView(getActivity());
            textView.setText(itemContent);
            textView.setPadding(10,10,10,10);
            // The tag holds the option text so the delete handler knows which string to remove.
            textView.setTag(itemContent);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final String item = (String) v.getTag();
                    DialogUtil.create(getActivity()).showAlertDialog("删除该选项？", "取消", null, "删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removing from both collections and the container keeps them in step;
                            // because the set forbids duplicates, `items` holds at most one equal
                            // string.
                            itemContentSet.remove(item);
                            items.remove(item);
                            lin_item_container.removeView(v);
                        }
                    });
                }
            });
            // The list, the set and the view are all updated together, only after the duplicate
            // check passes.
            items.add(itemContent);
            itemContentSet.add(itemContent);
            lin_item_container.addView(textView);
        } else {
            Toast("已包含相同内容选择");
        }
    }
}
