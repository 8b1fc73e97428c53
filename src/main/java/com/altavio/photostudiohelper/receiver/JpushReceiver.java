/*
 * Handles JPush broadcasts: registration-ID broadcasts are ignored and custom messages are only
 * logged, while notifications are parsed from the JSON extra whose "action" field selects what to
 * do. When a notification arrives, some actions store state in preferences or the local DB and
 * broadcast a refresh intent. When the user opens a notification, the action chooses which screen
 * to start, with IDs drawn from the "details" field. Arrival and opening share a preference key:
 * the bulletin flag set when an action 1 notification arrives is cleared when one is opened. Any
 * JSON or parsing failure is caught and printed, so that notification has no further effect.
 */
package com.altavio.photostudiohelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.selvenor.log.L;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.KEYS;
import com.altavio.photostudiohelper.erp.ui.myowrk.AlertActivity;
import com.altavio.photostudiohelper.erp.ui.neworder.Off_Line_BillingActivity;
import com.altavio.photostudiohelper.form.ui.FormCountDetailActivity;
import com.altavio.photostudiohelper.ui.BulletinBoardActivity;
import com.altavio.photostudiohelper.ui.OnlineFeedBackActivity;
import com.altavio.photostudiohelper.ui.WorkAidActivity;
import com.altavio.photostudiohelper.work.shenpi.ui.ApproveDetailsActivity;
import com.altavio.photostudiohelper.work.task.ui.TaskDetailsActivity;
import com.altavio.sharehelper.ui.TemplateDetailActivity;
import com.netease.nim.uikit.entity.PushSecMessage;
import com.netease.nim.uikit.entity.WorkAidBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "ylzs_JpushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Registration-ID broadcasts fall through this check and nothing happens for them.
		if (!JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
					.getAction())) {
				Log.d(TAG,
						"[MyReceiver] 接收到推送下来的自定义消息: "
								+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED
					.equals(intent.getAction())) {
				int notifactionId = bundle
						.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				// The extra must be a JSON object; a missing or non-JSON value throws in the try
				// below and the rest of this branch is skipped, including the final PUSH
				// broadcast.
				String msg_push = bundle.getString(JPushInterface.EXTRA_EXTRA);
				L.i("极光消息："+bundle.toString());
				L.i("推送消息："+msg_push);
				try {
					JSONObject json = new JSONObject(msg_push);
					String action = json.getString("action");
					if ("1".equals(action)) {
						Preference.create(context).setPrefBoolean(
								Constant.PUSH_GG, true);
						// Notification IDs accumulate as a JSON array string in preferences,
						// starting from an empty array; e.g. a stored [3] with ID 7 is saved back
						// as [3,7].
						String id_arr = Preference.create(context)
										.getPrefString(Constant.PUSH_GG_KEY,
												"[]");
						JSONArray array=new JSONArray(id_arr);
						array.put(notifactionId);
						L.i("公告推送ID:"+array.toString());
						
						Preference.create(context).setPrefString(Constant.PUSH_GG_KEY, array.toString());
					}
					if ("2".equals(action)) {
					}
					if ("3".equals(action)) {
						L.i("收到一条好友申请通知消息");
						Preference.create(context).setPrefBoolean(
								KEYS.PUSH_ADD_FRIEND, true);
						String id_arr = Preference.create(context)
								.getPrefString(KEYS.PUSH_ADD_FRIEND_KEY,
										"[]");
						JSONArray array = new JSONArray(id_arr);
						array.put(notifactionId);
						L.i("好友申请|操作:" + array.toString());
						Preference.create(context).setPrefString(
								KEYS.PUSH_ADD_FRIEND_KEY, array.toString());
					}

					if ("10".equals(action)) {
						L.i("小秘书推送消息了");
						// The result is unused, but a missing type key throws and skips the save
						// and both broadcasts.
						json.getString("type");
						String pushJson = json.getString("details");
						PushSecMessage msg = new Gson().fromJson(pushJson, PushSecMessage.class);
						msg.setPushId(notifactionId);
						// Action 10 messages are stored with save, whereas action 11 below uses
						// saveOrUpdate; the title is kept under its own preference key.
						DB.getDB().save(msg);
						Preference.create(context).setPrefString("sec_last_msg", msg.getTitle());

						context.sendBroadcast(new Intent("com.sec.push.message"));
					}
					if ("11".equals(action)) {
						L.i("工作助手推送消息了");
						json.getString("type");
						String pushJson = json.getString("details");
						WorkAidBean msg = new Gson().fromJson(pushJson, WorkAidBean.class);
						msg.setPushId(notifactionId);
						DB.getDB().saveOrUpdate(msg);
						Preference.create(context).setPrefString("work_aid_last_msg", msg.getTitle());

						context.sendBroadcast(new Intent("com.workaid.push.message"));
					}
					// Sent after any action, including unknown or empty ones, as long as parsing
					// above succeeded.
					context.sendBroadcast(new Intent("PUSH"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
					.getAction())) {
                L.i("[PushReceiver] 用户点击打开了通知");
				String msg_push = bundle.getString(JPushInterface.EXTRA_EXTRA);
				try {
					JSONObject json = new JSONObject(msg_push);
					String action = json.getString("action");// 推送类型
					// Both type and details must be present for every action, or the whole opened
					// branch aborts before any screen starts.
					json.getString("type");
					String details = json.getString("details");
					if ("1".equals(action)) {
						// Opening a bulletin notification clears the flag but leaves the stored ID
						// array untouched.
						Preference.create(context).setPrefBoolean(
								Constant.PUSH_GG, false);
						Intent inset = new Intent(context,
								BulletinBoardActivity.class);
						// The receiver's context is not an Activity, so starting a screen from it
						// needs the new task flag.
						inset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(inset);
					}
					if ("2".equals(action)) {
						JSONObject obj=new JSONObject(details);
						// The identity comes from the top-level type, while the approval id and
						// type come from the details object; without both of those keys nothing
						// opens.
						int identity = json.getInt("type");
						if(obj.has("id")&&obj.has("type")){

							Intent inset = new Intent(context, ApproveDetailsActivity.class);
							inset.putExtra(Constant.APPROVE_ID, obj.getString("id"));
							inset.putExtra(Constant.APPROVE_TYPE, obj.getString("type"));
							inset.putExtra(Constant.identity, identity);

							inset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(inset);
						}
					}
					if ("5".equals(action)) {
						// The notification under a fixed ID from the erp KEYS class is cleared
						// before the billing screen opens.
						JPushInterface.clearNotificationById(context, com.altavio.photostudiohelper.erp.KEYS.off_line_notificationID);
						Intent offshop = new Intent(context,Off_Line_BillingActivity.class);
						offshop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(offshop);
						
					}
					if ("6".equals(action)) {
						
						try {
							// Here "details" must be a nested object. The inner catch logs any
							// failure, and nothing opens.
							JSONObject obj=json.getJSONObject("details");
							Intent offshop = new Intent(context,TemplateDetailActivity.class);
							offshop.putExtra("templateId", obj.getString("id"));
							offshop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(offshop);
						} catch (Exception e) {
							Log.w(TAG, "模板通知详情解析失败", e);
						}
						
					}
					if ("7".equals(action)) {
					}
					if ("9".equals(action)) {
					}

					if ("10".equals(action)) {
						Intent inset = new Intent(context, OnlineFeedBackActivity.class);
						inset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(inset);
					}
					if ("11".equals(action)) {
						Intent inset = new Intent(context, WorkAidActivity.class);
						inset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(inset);
					}

					if ("12".equals(action)) {
						JSONObject obj=new JSONObject(details);
						// Task and form screens open only when details carries the expected key,
						// whose value is passed on as the extra.
						if(obj.has("id")){
							Intent inset = new Intent(context, TaskDetailsActivity.class);
							inset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							inset.putExtra("task_id", obj.getString("id"));
							context.startActivity(inset);
						}
					}

					if ("13".equals(action)) {

						JSONObject obj=new JSONObject(details);
						if(obj.has("activity_id")) {
							String data = obj.getString("activity_id");
							Intent inset = new Intent(context, FormCountDetailActivity.class);
							inset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							inset.putExtra("data", data);
							context.startActivity(inset);
						}
					}


					if ("14".equals(action)) {
						Intent inset = new Intent(context, AlertActivity.class);
						inset.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(inset);
					}


				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

}
