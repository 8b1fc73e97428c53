/*
 * A form for one shift's start and end time, used both to edit an existing shift and to create a
 * new one, as chosen by the "action" extra. In edit mode the passed bean fills the name and time
 * labels, and time pickers write zero-padded HH:mm text into those labels. The OK button checks
 * the two times and posts them with the shift id, or a null id when creating. Once the server call
 * succeeds, it returns RESULT_OK and closes.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.selvenor.http.HttpCallBack;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceClassesTimeBean;
import com.altavio.photostudiohelper.work.shenpi.ui.ApproverBaseActivity;

public class AttendanceEditClassesActivity extends ApproverBaseActivity implements View.OnClickListener {
    /**
     * Codes passed to showTimePicker to pick which label the chosen time is written to.
     */
    private final int START = 1;
    private final int END = 2;
    private TextView et_name, tv_start, tv_end;
    private Button btn_ok;
    private LinearLayout ll_start, ll_end;
    /**
     * Shift being edited; set only in EDIT_CLASSES mode, where its id is sent with the update.
     */
    private AttendanceClassesTimeBean bean;
    private String action = "";

    @Override
    public int getLayout() {
        return R.layout.ci_activity_attendance_edit_classes;
    }

    @Override
    public void initView() {
        initToolBar("编辑班次");
        et_name = (TextView) findViewById(R.id.editclasses_name);
        tv_start = (TextView) findViewById(R.id.editclasses_start);
        tv_end = (TextView) findViewById(R.id.editclasses_end);
        btn_ok = (Button) findViewById(R.id.btn_ok_editclasses);
        ll_start = (LinearLayout) findViewById(R.id.ll_start_editclasses);
        ll_end = (LinearLayout) findViewById(R.id.ll_end_editclasses);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getStringExtra("action");
            if (action.equals("EDIT_CLASSES")) {
                bean = (AttendanceClassesTimeBean) intent.getSerializableExtra("BEAN");
                setTitle(String.format("编辑班次(%s)", bean.getName()));
                et_name.setText(bean.getName());
                tv_start.setText(bean.getStart());
                tv_end.setText(bean.getEnd());
            }
            if (action.equals("CREATE_CLASSES")) {
                et_name.setText("新增班次");
            }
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
        ll_start.setOnClickListener(this);
        ll_end.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_start_editclasses) {
            showTimePicker(START);
        } else if (id == R.id.ll_end_editclasses) {
            showTimePicker(END);
        } else if (id == R.id.btn_ok_editclasses) {
            // Times are compared as strings, which orders correctly because both pickers write
            // two-digit hours and minutes: "09:30" sorts before "17:00". A start equal to or later
            // than the end is rejected, so a shift crossing midnight, such as 22:00 to 06:00,
            // cannot be saved.
            String startTime = tv_start.getText().toString().trim();
            String endTime = tv_end.getText().toString().trim();
            if (startTime.isEmpty())
                Toast(getString(R.string.select_start_time));
            else if (endTime.isEmpty())
                Toast(getString(R.string.select_end_time));
            else if (startTime.compareTo(endTime) >= 0)
                Toast("班次时间不符合规则,请重新选择时间！");
            else {
                // Only id, start and end reach the request; the name label is not sent.
                if (action.equals("EDIT_CLASSES"))
                    EditClasses(String.valueOf(bean.getId()), startTime, endTime);
                if (action.equals("CREATE_CLASSES"))
                    EditClasses(null, startTime, endTime);
            }
        }
    }


    private void showTimePicker(final int type) {
        // The dialog opens in 24-hour mode at 11:12. Single-digit values are padded, so 9 hours 5
        // minutes becomes "09:05".
        TimePickerDialog dialog = new TimePickerDialog(AttendanceEditClassesActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (type == START)
                    tv_start.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute));
                if (type == END)
                    tv_end.setText((hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute));
            }
        }, 11, 12, true);
        dialog.show();
    }

    private void EditClasses(final String id, String start, String end) {
        // On success the caller gets RESULT_OK with no extras, whether creating or editing, and
        // the screen closes.
        HttpPost2("https://studio-erp.example/index.php/home/attence/new_attence_class", HttpRequest.editClasses(id, start, end), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                Logger(o);
                if (id == null) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }
}
