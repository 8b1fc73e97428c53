/*
 * Lets the user pick any number of people from a list handed in by the caller and returns the
 * picked ones as the activity result. initData reads the "project_member" list and builds a
 * parallel Boolean array with one false entry per member. Item taps and the select-all row then
 * keep that array and the list of picked StaffBean objects in step, push the array to the adapter
 * and refresh the count. initData uses listView, so it needs initView to have run first.
 * rightclick sends the picked list back under "data" with RESULT_OK.
 */
package com.altavio.photostudiohelper.work.task.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffAdapter;
import com.altavio.photostudiohelper.work.common.StaffBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllMemberInTaskActivity extends TaskBaseActivity implements View.OnClickListener {
    private LinearLayout ll_all_choose;
    private CheckBox cb_all_choose;
    ListView listView;
    StaffAdapter adapter;
    private TextView hint_number;//用来提示选择了多少项
    private List<StaffBean> memberSource;
    /**
     * Index i matches position i in memberSource and in the ListView, so both must keep the same
     * length.
     */
    private Boolean[] select_arr;//记录选择了哪几项

    /**
     * Filled in tap order, or in memberSource order after select-all; rightclick returns it in
     * that order.
     */
    private List<StaffBean> select_arr_StaffBean;//记录选择的项所对应的StaffBean


    public void rightclick(View v) {
        Intent intent = new Intent();
        // The cast works because initData creates this field as an ArrayList.
        intent.putExtra("data", (Serializable) select_arr_StaffBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_selecttaskcareperson;
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.listview);
        ll_all_choose = (LinearLayout) findViewById(R.id.ll_all_choose);
        cb_all_choose = (CheckBox) findViewById(R.id.cb_all_choose);
        hint_number = (TextView) findViewById(R.id.tv_hint_selected_num);
    }

    @Override
    public void initData() {

        select_arr_StaffBean = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            memberSource = (List<StaffBean>) intent.getSerializableExtra("project_member");
            // Every slot is set to false below, so later reads of select_arr[position] never unbox
            // a null.
            select_arr = new Boolean[memberSource.size()];
            for (int i = 0; i < memberSource.size(); i++) {
                select_arr[i] = false;
            }
            adapter = new StaffAdapter(this, memberSource, "SELECT_MUCH_MENBER_ATTENDANCE");
            listView.setAdapter(adapter);
        }

    }

    @Override
    public void initEvent() {
        ll_all_choose.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (select_arr[position]) {
                    select_arr[position] = false;
                    // Removes the object that was added from this position of memberSource.
                    select_arr_StaffBean.remove(memberSource.get(position));
                } else {
                    select_arr[position] = true;
                    select_arr_StaffBean.add(memberSource.get(position));
                }


                // The select-all box is checked only when every member is picked: with 3 members,
                // picking the third gives 3 < 3 false, so it is checked, and untapping one gives 2
                // < 3, so it is cleared.
                if (select_arr_StaffBean.size() < memberSource.size()) {
                    cb_all_choose.setChecked(false);
                } else {
                    cb_all_choose.setChecked(true);
                }
                adapter.updateSelected(select_arr);
                hint_number.setText(String.format("(%d)", select_arr_StaffBean.size()));
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_all_choose) {

            // Clicking the row flips the box itself, and the new state then decides whether to
            // select or clear everything.
            cb_all_choose.setChecked(!cb_all_choose.isChecked());
            if (cb_all_choose.isChecked()) {
                //全选
                select_arr_StaffBean.clear();
                // The list was cleared first so members already picked are not added twice: with 2
                // of 3 picked, skipping the clear would leave 5 entries.
                for (int i = 0; i < memberSource.size(); i++) {
                    select_arr[i] = true;
                    select_arr_StaffBean.add(memberSource.get(i));
                }
            } else {
                // Removing every member leaves the picked list empty and the count at (0).
                for (int i = 0; i < memberSource.size(); i++) {
                    select_arr[i] = false;
                    select_arr_StaffBean.remove(memberSource.get(i));
                }
            }

            adapter.updateSelected(select_arr);
            hint_number.setText(String.format("(%d)", select_arr_StaffBean.size()));
        }
    }
}
