/*
 * Shows the attendance statistics screen by swapping one child container between a team view and a
 * personal statistics view, chosen by radio button. Both child fragments are fields of
 * AttendanceActivity, so this fragment depends on being attached to that activity. initData
 * selects the team button and shows the team child, and initEvent connects both buttons to
 * onCheckedChanged. That method sends the newly checked button's child to addOrShowFragment on the
 * same container.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.base.AttendanceBaseFragment;

/**
 *考勤统计 
 */
public class Fragment_AttendanceStatiscs extends AttendanceBaseFragment implements CompoundButton.OnCheckedChangeListener{
	
	/**
	 * The group is looked up, but switching is driven by the listeners on each button rather than
	 * by the group.
	 */
	private RadioGroup radiogroup;//切换团队统计和个人统计的选项
	private RadioButton radiobutton_team,radiobutton_own;
	
	
	@Override
	public int getLayout() {
		return R.layout.ci_fragment_attendance_statiscs;
	}


	@Override
	public void initView() {
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup_attendancestatiscs);
		radiobutton_team = (RadioButton) findViewById(R.id.rb1_attendancestatiscs);
		radiobutton_own = (RadioButton) findViewById(R.id.rb2_attendancestatiscs);
	}


	@Override
	public void initData() {
		super.initData();
		//默认显示团队统计
		radiobutton_team.setChecked(true);
		addOrShowFragment(getChildFragmentManager().beginTransaction(), ((AttendanceActivity)getActivity()).fragment_attendanceStatiscs_team, R.id.fragment_attendancestatiscs);
		
	}


	@Override
	protected void refreshView() {
	}


	@Override
	public void initEvent() {
		radiobutton_team.setOnCheckedChangeListener(this);
		radiobutton_own.setOnCheckedChangeListener(this);
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A radio switch also fires this for the button being unchecked, so only the newly checked
		// button changes the child.
		if(isChecked)
		{
			int id = buttonView.getId();
			if (id == R.id.rb1_attendancestatiscs) { //团队统计
				addOrShowFragment(getChildFragmentManager().beginTransaction(), ((AttendanceActivity)getActivity()).fragment_attendanceStatiscs_team, R.id.fragment_attendancestatiscs);
			} else if (id == R.id.rb2_attendancestatiscs) { //个人统计
				addOrShowFragment(getChildFragmentManager().beginTransaction(), ((AttendanceActivity)getActivity()).fragment_attendanceStatiscs_own, R.id.fragment_attendancestatiscs);
			}
		}
	}
	
}
