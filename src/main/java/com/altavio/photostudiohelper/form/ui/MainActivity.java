/*
 * Hosts four bottom tabs that share one container. Tab 0 shows a SystemFormFragment, and tabs 1 to
 * 3 show FormListFragment instances typed "1", "2" and "3". The fragments are created once in
 * initData and reused on every tab switch. The first tab is selected and shown at start, and the
 * toolbar menu opens CreateFormActivity to make a new form.
 */
package com.altavio.photostudiohelper.form.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cyriro.widget.BottomTabButton;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.base.ToolBarBaseActivity;

public class MainActivity extends ToolBarBaseActivity implements View.OnClickListener {

    private BottomTabButton tabButton00;
    private BottomTabButton tabButton01;
    private BottomTabButton tabButton02;
    private BottomTabButton tabButton03;

    SystemFormFragment systemFormFragment;
    FormListFragment tab1Fragment;
    FormListFragment tab2Fragment;
    FormListFragment tab3Fragment;


    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        initToolBar("微表单");

        tabButton00 = (BottomTabButton) findViewById(R.id.tab0);
        tabButton01 = (BottomTabButton) findViewById(R.id.tab1);
        tabButton02 = (BottomTabButton) findViewById(R.id.tab2);
        tabButton03 = (BottomTabButton) findViewById(R.id.tab3);
    }

    @Override
    protected void initData() {
        // The types are set here, before any list fragment is added, because FormListFragment
        // reads its type when it first loads.
        systemFormFragment = new SystemFormFragment();

        tab1Fragment = new FormListFragment();
        tab1Fragment.setType("1");

        tab2Fragment = new FormListFragment();
        tab2Fragment.setType("2");

        tab3Fragment = new FormListFragment();
        tab3Fragment.setType("3");

        tabButton00.setSelected(true);
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), systemFormFragment, R.id.layout_container);
    }

    @Override
    protected void initEvent() {
        tabButton00.setOnClickListener(this);
        tabButton01.setOnClickListener(this);
        tabButton02.setOnClickListener(this);
        tabButton03.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // All four buttons are cleared first, so only the clicked tab stays selected afterwards.
        tabButton00.setSelected(false);
        tabButton01.setSelected(false);
        tabButton02.setSelected(false);
        tabButton03.setSelected(false);
        int id = v.getId();
        if (id == R.id.tab0) {
            tabButton00.setSelected(true);
            // Each branch begins a new transaction and passes addOrShowFragment the tab's fragment
            // and the shared container.
            addOrShowFragment(getSupportFragmentManager().beginTransaction(), systemFormFragment, R.id.layout_container);
        } else if (id == R.id.tab1) {
            tabButton01.setSelected(true);
            addOrShowFragment(getSupportFragmentManager().beginTransaction(), tab1Fragment, R.id.layout_container);
        } else if (id == R.id.tab2) {
            tabButton02.setSelected(true);
            addOrShowFragment(getSupportFragmentManager().beginTransaction(), tab2Fragment, R.id.layout_container);
        } else if (id == R.id.tab3) {
            tabButton03.setSelected(true);
            addOrShowFragment(getSupportFragmentManager().beginTransaction(), tab3Fragment, R.id.layout_container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_form, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.create_form) {
            // Started with no "data" extra, unlike the edit path in FormDetailActivity, which
            // passes a parsed FormEntity.
            startActivity(new Intent(this, CreateFormActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
