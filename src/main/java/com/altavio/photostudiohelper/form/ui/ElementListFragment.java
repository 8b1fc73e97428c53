/*
 * Shows the available form element types in a grid and opens EditElementActivity for the one
 * tapped. setElementArray must be called before initData runs, because the adapter is built from
 * whatever list is stored at that moment. A tap sends the item as "ELEMENT" and starts the editor
 * from the hosting activity with request code 10, so the result is delivered to the activity.
 */
package com.altavio.photostudiohelper.form.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyriro.fragment.BaseFragment;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.adapter.ElementAdapter;
import com.altavio.photostudiohelper.form.entity.ElementItemEntity;

import java.util.List;

public class ElementListFragment extends BaseFragment {

    @Override
    protected int getLayout() {
        return R.layout.fragment_element;
    }

    GridView gridView;

    ElementAdapter adapter;

    @Override
    protected void initView() {
        gridView= (GridView) findViewById(R.id.gridview);
    }

    private    List<ElementItemEntity> elementArr;

    /**
     * Only stores the reference; calling it after initData does not change the grid's adapter.
     */
    public void setElementArray(final List<ElementItemEntity> elementArr) {
        this.elementArr = elementArr;
    }

    @Override
    protected void initData() {
        adapter=new ElementAdapter(getActivity(),elementArr);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),EditElementActivity.class);
                // The editor reads this back with getSerializableExtra and casts it to
                // ElementItemEntity.
                intent.putExtra("ELEMENT",adapter.getItem(position));
                getActivity().startActivityForResult(intent,10);
            }
        });
    }
}
