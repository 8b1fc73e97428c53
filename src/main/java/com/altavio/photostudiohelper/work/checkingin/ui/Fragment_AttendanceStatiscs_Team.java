/*
 * Shows team attendance for one day as a grid of status tiles and a list of departments, both
 * filled from a single request. nowDate is the shared state: the previous and next buttons move it
 * by one day through changeDate, relabel the date with its weekday and send a new request. The
 * click handlers pass nowDate to the detail activities. getTeamAttendance empties both lists
 * before posting and rebuilds them from the reply's count array, so initData must create the
 * adapters and lists before the first request.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyriro.widget.GridViewInScroll;
import com.cyriro.widget.ListViewInScroll;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.adapter.AttendanceDepartmentAdapter;
import com.altavio.photostudiohelper.work.checkingin.adapter.AttendanceStateAdapter;
import com.altavio.photostudiohelper.work.checkingin.base.AttendanceBaseFragment;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceDepartmentBean;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceStateBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤统计：团队统计 
 */
public class Fragment_AttendanceStatiscs_Team extends AttendanceBaseFragment implements View.OnClickListener {

	/**
	 * The day being shown starts at the moment the fragment is built. It only ever moves in
	 * whole-day steps, so its time of day stays the same.
	 */
	private Date nowDate = Calendar.getInstance().getTime();
	private ImageButton ib_last, ib_next;
	private TextView tv_date;
	private Button btn_look_rankinglist;
	private GridViewInScroll gridview;
	private ListViewInScroll listview;
	private AttendanceStateAdapter gridview_adapter;//状态布局的适配器
	private AttendanceDepartmentAdapter list_adapter;//部门列表的适配器
	List<AttendanceDepartmentBean> departmentList;
	List<AttendanceStateBean> stateBeanList;

	@Override
	public int getLayout() {
		return R.layout.ci_fragment_team_attendance;
	}

	@Override
	public void initView() {
		btn_look_rankinglist = (Button) findViewById(R.id.btn_look_rankinglist);
		ib_last = (ImageButton) findViewById(R.id.ib_lastday_attendance);
		ib_next = (ImageButton) findViewById(R.id.ib_nextday_attendance);
		tv_date = (TextView) findViewById(R.id.tv_date_attendance);
		gridview = (GridViewInScroll) findViewById(R.id.gridview_attendance_statiscs);
		listview = (ListViewInScroll) findViewById(R.id.listview_attendance_statiscs);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		tv_date.setText(df.format(nowDate) + " " + DateToWeek(nowDate));
		// A header row is added to the list, which shifts every item position by one; the
		// department click handler subtracts that one.
		listview.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.ci_layout_attendance_department_listview_item, null));
	}

	@Override
	public void initData() {
		super.initData();
		gridview_adapter = new AttendanceStateAdapter(getActivity(),null);
		gridview.setAdapter(gridview_adapter);
		list_adapter = new AttendanceDepartmentAdapter(getActivity(),null);
		listview.setAdapter(list_adapter);
		departmentList = new ArrayList<AttendanceDepartmentBean>();
		stateBeanList = new ArrayList<AttendanceStateBean>();
		// Dates are sent to the server as yyyy-MM-dd, the same pattern as the label without the
		// weekday.
		getTeamAttendance(new SimpleDateFormat("yyyy-MM-dd").format(nowDate));
	}


	@Override
	protected void refreshView() {
		getTeamAttendance(new SimpleDateFormat("yyyy-MM-dd").format(nowDate));
	}


	@Override
	public void initEvent() {
		ib_last.setOnClickListener(this);
		ib_next.setOnClickListener(this);
		btn_look_rankinglist.setOnClickListener(this);
		//状态布局点击事件
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), AttendanceStatiscs_StateDetailActivity.class);
				// The grid position is also the status index. Tile j was built from the j-th
				// status array of the first count element, so position maps straight into
				// stateBeanList.
				intent.putExtra("data", stateBeanList.get(position));
				intent.putExtra("TYPE", position); //布局Position
				intent.putExtra(KEYS.DATE, nowDate);
				startActivity(intent);
			}
		});
		//部门列表点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the header, so it is ignored, and position 1 opens
				// departmentList.get(0).
				if(position != 0)
				{
					Intent intent = new Intent(getActivity(), AttendanceStatiscs_DepartmentActivity.class);
					intent.putExtra("data", departmentList.get(position - 1));
					intent.putExtra(KEYS.DATE, nowDate);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_look_rankinglist) { //打开考勤排名界面
			Attendancestatiscs_RankingListActivity.start(getActivity());
		} else if (id == R.id.ib_lastday_attendance) { //跳到前一天
			nowDate = changeDate("cut");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			tv_date.setText(df.format(nowDate) + " " + DateToWeek(nowDate));
			getTeamAttendance(new SimpleDateFormat("yyyy-MM-dd").format(nowDate));
		} else if (id == R.id.ib_nextday_attendance) { //跳到后一天
			nowDate = changeDate("add");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			tv_date.setText(df.format(nowDate) + " " + DateToWeek(nowDate));
			getTeamAttendance(new SimpleDateFormat("yyyy-MM-dd").format(nowDate));
		}

	}

	/**
	 * 通过calendar运算，返回改变日期后的nowDate
	 * 
	 * @param type (cut--跳到前一天--add--跳到后一天)
	 * @return nowDate
	 */
	private Date changeDate(String type) {
		// Calendar handles month and year rollover, so stepping back from the first day of a month
		// lands on the last day of the previous month.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nowDate);//把当前时间赋给日历
		// Any type other than add moves back one day, not only cut.
		int day = type.equals("add") ? 1 : -1;
		calendar.add(Calendar.DATE, day);//前移或后移一天
		Date date = calendar.getTime();   //得到改变后的时间
		return date;
	}

	public final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/**
	 * 日期转换成中文星期
	 * 
	 * @param date
	 * @return
	 */
	public String DateToWeek(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so w - 1 indexes WEEK directly. A
		// Monday gives 2, which maps to WEEK[1], 星期一. Values outside 1 to 7 return null.
		int w = cal.get(cal.DAY_OF_WEEK);
		if (w <= 0 || w > 7)
			return null;
		return WEEK[w - 1];
	}

	/**
	 * 根据日期提交考勤统计请求，并更新数据源
	 */
	private void getTeamAttendance(String date) {
		// Both lists are emptied before the request so the rebuild below starts from nothing, and
		// the adapters are notified at once.
		departmentList.clear();
		stateBeanList.clear();
		gridview_adapter.notifyDataSetChanged();
		list_adapter.notifyDataSetChanged();
		HttpPost2("https://attendance.example/index.php/home/attence/group_count_checkin", HttpRequest.GroupAttendance(date), true, new HttpCallBack<String>() {

			@Override
			public void onSuccess(String str) {
				JSONObject jobj;
				AttendanceDepartmentBean departmentBean;
				try {
					jobj = new JSONObject(str);
					JSONArray jarr = jobj.getJSONArray("count");
					for (int i = 0; i < jarr.length(); i++) {
						String json = jarr.getJSONObject(i).toString();
						departmentBean = new Gson().fromJson(json, AttendanceDepartmentBean.class);
						// Only the first element supplies the grid. Each of its count arrays
						// becomes one tile holding its staff list, with the list's size as the
						// count and the element's total staff. For example, arrays of sizes 3 and
						// 1 with a total of 10 give tiles (0, 3, 10) and (1, 1, 10).
						if (i == 0) {
							List<AttendanceDepartmentBean.staff> stateList;
							for (int j = 0; j < departmentBean.getCount().size(); j++) {
								stateList = departmentBean.getCount().get(j);
								AttendanceStateBean stateBean = new AttendanceStateBean(j, stateList.size(), departmentBean.getTotalstaff(), stateList);
								stateBeanList.add(stateBean);
							}
							gridview_adapter.upDateView(stateBeanList);
						}
						// Every element, including the first, is also added as a department row.
						departmentList.add(departmentBean);
					}
					list_adapter.upDateView(departmentList); //更新部门列表数据源				
				} catch (JSONException e) {
					// On a JSON error, the lists keep whatever was added before the failure.
					e.printStackTrace();
					Toast(getString(R.string.info_exception));
				}
			}
		});
	}
	
}
