/*
 * Entry screen of the share module. initData takes the user from the launching Intent and closes
 * at once if it is missing or has no id. Otherwise it saves the user to the database and
 * preferences, refreshes the cached typeface list in the background and shows the home tab.
 * onTabClicked swaps fragments, moves the tab selection and adopts the shown page's toolbar as the
 * action bar. It then rebuilds the options menu, which only the team tab fills.
 */
package com.altavio.sharehelper.ui;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.base.BaseActivity;
import com.altavio.sharehelper.entity.SupportTypefaceEntity;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.sharehelper.ui.fragment.HomePageFragment;
import com.altavio.sharehelper.ui.fragment.MeFragment;
import com.altavio.sharehelper.ui.fragment.TeamFragment;
import com.cyriro.utils.Preference;
import com.cyriro.widget.BottomTabButton;
import com.selvenor.fragment.RootFragment;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;

import org.xutils.ex.DbException;

import java.util.List;

/**
 * 分享模块首页：保存用户，底部三个标签（首页、团队、我的）
 */
public class HomeActivity extends BaseActivity {

    /**
     * Index of TeamFragment in fragments; onCreateOptionsMenu compares it with currentTabIndex.
     */
    private static final int TAB_TEAM = 1;

    private BottomTabButton[] mTabs;
    private RootFragment[] fragments;
    /**
     * Index into both mTabs and fragments; both arrays must stay in the same order as the tab ids
     * checked in onTabClicked.
     */
    private int currentTabIndex = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_home_9gg;
    }

    @Override
    protected void initView() {
        mTabs = new BottomTabButton[3];
        mTabs[0] = (BottomTabButton) findViewById(R.id.tab1);
        mTabs[1] = (BottomTabButton) findViewById(R.id.tab2);
        mTabs[2] = (BottomTabButton) findViewById(R.id.tab3);
        // Marks the first tab as selected to match the starting currentTabIndex of 0.
        mTabs[0].setSelected(true);
    }

    @Override
    protected void initData() {
        UserEntity user = (UserEntity) getIntent().getSerializableExtra(ConfigKey.Data);
        if (user == null || TextUtils.isEmpty(user.getId())) {
            Toast("模块加载失败，请重新打开模块！");
            finish();
            return;
        }
        saveUser(user);
        loadTypefaceList();
        fragments = new RootFragment[]{new HomePageFragment(), new TeamFragment(), new MeFragment()};
        // Only the home fragment is shown at start; the others go through addOrShowFragment when
        // their tabs are tapped.
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragments[0], R.id.fragment_container);
    }

    /**
     * 模块各处从数据库和偏好设置中读取当前用户
     */
    private void saveUser(UserEntity user) {
        try {
            // A database failure is only logged; the preferences below are still written.
            App.getDB().saveOrUpdate(user);
        } catch (DbException e) {
            e.printStackTrace();
        }
        Preference preference = Preference.create(this);
        preference.setPrefString(ConfigKey.UID, user.getId());
        // Only the exact string "1" sets the VIP flag; null or any other value stores false.
        preference.setPrefBoolean(ConfigKey.isVip, TextUtils.equals("1", user.getIs_vip()));
        preference.setPrefString(ConfigKey.VIP_LEVEL, user.getVip_level() == null ? "" : user.getVip_level());
    }

    /**
     * 水印可用的字体列表
     */
    private void loadTypefaceList() {
        HttpPost("http://share.example/index.php/Home/Team/typeface", HttpRequest.typefaceList(), false, new HttpCallBack<ResponseModel<List<SupportTypefaceEntity>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<SupportTypefaceEntity>> response) {
                if (1 == response.getCode() && response.getResult() != null) {
                    try {
                        // Clears the table before saving so entries the server no longer returns
                        // do not remain; a non-1 code or null result leaves the cached list
                        // untouched.
                        App.getDB().delete(SupportTypefaceEntity.class);
                        App.getDB().saveOrUpdate(response.getResult());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 底部标签点击（布局中 android:onClick）
     */
    public void onTabClicked(View view) {
        // Starts from the current index, so a view with an unknown id re-shows the current tab.
        int index = currentTabIndex;
        int id = view.getId();
        if (id == R.id.tab1) {
            index = 0;
        } else if (id == R.id.tab2) {
            index = 1;
        } else if (id == R.id.tab3) {
            index = 2;
        }
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragments[index], R.id.fragment_container);
        // Runs the transaction now so the fragment's view exists before its toolbar is looked up
        // below.
        getSupportFragmentManager().executePendingTransactions();
        mTabs[currentTabIndex].setSelected(false);
        mTabs[index].setSelected(true);
        currentTabIndex = index;
        // 各标签页有自己的标题栏，切换后让显示的那个作为 ActionBar
        View page = fragments[index].getView();
        // If the page's view is null or has no title_toolbar, the current action bar stays in
        // place.
        Toolbar toolbar = page == null ? null : (Toolbar) page.findViewById(R.id.title_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Makes the system call onCreateOptionsMenu again for the newly selected tab.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 团队菜单由 TeamFragment.onOptionsItemSelected 处理
        if (currentTabIndex == TAB_TEAM) {
            getMenuInflater().inflate(R.menu.menu_team, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
