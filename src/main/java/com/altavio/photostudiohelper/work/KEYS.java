/*
 * Holds shared string keys and code values. The FROM key carries TASK, ITEM_MATTER or ITEM_DISCUSS
 * to tell where a screen was opened from, and TASK_ID, TASK_ITEM_TYPE and TASK_ITEM_ID carry the
 * ids passed along with it.
 */
package com.altavio.photostudiohelper.work;

public class KEYS {

	public static String CREATE = "create";
	public static String CHANGE = "change";

	public static String ArrangeGuideNeedShow = "show_arrange_guide";

	public static final String ACTION_CREATE_CLASSES = "CREATE_CLASSES";
	public static final String ACTION_EDIT_CLASSES = "EDIT_CLASSES";

	public static final String DATA = "data";

	public static String CLASSES = "CLASSES";

	public static String admin = "admin";
	public static String admin_list = "admin_list";

	public static String staffs = "staffs";
	public static String staffs_list = "staffs_list";

	/**
	 * These two codes are the strings "1" and "2", not ints, so any comparison against them has to
	 * use string equality.
	 */
	public static String FIX = "1";
	public static String CUSTOM = "2";

	public static String SINGLE = "single";
	public static String MULTI = "multi";
	
	public static String DATE = "DATE";

	/**
	 * The four identity codes are distinct ints from 1 to 4, so switching on them needs no extra
	 * check for duplicates.
	 */
	public static final int identity_IS_APPROVER = 1;
	public static final int identity_IS_SPONSOR = 2;
	public static final int identity_IS_COPYTO = 3;
	public static final int identity_IS_HAVEBEEN = 4;


	//判断来源的key
	public static final String FROM="from";
	/**
	 * Goes alongside the FROM key to carry the id of the task being opened.
	 */
	public static final String TASK_ID="task_id";
	//从任务列表过来
	public static final String TASK = "task";
	//从事项列表过来
	public static final String ITEM_MATTER = "task_item_matter";
	//从讨论列表过来
	public static final String ITEM_DISCUSS = "task_item_discuss";

	//传递是子事件还是讨论
	public static final String TASK_ITEM_TYPE="task_item_type";

	//传递子事件id
	public static final String TASK_ITEM_ID="task_item_id";


	//项目成员
	public static final String PROJECT_MEMBER="project_member";


}
