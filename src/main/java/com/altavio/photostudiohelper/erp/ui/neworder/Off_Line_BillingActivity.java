/*
 * Lists orders that were saved to the local database while offline, and lets the user upload or
 * delete each one. initData clears the offline-order notification and loads every BillingBean row
 * into list. The adapter posts what==1 with a row position to conmitHandler, which sends that
 * order's fields to the billing endpoint. A swipe menu on each row offers deletion. After a
 * successful delete, or an upload whose reply parses, the matching rows are deleted by mobile,
 * guest and product list, then list is reloaded from the database and redrawn.
 */
package com.altavio.photostudiohelper.erp.ui.neworder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.cyriro.DB;
import com.cyriro.utils.DisplayUtil;
import com.cyriro.widget.swipemenulistview.SwipeMenu;
import com.cyriro.widget.swipemenulistview.SwipeMenuCreator;
import com.cyriro.widget.swipemenulistview.SwipeMenuItem;
import com.cyriro.widget.swipemenulistview.SwipeMenuListView;
import com.selvenor.http.HttpCallBack;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.KEYS;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.adapter.Off_Line_BillingAdapter;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.BillingBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class Off_Line_BillingActivity extends ToolBarBaseActivity {

    private SwipeMenuListView listView;
    private Off_Line_BillingAdapter adapter;
    private List<BillingBean> list;
    /**
     * The position in msg.obj indexes list. list is reloaded from the database after every delete,
     * so positions stay aligned with what the adapter shows.
     */
    Handler conmitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                // msg.obj must hold an Integer for this unboxing cast to succeed.
                int pos = (int) msg.obj;
                //获取订单信息
                BillingBean bean = list.get(pos);
                //上传服务器
                goBilling(
                        bean.getGuest(),
                        bean.getMobile(),
                        bean.getGuest2(),
                        bean.getMobile2(),
                        bean.getSet(),
                        bean.getPrice(),
                        bean.getMsg(),
                        bean.getProductlist(),
                        bean.getSpot(),
                        bean.getNegative(),
                        bean.getAlbum(),
                        bean.getCategory(),
                        bean.getSource(),
                        bean.getVipnumber(),
                        bean.getBirthday(),
                        bean.getType(),
                        bean.getBabayName(),
                        bean.getBabySex(),
                        bean.getCalendar(),
                        bean.getBelong(),
                        bean.getLabels()
                );
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.activity_off_line_billing;
    }

    @Override
    public void initView() {
        initToolBar("离线订单");

        listView = (SwipeMenuListView) findViewById(R.id.listview_off_line_billing);

        InitSwipeMenuListView();
    }

    @Override
    public void initData() {
        //清除离线订单的通知
        JPushInterface.clearNotificationById(this, KEYS.off_line_notificationID);

        //获取数据
        adapter = new Off_Line_BillingAdapter(this,list,conmitHandler);
        listView.setAdapter(adapter);
        // The adapter was built with list's value at that moment, which is null on a fresh start.
        // The rows loaded here are passed in later through updateView.
        try {
            list = DB.getDB().findAll(BillingBean.class);
            // A null result from findAll is treated as having no offline orders.
            if (list!=null){
                adapter.updateView(list);
            }else {
                Toast("暂无离线订单");
            }
        } catch (DbException e) {
            e.printStackTrace();
            // On a database error, list becomes an empty list rather than null.
            list = new ArrayList<>();
            Toast("暂无离线订单");
        }
        
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Off_Line_BillingActivity.this.finish();
            }
        });
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String value) {
        // Doubling each single quote keeps the value inside a quoted SQL literal, so it's becomes
        // it''s. A null input is returned as null, and string concatenation then writes it as the
        // text null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 滑动菜单的初始化:
     */
    private void InitSwipeMenuListView() {
        // Every row gets the same menu with one item, a red 90dp delete button, which is index 0
        // in the click listener.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                // set item background
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        Off_Line_BillingActivity.this);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xDC, 0x14,//这里设置背景颜色
                        0x3C)));
                // set item width
                deleteItem.setWidth(DisplayUtil.dip2px(Off_Line_BillingActivity.this, 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);


        //此处添加关于滑动菜单的事件监听
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the delete button.
                switch (index) {
                    case 0:// delete
                        //调用数据库
                        String sql = "delete from off_line_billing where mobile = '"+ escapeSql(list.get(position).getMobile())+"' and guest = '"+escapeSql(list.get(position).getGuest())+"' and productlist = '"+escapeSql(list.get(position).getProductlist())+"'";
                        // The row is matched by mobile, guest and product list together, so every
                        // stored order sharing all three values is deleted at once. The list is
                        // then reloaded from the database instead of being trimmed in memory.
                        try {
                            DB.getDB().executeUpdateDelete(sql);
                            Toast("删除成功!");
                            list = DB.getDB().findAll(BillingBean.class);
                            adapter.updateView(list);
                        } catch (DbException e) {
                            e.printStackTrace();
                            Toast("删除失败!");
                        }
                        break;
                }
            }
        });
    }

    /**
     * 上传数据
     */
    private void goBilling(final String clientName, final String clientPhone, String clientName2, String clientPhone2,
                           String taoxiName, String taoxiPrice, String reason, final String products, String spot,
                           String negative, String album, String category, String source, String vipnumber,
                           String birthday, int type, String babyName, String babySex, String calendar, int belong,
                           String labels) {
        // clientName, clientPhone and products are final because the callback reuses them to find
        // the uploaded row.
        HttpPost2("https://studio-api.example/index.php/home/newtrade/openBill", HttpRequest.billing(clientName, clientPhone, clientName2, clientPhone2, taoxiName, taoxiPrice, reason, products, spot, negative, album, category, source, vipnumber, birthday, type,
                babyName, babySex, calendar, belong, labels), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                Logger("开单:" + o);
                try {
                    JSONObject object = new JSONObject(o);
                    // The local row is deleted once the reply parses and has a "message" key, and
                    // no other field of the reply is checked. If that key is missing, getString
                    // throws JSONException, which skips the delete.
                    Toast(object.getString("message"));
                    //如果上传成功,删除数据库的数据
                    String sql = "delete from off_line_billing where mobile = '"+ escapeSql(clientPhone)+"' and guest = '"+escapeSql(clientName)+"' and productlist = '"+escapeSql(products)+"'";
                    DB.getDB().executeUpdateDelete(sql);
                    list = DB.getDB().findAll(BillingBean.class);
                    adapter.updateView(list);

                } catch (DbException e) {
                    e.printStackTrace();
                    Toast("上传成功,删除失败!");
                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });
    }
}
