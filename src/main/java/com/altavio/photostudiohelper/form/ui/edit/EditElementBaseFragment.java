/*
 * Base for the element editors: `initData` reads any `ElementEntity` passed as the "data" extra
 * and hands it to `onEdit`, which receives null when a new element is being created. Subclasses
 * set their defaults before calling this so the prefill wins.
 */
package com.altavio.photostudiohelper.form.ui.edit;

import android.content.Intent;

import com.cyriro.fragment.BaseFragment;
import com.altavio.photostudiohelper.form.widget.element.ElementEntity;

public abstract class EditElementBaseFragment extends BaseFragment{

    protected abstract void onEdit(ElementEntity elementEntity);

    public abstract void onSubmitClick(Intent intent);

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent!=null){
            ElementEntity elementEntity = (ElementEntity) intent.getSerializableExtra("data");
            onEdit(elementEntity);
        }
    }
}
