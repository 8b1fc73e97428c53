package com.altavio.photostudiohelper.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.cyriro.widget.BottomTabButton;
import com.selvenor.fragment.RootFragment;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.OkHttpClientManager;
import com.selvenor.http.ResponseModel;
import com.selvenor.permission.PermissionListener;
import com.altavio.photostudiohelper.App;
import com.altavio.photostudiohelper.HttpRequest;
import com.altavio.photostudiohelper.KEYS;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.AppBaseActivity;
import com.altavio.photostudiohelper.callback.UnreadCountCallback;
import com.altavio.photostudiohelper.dialog.SystemHintDialog;
import com.altavio.photostudiohelper.dialog.UpdateDialog;
import com.altavio.photostudiohelper.entity.ToolsBean;
import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.utils.ChooseContact;
import com.netease.nim.uikit.entity.PushSecMessage;
import com.netease.nim.uikit.entity.WorkAidBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 *  应用主页
 *
 */
public class HomeActivity extends AppBaseActivity {
	// 四个Tab
	private BottomTabButton[] mTabs;
	/**
	 * The order must match tab1..tab4, because tab n shows fragments[n]: manager, conversations,
	 * contacts, me.
	 */
	private RootFragment[] fragments;
	private int index;
	/**
	 * This starts at 0 to match mTabs[0] being selected and managerFragment being added first.
	 */
	private int currentTabIndex=0;
	private TextView addressbook_msg_num;
	private TextView session_unread_msg_num;

	private ConversationListFragment conversationListFragment;
	private ContactListFragment contactListFragment;
	private ManagerFragment managerFragment;
	private MeFragment meFragment;
	@Override
	protected boolean needShowDefaultStatusBar() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public int getLayout() {
		return R.layout.activity_home;
	}

	@Override
	public void initView() {
		mTabs = new BottomTabButton[4];
		mTabs[0] = (BottomTabButton) findViewById(R.id.tab1);
		mTabs[1] = (BottomTabButton) findViewById(R.id.tab2);
		mTabs[2] = (BottomTabButton) findViewById(R.id.tab3);
		mTabs[3] = (BottomTabButton) findViewById(R.id.tab4);
		
		mTabs[0].setSelected(true);
		session_unread_msg_num = (TextView) findViewById(R.id.session_unread_msg_num);
		session_unread_msg_num.setVisibility(View.GONE);
		addressbook_msg_num = (TextView) findViewById(R.id.addressbook_msg_num);
		addressbook_msg_num.setVisibility(View.GONE);

		checkVersion();

		String[] perArray = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE};
		// Location starts only when all four permissions are granted. On denial nothing happens
		// and mLocationClient stays null, which onDestroy checks.
		requestPermissions(perArray, new PermissionListener() {
			@Override
			public void onGranted() {
				doLocationAndUpdateLocation();
			}

			@Override
			public void onDenied(List<String> deniedPermission) {

			}
		});
	}

	@Override
	public void initData() {
		meFragment = new MeFragment();
		conversationListFragment = new ConversationListFragment();
		contactListFragment = new ContactListFragment();
		managerFragment = new ManagerFragment();
		fragments = new RootFragment[]{managerFragment,conversationListFragment,contactListFragment,meFragment};
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), managerFragment, R.id.fragment_container);
		// The IM caches (colleagues, friends, groups) are filled once here, whatever tab is opened first.
		IMHelper.getInstance().loadColleagueList(this);
		IMHelper.getInstance().loadContactList(this);
		IMHelper.getInstance().loadGroupList(this);

		loadJu_ShareTools();
	}

	@Override
	public void initEvent() {
		conversationListFragment.setUnreadCountCallback(new UnreadCountCallback(){

			@Override
			public void onUnreadCountChange(int count) {
				// This callback only shows the badge. Hiding it at zero is left to
				// refreshUnreadMsg.
				if (count > 0) {
					session_unread_msg_num.setVisibility(View.VISIBLE);
					session_unread_msg_num.setText(unreadCountShowRule(count));
				}
			}

		});
	}

	protected String unreadCountShowRule(int unread) {
		// The displayed count is capped, e.g. 150 unread shows "99".
		return String.valueOf(Math.min(unread, 99));
	}

	/**
	 * 切换底下Tab事件
	 * @param view
     */
	public void onTabClicked(View view) {
		switch (view.getId()) {
			case R.id.tab1:
				index = 0;
				break;
			case R.id.tab2:
				index = 1;
				break;
			case R.id.tab3:
				index = 2;
				break;
			case R.id.tab4:
				index = 3;
				break;
		}
		// An unknown view id leaves index unchanged, so the previously chosen tab is shown again.
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragments[index], R.id.fragment_container);

		// Deselect before select. Clicking the current tab touches the same button twice and
		// leaves it selected.
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	/**
	 * Handler() binds to the thread creating the activity. Counts posted through updateUnreadLabel
	 * are therefore applied there.
	 */
	private Handler refreshUnreadMsg = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int count = getUnreadMsgCountTotal();
			if(count > 0){
				session_unread_msg_num.setText(unreadCountShowRule(count));
				session_unread_msg_num.setVisibility(View.VISIBLE);
			}else{
				session_unread_msg_num.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * This counts every stored PushSecMessage and WorkAidBean row, e.g. 3 + 2 = 5. A DbException
	 * yields 0, which hides the badge.
	 */
	private int getUnreadCountBySECAndAID() {
		int aidNum = 0;
		try {
			List<PushSecMessage> secMessages = DB.getDB().findAll(PushSecMessage.class);
			List<WorkAidBean> workAidMessages = DB.getDB().findAll(WorkAidBean.class);
			int i = secMessages != null ? secMessages.size() : 0;
			int j = workAidMessages != null ? workAidMessages.size() : 0;
			aidNum = i + j;
		}catch (DbException e){
			e.printStackTrace();
		}
		return aidNum;
	}

	public int getUnreadMsgCountTotal() {
		// IM sessions' unread count plus the assistant's and work aid's stored pushes.
		int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
		int unreadCountBySECAndAID = getUnreadCountBySECAndAID();
		unreadNum += unreadCountBySECAndAID;
		return unreadNum;
	}

	public void updateUnreadLabel() {
		refreshUnreadMsg.sendEmptyMessage(0);
	}

	//版本更新请求
	private void checkVersion(){
		Map<String,Object> map = new HashMap<>();
		map.put("os","1");
		OkHttpClientManager.postAsyn("https://studio-api.example/index.php/home/version/query", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Logger("版本升级:" + response);
				try {
					JSONObject jobj = new JSONObject(response);
					// Only code 1 is acted on. Other codes and network errors are silent.
					if (1 == jobj.getInt("code")) {
						JSONObject result = jobj.getJSONObject("result");
						String versioncode = result.getString("versioncode");
						String versionname = result.getString("versionname");
						String versioncontent = result.getString("versioncontent");
						String is_force_update = result.getString("is_force_update");         //0为非强制更新,1为强制更新
						String down_url = result.getString("down_url");
						// Version codes are compared as numbers, e.g. 70 < 100 opens the dialog. If
						// getVersion failed it returns "", read as 0, so the dialog also opens.
						if (!getVersion().equals(versioncode)){
							//有新版本-弹框提示
							if (Long.parseLong("0" + getVersion()) < Long.parseLong(versioncode.trim())) {
								// Only "1" makes the update mandatory.
								UpdateDialog(versionname,versioncontent,is_force_update.equals("1") ? true : false, down_url);
							}
						}
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFinished() {

			}
		},map);
	}

	/**
	 * This returns versionCode, not versionName, as a string. It returns "" on any failure.
	 */
	private String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			return info.versionCode + "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	//更新弹框
	private void  UpdateDialog(String version,String content,Boolean IsCompel,String url){
		UpdateDialog dialog = new UpdateDialog(this);
		dialog.setVersion(version);
		dialog.setContent(content);
		dialog.setIsCompel(IsCompel);
		dialog.setUrl(url);
		dialog.show();
	}


	@Override
	protected void onResume() {
		super.onResume();

		// The badge is refreshed on every resume. The conversation list reloads only when its
		// fragment reports user-visible.
		updateUnreadLabel();
		addressbook_msg_num.setText("新");
		addressbook_msg_num.setVisibility(Preference.create(this).getPrefBoolean(KEYS.PUSH_ADD_FRIEND, false) ? View.VISIBLE : View.GONE);
		if (conversationListFragment != null) {
			if(conversationListFragment.getUserVisibleHint() && mTabs[currentTabIndex].isSelected()) {
				conversationListFragment.refreshMessageList();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of the fragments' own startActivityForResult reach them through super.
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 333 from any child closes this screen and opens login.
		if(ChangePasswordActivity.RESULT_RELOGIN == resultCode){
			finish();
			startActivity(new Intent(this,LoginActivity.class));
		}

		// Results are forwarded by hand, and only to the fragment whose tab is current: contact
		// selection to conversations on tab 1, request code 1 to the me tab on tab 3.
		if(Activity.RESULT_OK == resultCode && ChooseContact.REQUEST_CODE_CONTACT_SELECT == requestCode  && currentTabIndex == 1 && conversationListFragment != null){
			conversationListFragment.onActivityResult(requestCode, resultCode, data);
		}

		if(Activity.RESULT_OK == resultCode && 1 == requestCode && currentTabIndex == 3 && meFragment != null){
			meFragment.onActivityResult(requestCode, resultCode, data);
		}

	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	//获取聚分享工具列表
	public void loadJu_ShareTools(){
		Map<String,Object> params = new HashMap<>();
		HttpPost("https://studio-api.example/index.php/home/tool/lists", params,false, new HttpCallBack<ResponseModel<List<ToolsBean>>>() {
			@Override
			protected void onSuccess(ResponseModel<List<ToolsBean>> response) {
				Logger("聚分享："+response);
				// Code 1 means success. Both failure paths show a toast.
				if (1 == response.getCode()){
					managerFragment.refreshJu_shareTools(response.getResult());
				}else{
					Toast("聚分享工具加载失败！");
				}
			}

			@Override
			protected void onError(Throwable ex) {
				super.onError(ex);
				Toast("聚分享工具加载失败");
			}
		});
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				String formatString = "%s,%s";

				// The coordinate order is "longitude,latitude", e.g. "116.40,39.90". The failure
				// check below matches either coordinate.
				String locationStr = String.format(formatString, location.getLongitude() + "", location.getLatitude() + "");
				Logger("定位结果:" + locationStr);
				// 4.9E-324 表示定位失败时的无效坐标
				if (!locationStr.contains("4.9E-324")) {
					updateLocation(locationStr);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	}

	public LocationClient mLocationClient = null;

	private void doLocationAndUpdateLocation() {
		mLocationClient = new LocationClient(this);

		LocationClientOption option = new LocationClientOption();
		// Without GPS the fix comes from network sources. Coordinates are gcj02, and the uploaded
		// string is in that system.
		option.setOpenGps(false);                    //不打开gps
		option.setCoorType("gcj02");                //设置坐标类型
		option.setAddrType("all");
		mLocationClient.setLocOption(option);

		mLocationClient.registerLocationListener(new MyLocationListenner());
		mLocationClient.start();
	}

	private void updateLocation(String locationStr) {
		Logger("定位成功，去上传地址...");
		HttpPost2("https://studio-api.example/index.php/home/location/myLocation", HttpRequest.updateLocation(locationStr), false, new HttpCallBack<String>() {
			@Override
			protected void onSuccess(String s) {
				Logger("上传地址：" + s);
			}
		});
	}

	private void showSystemHintDialog() {
		// The stored flag means "don't show". The default false keeps showing the dialog until it
		// is set true.
		boolean notNeedShow = Preference.create(HomeActivity.this).getPrefBoolean("is_need_show_system_dialg", false);
		if(!notNeedShow){
			SystemHintDialog hintDialog = new SystemHintDialog(HomeActivity.this);
			hintDialog.show();
		}
	}

	private boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back never reaches super.onKeyDown, so the double-press exit replaces default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void exit() {
		// The first press arms exit for 2000 ms, after which mHandler clears the flag. A second
		// press inside that window finishes and calls App.exit().
		if ( ! isExit ) {
			isExit = true;
			Toast("再按一次退出");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();

			App.getInstance().exit();
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
}
