/*
 * Shows a weekly schedule grid: a name column plus one column per day, with one row per staff
 * entry whose cells hold the class name planned for that date. Pages are weeks counted from today.
 * Page 0 starts with today, and pageIndex moves by one week at a time. Each call to setList,
 * nextPage or lastPage runs AddViewTask, which builds every row in the background. Its
 * onPostExecute then removes all children and rebuilds the scroll view, the table, both paging
 * buttons and a header row pinned on top. A horizontal swipe of more than 50 px slides in the
 * matching paging button, and pressing down hides both buttons.
 */
package com.altavio.photostudiohelper.work.checkingin.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selvenor.log.L;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.StaffWorkRuleBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TableView extends FrameLayout implements View.OnTouchListener {
    TableLayout tableLayout;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday.
     */
    public final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六",};
    ScrollView scrollView;
    Button next, last;
    private final int WRAP_CONTENT = FrameLayout.LayoutParams.WRAP_CONTENT;
    private final int MATCH_PARENT = FrameLayout.LayoutParams.MATCH_PARENT;
    /**
     * One name column plus seven day columns.
     */
    private int COL = 8;
    private int marginPX = 2;//1dp为1px。要做适配需要转成px
    /**
     * Passed straight to setHeight, so it is in pixels.
     */
    private int CELL_HEIGHT = 120;
    /**
     * The trailing newline puts the weekday name on a second line in the pinned header.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM/dd\n");
    /**
     * Must match the date strings in each ClassesOfDay for a cell to show its class name.
     */
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Fixed-width digits make plain string comparison follow date order.
     */
    private SimpleDateFormat compareToformat = new SimpleDateFormat("yyyyMMdd");
    List<StaffWorkRuleBean> list = new ArrayList<StaffWorkRuleBean>();
    private int KEY_ROW = R.id.tag_row;
    private int KEY_COL = R.id.tag_col;
    /**
     * Week offset from today, read by the background task and the header when they compute column
     * dates.
     */
    private int pageIndex = 0;
    /**
     * Touch-down and touch-up X positions, shared by the scroll view, the table and every cell.
     */
    float x1 = 0;
    float x2 = 0;

    private TranslateAnimation mNextShowAction, mLastShowAction, mNextHiddenAction, mLastHiddenAction;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        // Builds no child views; the first setList call creates the grid.
        super(context, attrs);
    }

    /**
     * Runs on every rebuild, after removeAllViews, so each page gets fresh views and fresh
     * buttons. New buttons start visible, so the hide calls play the hide animation once and leave
     * both buttons gone.
     */
    private void initView() {

        scrollView = new ScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        tableLayout = new TableLayout(getContext());
        next = new Button(getContext());
        last = new Button(getContext());
        setBackgroundResource(R.color.background);
        tableLayout.setStretchAllColumns(true); //设置自动填充列项
        initLastButtonAnimation();
        initNextButtonAnimation();
        addLastButton();
        addNextButton();
        hideLastButton();
        hideNextButton();

        initEvent();
    }

    private void initEvent() {
        scrollView.setOnTouchListener(this);
        tableLayout.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A new touch hides both buttons until the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            hideLastButton();
            hideNextButton();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            // Example: going from x1 = 300 to x2 = 200 is a 100 px leftward swipe, which shows the
            // next button. A rightward move of more than 50 px shows the previous button.
            // Returning false lets scrolling and clicks proceed.
            if (x1 - x2 > 50) {
                showNextButton();
            } else if (x2 - x1 > 50) {
                showLastButton();
            }

        }
        return false;
    }

    public String DateToWeek(Date datetime) {
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        cal.setTime(datetime);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives the WEEK index. The
        // guard returns null for anything outside that range.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0 || w > 6) {
            return null;
        }
        return WEEK[w];
    }

    private Date getDate(int putofdays) {
        Calendar cal = Calendar.getInstance();
        // The day count is 1-based: putofdays 1 gives now, and 8 gives now plus 7 days. So column
        // j on page p shows today plus 7p + j - 1 days.
        cal.setTime(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000 * (putofdays - 1)));
        return cal.getTime();
    }

    /**
     * Synchronized because the shared SimpleDateFormat is used both from the background task and
     * from the UI thread.
     */
    private synchronized String FormatDate(Date date) {
        return format.format(date);
    }

    private int getWidthPX() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();

    }

    private int getHeightPX() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    private void initLastButtonAnimation() {
        mLastShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mLastShowAction.setDuration(300);

        mLastHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mLastHiddenAction.setDuration(300);
    }

    private void initNextButtonAnimation() {
        mNextShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, +1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mNextShowAction.setDuration(300);

        mNextHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, +1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mNextHiddenAction.setDuration(300);
    }

    private void addTopView() {
        TableLayout topLayout = new TableLayout(getContext());
        TableRow tableRow = new TableRow(getContext());
        tableRow.setGravity(Gravity.TOP);
        tableRow.setBackgroundResource(R.color.background);
        for (int i = 0; i < COL; i++) {
            TextView tv = new TextView(getContext());

            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            rowParams.leftMargin = marginPX;
            rowParams.rightMargin = marginPX;
            rowParams.topMargin = 0;
            rowParams.bottomMargin = marginPX;
            tv.setLayoutParams(rowParams);

            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.BLACK);
            tv.setTag(R.id.tag_row, 0);
            tv.setTag(R.id.tag_col, i);
            tv.setBackgroundColor(Color.rgb(240, 240, 240));
            tv.setPadding(0, 4, 0, 4);
            if (i == 0) {
                tv.setText("姓名");
            } else {
                Date date = getDate(pageIndex * 7 + i);
                tv.setText(FormatDate(date) + DateToWeek(date));
            }

            // Example: a 1080 px wide screen with 8 columns and a 2 px margin gives (1080 - 32) /
            // 8 = 131 px per cell.
            int cellWidth = (getWidthPX() - COL * 2 * marginPX) / COL;
            tv.setWidth(cellWidth);
            tv.setHeight(CELL_HEIGHT);
            tableRow.addView(tv);
        }
        topLayout.addView(tableRow, new TableLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        topLayout.setBackgroundColor(Color.RED);
        // Added after the scroll view, so it draws above it and stays at the top while the rows
        // scroll beneath.
        this.addView(topLayout, new TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    }

    private void addNextButton() {
        next.setText("下一页");
        next.setBackgroundResource(R.drawable.selector_linearlayout);
        // Both buttons take their width from the previous button's text size (four times it) and
        // are half the screen tall.
        LayoutParams layoutParams = new LayoutParams((int) (last.getTextSize() * 4), getHeightPX() / 2);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPagerChangeListener != null) {
                    onPagerChangeListener.beforePagerChange();
                }
                // Incremented before nextPage because the task reads pageIndex when it builds the
                // dates. There is no upper limit.
                pageIndex++;
                nextPage();
                // Called right after the task starts, before the new rows are on screen.
                if (onPagerChangeListener != null) {
                    onPagerChangeListener.afterPagerChange();
                }

            }
        });
        addView(next, layoutParams);
    }

    private void addLastButton() {
        last.setText("上一页");
        last.setBackgroundResource(R.drawable.selector_linearlayout);
        LayoutParams layoutParams = new LayoutParams((int) (last.getTextSize() * 4), getHeightPX() / 2);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        last.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decremented first so that the check below tests the target page.
                pageIndex--;
                //判断该页首日是否早于今天
                Date date = getDate(pageIndex * 7 + 1);
                String colDate = compareToformat.format(date);
                String nowDate = compareToformat.format(System.currentTimeMillis());

                L.e(colDate + "----" + nowDate);

                // The page's first column is today plus 7 times pageIndex days. Page 0 equals
                // today and is allowed, while page -1 falls earlier and is refused.
                if (colDate.compareTo(nowDate) >= 0) { //列的日期 >= 当前日期，可以允许用户向前
                    if (onPagerChangeListener != null) {
                        onPagerChangeListener.beforePagerChange();
                    }
                    lastPage();
                    if (onPagerChangeListener != null) {
                        onPagerChangeListener.afterPagerChange();
                    }
                } else {// 不允许用户向前
                    // Restores the index so the shown page and pageIndex stay in step.
                    pageIndex++;
                    hideLastButton();
                    Toast.makeText(getContext(), "已到最前页", Toast.LENGTH_SHORT).show();
                    L.e("不可以再向前了。。。。。。。。。。。。。");
                }
            }
        });
        addView(last, layoutParams);
    }

    private void showNextButton() {
        // Acts only when the button is gone, so repeated swipes don't restart the animation.
        if (View.GONE == next.getVisibility()) {
            next.startAnimation(mNextShowAction);
            next.setVisibility(View.VISIBLE);
        }

    }

    private void hideNextButton() {
        if (next.getVisibility() == View.VISIBLE) {
            next.startAnimation(mNextHiddenAction);
            next.setVisibility(View.GONE);
        }

    }

    private void showLastButton() {
        if (View.GONE == last.getVisibility()) {
            last.startAnimation(mLastShowAction);
            last.setVisibility(View.VISIBLE);
        }

    }

    private void hideLastButton() {
        if (last.getVisibility() == View.VISIBLE) {
            last.startAnimation(mLastHiddenAction);
            last.setVisibility(View.GONE);
        }

    }

    /**
     * @Description: 改变到下一页内容
     */
    public void nextPage() {
        // Identical to lastPage: both rebuild from the current pageIndex, and the caller sets the
        // direction by changing that index first.
        new AddViewTask().execute();
    }

    /**
     * @Description: 改变到上一页内容
     */
    public void lastPage() {
        new AddViewTask().execute();
    }

    public void setList(List<StaffWorkRuleBean> list) {
        // Keeps the caller's list and rebuilds the grid from it.
        this.list = list;
        new AddViewTask().execute();
    }

    /**
     * Builds the rows off the main thread and swaps them in on the main thread.
     */
    private class AddViewTask extends AsyncTask<String, Integer, List<TableRow>> {
        @Override
        protected List<TableRow> doInBackground(String... strings) {
            List<TableRow> tList = new ArrayList<TableRow>();
            // Row 0 is a date header, so there is one more row than there are list entries.
            for (int i = 0; i < list.size() + 1; i++) {
                TableRow tableRow = new TableRow(getContext());
                for (int j = 0; j < COL; j++) {
                    final TextView tv = new TextView(getContext());
                    TableRow.LayoutParams rowParams = new TableRow.LayoutParams(MATCH_PARENT, MATCH_PARENT);

                    rowParams.leftMargin = marginPX;
                    rowParams.rightMargin = marginPX;
                    rowParams.topMargin = 0;
                    rowParams.bottomMargin = marginPX;

                    if (i == 0) {
                        tv.setPadding(0, 4, 0, 4);
                        tv.setBackgroundColor(Color.rgb(240, 240, 240));
                        if (j == 0) {
                            tv.setText("姓名");
                        } else {
                            Date date = getDate(pageIndex * 7 + j);
                            tv.setText(FormatDate(date));

                        }
                    } else {
                        if (j == 0) {
                            // Row i shows list entry i - 1.
                            tv.setText(list.get(i - 1).getNickname());
                            tv.setBackgroundColor(Color.rgb(245, 245, 245));
                        }
                        if (j > 0) {
                            tv.setBackgroundColor(Color.WHITE);
                            final Date date = getDate(pageIndex * 7 + j);
                            List<StaffWorkRuleBean.ClassesOfDay> detail = list.get(i - 1).getDetail();
                            if (detail != null) {
                                // If several entries share the date, the last matching one sets
                                // the text.
                                for (int z = 0; z < detail.size(); z++) {
                                    if (detail.get(z).getDate().equals(format2.format(date))) {
                                        tv.setText(detail.get(z).getClassName());
                                    }
                                }
                            }
                            // Only staff day cells get the listener. The date is captured so that
                            // a click reports this cell's day even after later changes to
                            // pageIndex.
                            tv.setOnClickListener(new OnClickListener() {
                                public void onClick(View view) {
                                    if (onCellClickListener != null) {
                                        onCellClickListener.cellClick((TextView) view,
                                                (Integer) view.getTag(KEY_ROW),
                                                (Integer) view.getTag(KEY_COL), date);
                                    }
                                }
                            });
                        }
                    }
                    int cellWidth = (getWidthPX() - COL * 2 * marginPX) / COL;
                    tv.setWidth(cellWidth);
                    tv.setHeight(CELL_HEIGHT);
                    tv.setLayoutParams(rowParams);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(Color.BLACK);
                    // Read back through KEY_ROW and KEY_COL by the click listener.
                    tv.setTag(R.id.tag_row, i);
                    tv.setTag(R.id.tag_col, j);

                    tv.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Hands the event to the swipe handling so a swipe that begins on a
                            // cell is measured from its start. Returning false passes the event on.
                            return TableView.this.onTouch(view, motionEvent);
                        }
                    });
                    tableRow.addView(tv);
                }
                tList.add(tableRow);
            }
            return tList;
        }

        @Override
        protected void onPostExecute(List<TableRow> tList) {
            // Clears the old page, including the old buttons and header, before initView creates
            // new ones.
            removeAllViews();
            initView();
            for (TableRow tr : tList) {
                tableLayout.addView(tr, new TableLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            }

            // The scroll view is added after the buttons and the header after the scroll view,
            // which fixes their drawing order within the frame.
            scrollView.addView(tableLayout);
            TableView.this.addView(scrollView);
            addTopView();
        }
    }

    public interface OnCellClickListener {
        public void cellClick(TextView tv, int row, int col, Date date);
    }

    private OnCellClickListener onCellClickListener;

    public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
        this.onCellClickListener = onCellClickListener;
    }

    public interface OnPagerChangeListener {
        public void beforePagerChange();

        public void afterPagerChange();
    }

    private OnPagerChangeListener onPagerChangeListener;

    public void setOnPagerChangeListener(OnPagerChangeListener onPagerChangeListener) {
        this.onPagerChangeListener = onPagerChangeListener;
    }
}
