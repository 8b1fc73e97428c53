/*
 * Builds a per-staff shift schedule from the launching intent and lets the user fill it in on a
 * TableView. The shared list of StaffWorkRuleBean rows is built from staff beans in CREATE mode or
 * taken as is in CHANGE mode. Cell clicks change each row's detail list in place, and the same
 * list is rebound to the table on page changes and rotation. Tabs come from the intent's shift
 * list, plus a rest entry when none is present, and the selected tab decides what a click assigns.
 * The submit menu checks row lengths before returning or posting the list.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cyriro.utils.Preference;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.dialog.ArrangeGuideDialog;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceClassesTimeBean;
import com.altavio.photostudiohelper.work.checkingin.entity.StaffWorkRuleBean;
import com.altavio.photostudiohelper.work.checkingin.widget.TableView;
import com.altavio.photostudiohelper.work.common.StaffBean;
import com.altavio.photostudiohelper.work.shenpi.ui.ApproverBaseActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Scheduling grid for a group, forced to landscape. Each row is one staff member and each cell one
 * date; clicking a cell assigns the shift of the selected tab. In CREATE mode the result goes back
 * to the caller, and in CHANGE mode it is posted to the server and then handed back too.
 */
public class AttendanceArrangeTableActivity extends ApproverBaseActivity {

    private TableView tableview;
    private TabLayout tabs;
    /**
     * Shift options in tab order; a tab's position indexes this list directly, so tabs must be
     * added in the same order.
     */
    private List<AttendanceClassesTimeBean> tabsList;
    /**
     * One entry per staff member in table row order; its detail lists are changed in place by cell
     * clicks, and this same object is returned or posted.
     */
    private List<StaffWorkRuleBean> list;
    private List<StaffBean> staffbean_list;
    /**
     * Shift that a cell click assigns; it stays null only when the tab list is empty.
     */
    private AttendanceClassesTimeBean currentTabBean;
    /**
     * Mode read from the ACTION extra; the constant-first equals checks treat a missing extra as
     * neither mode.
     */
    private String Action = "";
    private String GID = "";

    @Override
    protected int getScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_submit) {
            // Every pair of rows is compared, so the check passes only when all staff have the
            // same number of assigned days. For sizes 3, 3 and 2 the pair (0, 2) differs, a prompt
            // is shown and the event is consumed. With zero or one staff the loops do not run.
            // Only counts are compared, not which dates are filled.
            for (int i = 0; i < list.size() - 1; i++) {
                for (int j = i + 1; j < list.size(); j++) {
                    // 比较list中的每一个StaffWorkRuleBean元素的Detail长度是否一致，如果不一致则说明没有排完 返回提示
                    if (!(list.get(i).getDetail().size() == list.get(j).getDetail().size())) {
                        Toast("请完善排版信息");
                        return true;
                    }
                }
            }
            // CREATE returns the list to the caller at once under the "data" extra; CHANGE returns
            // it only after the server accepts it, in updateAttendanceGroup.
            if (KEYS.CREATE.equals(Action)) {
                Intent intent = new Intent();
                intent.putExtra("data", (Serializable) list);
                setResult(RESULT_OK, intent);
                finish();
            } else if (KEYS.CHANGE.equals(Action)) {
                // 修改：将排班提交到服务器
                updateAttendanceGroup(GID);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getLayout() {
        return R.layout.ci_activity_attendance_arrangetable;
    }

    @Override
    public void initView() {
        initToolBar("排版设置");
        tableview = (TableView) findViewById(R.id.tableview);
        tabs = (TabLayout) findViewById(R.id.tabs);//获取控件
    }

    @Override
    public void initData() {
        // The guide dialog appears while the preference is false, which is also the value used
        // when it was never stored.
        if (!Preference.create(this).getPrefBoolean(KEYS.ArrangeGuideNeedShow, false)) {
            ArrangeGuideDialog dialog = new ArrangeGuideDialog(AttendanceArrangeTableActivity.this);
            dialog.show();
        }

        Intent intent = getIntent();
        if (intent != null) {
            Action = intent.getStringExtra("ACTION");
            if (KEYS.CREATE.equals(Action)) {
                // For a new group the rows start empty: one StaffWorkRuleBean per staff member
                // with no days assigned.
                staffbean_list = (List<StaffBean>) intent.getSerializableExtra(KEYS.staffs_list);
                list = makeToTableNeedResult(staffbean_list);
            } else if (KEYS.CHANGE.equals(Action)) {
                GID = intent.getStringExtra("ID");
                list = (List<StaffWorkRuleBean>) intent.getSerializableExtra(KEYS.staffs_list);
                Logger("修改排班的人:" + new Gson().toJson(list));
            }
            tabsList = (List<AttendanceClassesTimeBean>) intent.getSerializableExtra(KEYS.CLASSES);
            // A shift whose id is "0", empty or null counts as rest. If none exists, a rest entry
            // with id "0" and 00:00-00:00 is appended to the intent's list itself, so the tab row
            // always offers a rest option.
            boolean containRest = false;
            for (AttendanceClassesTimeBean bean : tabsList) {
                if ("0".equals(bean.getId()) || "".equals(bean.getId()) || bean.getId() == null) {
                    containRest = true;
                    break;
                }
            }
            if (!containRest) {
                tabsList.add(new AttendanceClassesTimeBean("0", "00:00", "00:00", "休息"));
            }
            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            for (AttendanceClassesTimeBean bean : tabsList) {
                TabLayout.Tab tab = tabs.newTab().setText(bean.getName());//设置文本内容
                tabs.addTab(tab);
            }
            // The first tab is made current here and shows its times, matching what onTabSelected
            // does for later picks.
            if (tabsList.size() > 0) {
                currentTabBean = tabsList.get(0);
                tabs.getTabAt(0).setText(currentTabBean.getName() + ":" + currentTabBean.getStart() + "-" + currentTabBean.getEnd());
            }
        } else {
            tabsList = new ArrayList<AttendanceClassesTimeBean>();
            staffbean_list = new ArrayList<StaffBean>();
        }
        tableview.setList(list);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinding on a switch to landscape redraws the grid from list, keeping the cells already
        // assigned.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tableview.setList(list);
        }
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tableview.setOnCellClickListener(new TableView.OnCellClickListener() {
            @Override
            public void cellClick(TextView cell, int row, int col, Date date) {
                // Row indexes are one above list indexes, so row 1 edits list index 0; the clicked
                // date is stored as yyyy-MM-dd text.
                if (currentTabBean == null) {
                    Toast("您未选择班次,暂时无法进行排班");
                } else {
                    cell.setText(currentTabBean.getName());
                    StaffWorkRuleBean.ClassesOfDay classesOfDay = new StaffWorkRuleBean.ClassesOfDay();
                    classesOfDay.setClassid(currentTabBean.getId());
                    classesOfDay.setClassName(currentTabBean.getName());
                    classesOfDay.setStart(currentTabBean.getStart());
                    classesOfDay.setEnd(currentTabBean.getEnd());
                    classesOfDay.setDate(new SimpleDateFormat("yyyy-MM-dd").format(date));
                    // Any entry for the clicked date is removed before the new one is added.
                    // Clicking a day that already holds a shift while the rest tab is selected
                    // therefore replaces that shift instead of adding a second entry.
                    if (list != null && list.get(row - 1) != null && list.get(row - 1).getDetail() != null) {
                        for (int i = 0; i < list.get(row - 1).getDetail().size(); i++) {
                            if (list.get(row - 1).getDetail().get(i).getDate().equals(classesOfDay.getDate())) {
                                list.get(row - 1).getDetail().remove(i);
                            }
                        }
                    }
                    list.get(row - 1).getDetail().add(classesOfDay);

                }
            }
        });
        tableview.setOnPagerChangeListener(new TableView.OnPagerChangeListener() {
            @Override
            public void beforePagerChange() {
                // The table gets the current list before each page turn, so the next page's cells
                // show shifts already chosen.
                tableview.setList(list);
            }

            @Override
            public void afterPagerChange() {

            }
        });
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position indexes tabsList directly. The selected tab shows its name with the
                // start-end times, and the tab losing selection goes back to the bare name.
                currentTabBean = tabsList.get(tab.getPosition());
                tab.setText(currentTabBean.getName() + ":" + currentTabBean.getStart() + "-" + currentTabBean.getEnd());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // TabLayout dispatches unselect before select, so currentTabBean here is still the
                // shift of the tab being left.
                tab.setText(currentTabBean.getName());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Output keeps the input order and length. Each row carries uid, username and nickname with an
     * empty, mutable detail list that cell clicks add to.
     */
    List<StaffWorkRuleBean> makeToTableNeedResult(List<StaffBean> staffBeanList) {
        List<StaffWorkRuleBean> list = new ArrayList<StaffWorkRuleBean>();
        for (StaffBean bean : staffBeanList) {
            list.add(new StaffWorkRuleBean(bean.getUId(), bean.getUsername(), bean.getNickname(), new ArrayList<StaffWorkRuleBean.ClassesOfDay>()));
        }
        return list;
    }

    /**
     * Only the group id and the schedule, serialized as JSON, are filled in; the other request
     * fields are passed as null. On success the same list is returned under "data", as in CREATE
     * mode, and the screen closes.
     */
    private void updateAttendanceGroup(String id) {
        HttpPost2("https://studio-erp.example/index.php/home/attence/update_attence_group", HttpRequest.updateAttendanceGroup(id, null, null, null, null, null, null, null, new Gson().toJson(list)), true,
                new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String o) {
                        Logger(o);
                        Toast("修改成功");
                        // 修改规则时打开的排班表把新排班交回,完成时一并提交
                        setResult(RESULT_OK, new Intent().putExtra("data", (Serializable) list));
                        finish();
                    }
                });
    }

}
