/*
 * Opens the editor for one form element and picks the edit screen from the element's type.
 * initData reads either a palette item under "ELEMENT" (a new element) or an existing
 * ElementEntity under "data" (editing one) and takes the type from whichever is present. It then
 * builds a new Intent carrying "TYPE" and, when editing, the entity, and hands it with the chosen
 * fragment to addOrShowFragment. The submit handler passes control to that same fragment.
 */
package com.altavio.photostudiohelper.form.ui;

import android.content.Intent;
import android.view.View;

import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.form.entity.ElementItemEntity;
import com.altavio.photostudiohelper.form.ui.edit.DateTimeFragment;
import com.altavio.photostudiohelper.form.ui.edit.EditElementBaseFragment;
import com.altavio.photostudiohelper.form.ui.edit.InputFragment;
import com.altavio.photostudiohelper.form.ui.edit.RadioFragment;
import com.altavio.photostudiohelper.form.ui.edit.SpinnerFragment;
import com.altavio.photostudiohelper.form.ui.edit.TextFragment;
import com.altavio.photostudiohelper.form.ui.edit.TitleFragment;
import com.altavio.photostudiohelper.form.widget.element.ElementEntity;
import com.altavio.photostudiohelper.form.widget.element.FormElementView;

public class EditElementActivity extends ToolBarBaseActivity {
    private ElementItemEntity elementItemEntity;
    private FormElementView.ElementType elementType;
    private ElementEntity elementEntity;
    /**
     * Set once in initData and used again by onSubmit, so both must refer to the same fragment
     * instance.
     */
    EditElementBaseFragment fragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_edit_element;
    }

    @Override
    protected void initView() {
        initToolBar("创建微表单");
    }

    @Override
    protected void initData() {
        Intent intent=getIntent();
        if(intent!=null){
            // A fresh Intent rather than the launching one, so only "TYPE" and, when editing,
            // "data" reach the fragment.
            Intent data=new Intent();
             elementItemEntity= (ElementItemEntity) intent.getSerializableExtra("ELEMENT");
             elementEntity= (ElementEntity) intent.getSerializableExtra("data");
            // "ELEMENT" wins: when both extras are present, the type comes from the palette item
            // and the existing entity is not forwarded.
            if(elementItemEntity!=null){
                elementType=elementItemEntity.getElementType();
            }
            else if(elementEntity!=null){
                elementType=elementEntity.getElementType();
                data.putExtra("data",elementEntity);
            }
            data.putExtra("TYPE",elementType);

            // INPUT, NAME, MOBILE, E_MAIL, ADDRESS and PHONE all share InputFragment; only the
            // type in the "TYPE" extra tells them apart.
            if (FormElementView.ElementType.INPUT==elementType
                    ||FormElementView.ElementType.NAME==elementType
                    ||FormElementView.ElementType.MOBILE==elementType
                    ||FormElementView.ElementType.E_MAIL==elementType
                    ||FormElementView.ElementType.ADDRESS==elementType
                    ||FormElementView.ElementType.PHONE==elementType
                    ){
                fragment=new InputFragment();
            }
            else if(FormElementView.ElementType.TEXT==elementType){
                fragment=new TextFragment();
            }
            else if(FormElementView.ElementType.TITLE==elementType){
                fragment=new TitleFragment();

            }
            else if(FormElementView.ElementType.DATE==elementType
                    ||FormElementView.ElementType.TIME==elementType
                    ){
                fragment=new DateTimeFragment();

            }
            else if(FormElementView.ElementType.RADIO_BUTTON==elementType
                    ||FormElementView.ElementType.MULTI_RADIO_BUTTON==elementType
                    ){
                fragment=new RadioFragment();


            }
            else if(FormElementView.ElementType.SPINNER==elementType){
                fragment=new SpinnerFragment();

            }

            // The fragment goes into the R.id.fragment container of activity_edit_element,
            // together with the data Intent built above.
            addOrShowFragment(getSupportFragmentManager().beginTransaction(),fragment,data,R.id.fragment);

        }
    }

    /**
     * Passes an empty Intent to the fragment chosen in initData; what gets submitted is decided by
     * that fragment's onSubmitClick.
     */
    public void onSubmit(View view) {

        fragment.onSubmitClick(new Intent());
    }


}
