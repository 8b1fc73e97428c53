package com.altavio.photostudiohelper.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.entity.ContactsInfo;
import com.selvenor.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录：读取系统联系人（默认全选），确定后以 RESULT_DATA 返回所选联系人
 */
public class SystemContactsActivity extends ToolBarBaseActivity {
    public static final String RESULT_DATA = "RESULT_DATA";
    private ListView listView;
    private final ArrayList<ContactsInfo> contacts = new ArrayList<>();

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SystemContactsActivity.class), requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_system_contacts;
    }

    @Override
    protected void initView() {
        initToolBar("选择联系人");
        listView = (ListView) findViewById(R.id.listview_contacts);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    protected void initData() {
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, new PermissionListener() {
            @Override
            public void onGranted() {
                loadContacts();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                Toast("需要读取通讯录权限");
                finish();
            }
        });
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadContacts() {
        contacts.clear();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (phone != null) {
                    contacts.add(new ContactsInfo(cursor.getString(0), phone.replace(" ", "").replace("-", "")));
                }
            }
            cursor.close();
        }
        List<String> rows = new ArrayList<>();
        for (ContactsInfo info : contacts) {
            rows.add(info.getName() + "  " + info.getPhone());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        for (int i = 0; i < rows.size(); i++) {
            listView.setItemChecked(i, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.menu_confirm_contacts, 0, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_confirm_contacts) {
            ArrayList<ContactsInfo> chosen = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                if (listView.isItemChecked(i)) {
                    chosen.add(contacts.get(i));
                }
            }
            if (chosen.isEmpty()) {
                Toast("请选择联系人");
                return true;
            }
            Intent data = new Intent();
            data.putExtra(RESULT_DATA, chosen);
            setResult(RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
