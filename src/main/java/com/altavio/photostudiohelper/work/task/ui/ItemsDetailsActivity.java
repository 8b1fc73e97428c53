/*
 * Shows one task item, either an event (type 1) or a discussion (type 2), together with its
 * comments. initData reads the item id and type from the launching intent and fetches the details.
 * getItemDetails fills the header views, the member line and the comment list from the response,
 * and keeps the response in itemsDetailsBean. Posting a comment (keyboard action or Enter) and
 * deleting one from the adapter each send a request, and on success fetch the details again, so
 * the screen ends up showing the server's copy. The checkbox shows or hides the handling options
 * panel.
 */
package com.altavio.photostudiohelper.work.task.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyriro.widget.ListViewInScroll;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffBean;
import com.altavio.photostudiohelper.work.task.adapter.ItemsCommentAdapter;
import com.altavio.photostudiohelper.work.task.entity.TaskItemsDetailsBean;

import java.util.ArrayList;
import java.util.List;

//事件详情
public class ItemsDetailsActivity extends TaskBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ListViewInScroll listview;
    private CheckBox cb_items_state;

    private TextView tv_title;
    private TextView tv_create_date;
    private TextView tv_task_state;
    private TextView tv_intro;
    private TextView tv_kind;
    private TextView tv_type;
    private TextView tv_member;
    private TextView tv_comment_num;
    private LinearLayout lin_handle_option_layout;
    private EditText et_comment;

    private ItemsCommentAdapter commentAdapter;
    private LinearLayout lin_member;
    private LinearLayout lin_type;

    /**
     * Last successful detail response. It is null until the first fetch returns, which is why the
     * delete listener checks it before touching comments.
     */
    private TaskItemsDetailsBean itemsDetailsBean;

    private ScrollView scrollView;
    /**
     * Backing list given to the adapter when it is created. Later refreshes pass the response's
     * comment list to updateView instead of changing this list.
     */
    private List<TaskItemsDetailsBean.CommentBean> commentList;

    /**
     * Id and kind of the item from the intent. They are kept so the comment and delete callbacks
     * can fetch the same item again.
     */
    String itemId;
    int type;

    @Override
    protected int getLayout() {
        return R.layout.activity_items_details;
    }

    @Override
    protected void initView() {
        initToolBar("");

        cb_items_state = findViewById(R.id.cb_items_state);

        scrollView = findViewById(R.id.scrollView);

        tv_title = findViewById(R.id.tv_title);
        tv_create_date = findViewById(R.id.tv_create_date);
        tv_task_state = findViewById(R.id.tv_task_state);

        tv_intro = findViewById(R.id.tv_intro);
        tv_kind = findViewById(R.id.tv_kind);


        lin_type = findViewById(R.id.lin_type);
        tv_type = findViewById(R.id.tv_type);

        lin_member = findViewById(R.id.lin_member);
        tv_member = findViewById(R.id.tv_member);

        tv_comment_num = findViewById(R.id.tv_hint_comment_num);
        listview = findViewById(R.id.listview);

        lin_handle_option_layout = findViewById(R.id.lin_handle_option_layout);
        et_comment = findViewById(R.id.et_comment);

        scrollToTop();
    }

    @Override
    protected void initData() {
        // Relies on initView having already looked up listview, since the adapter is attached to
        // it here.
        commentList = new ArrayList<>();
        commentAdapter = new ItemsCommentAdapter(this, commentList);
        listview.setAdapter(commentAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            itemId = intent.getStringExtra("task_item_id");
            // A missing type defaults to -1, so it fails the type <= 0 check below, as a missing
            // id does, and the screen closes.
            type = intent.getIntExtra("task_item_type", -1);
            if (itemId == null || type <= 0) {
                finish();
                return;
            }

            // Type 1 is an event: it shows the type row and hides the members row. Type 2 is a
            // discussion and does the reverse. Any other positive type keeps the layout's default
            // visibility and the empty toolbar title.
            if (1 == type) {
                setTitle("事件详情");
                lin_member.setVisibility(View.GONE);
                lin_type.setVisibility(View.VISIBLE);
            } else if (2 == type) {
                setTitle("讨论详情");
                lin_member.setVisibility(View.VISIBLE);
                lin_type.setVisibility(View.GONE);
            }


        }

        getItemDetails(itemId, type);
    }

    @Override
    protected void initEvent() {
        cb_items_state.setOnCheckedChangeListener(this);

        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's search action submits the comment. Returning false leaves
                // the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String comment = et_comment.getText().toString();
                    if (comment.isEmpty()) {
                        Toast("请输入评论内容");
                        return false;
                    }

                    hideKeyboard();
                    comment(itemId, comment);
                }

                return false;
            }
        });

        // Enter on key down also submits. Returning true consumes the press so the field does not
        // also handle it. An empty field is refused with a prompt and the event is not consumed.
        et_comment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;

                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String comment = et_comment.getText().toString();
                    if (comment.isEmpty()) {
                        Toast("请输入评论内容");
                        return false;
                    }

                    hideKeyboard();

                    comment(itemId, comment);

                    flag = true;
                }
                return flag;
            }
        });

        // Removes the comment from the held response and updates the count and the list at once,
        // then asks the server to delete it by id. The bean is read before remove because removing
        // shifts the later positions. A successful delete fetches the details again.
        commentAdapter.setOnDeleteClickListener(new ItemsCommentAdapter.OnDeleteClickListener() {
            @Override
            public void onClick(int position) {
                if (itemsDetailsBean != null) {
                    TaskItemsDetailsBean.CommentBean commentBean = itemsDetailsBean.getComment().get(position);
                    itemsDetailsBean.getComment().remove(position);
                    tv_comment_num.setText(String.format("评论(%d)", itemsDetailsBean.getComment().size()));
                    commentAdapter.updateView(itemsDetailsBean.getComment());

                    deleteComment(commentBean.getId());
                }
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked hides the handling options panel and unchecked shows it. Either way the view
        // then scrolls back to the top.
        if (isChecked) {
            lin_handle_option_layout.setVisibility(View.GONE);
        } else {
            lin_handle_option_layout.setVisibility(View.VISIBLE);
        }
        scrollToTop();
    }


    private void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }


    //查看事件详情
    private void getItemDetails(String id, int type) {
        // Code 1 means success; any other code shows the server message. Every successful call
        // rewrites the whole detail view, which lets it also serve as the refresh after commenting
        // or deleting.
        HttpPost("https://api.example/index.php/Approval/Even/event_detail", HttpRequest.itemsDetails(id, type), true, new HttpCallBack<ResponseModel<TaskItemsDetailsBean>>() {
            @Override
            protected void onSuccess(ResponseModel<TaskItemsDetailsBean> response) {
                Logger("讨论事件详情：" + response.toString());

                if (1 == response.getCode()) {
                    itemsDetailsBean = response.getResult();
                    if (itemsDetailsBean != null) {
                        tv_title.setText(itemsDetailsBean.getTitle());
                        tv_create_date.setText(itemsDetailsBean.getCreate_at());
                        tv_task_state.setText(itemsDetailsBean.getStatus());
                        tv_intro.setText(itemsDetailsBean.getContent());
                        tv_kind.setText(itemsDetailsBean.getUrgency());

                        tv_type.setText(itemsDetailsBean.getThing_type());

                        // Nicknames are joined with 、 and the trailing separator is cut. For
                        // example, members A and B build "A、B、" and show "A、B". A null or empty
                        // list leaves the previous member text unchanged.
                        List<StaffBean> memberList = itemsDetailsBean.getJoin_users();
                        if (memberList != null) {
                            StringBuffer sb = new StringBuffer();
                            for (StaffBean staffBean : memberList) {
                                sb.append(staffBean.getNickname() + "、");
                            }
                            if (memberList.size() > 0) {
                                tv_member.setText(sb.substring(0, sb.length() - 1));
                            }
                        }


                        // The count label is rebuilt from the comment list size; for example,
                        // three comments give 评论(3).
                        tv_comment_num.setText(String.format("评论(%d)", itemsDetailsBean.getComment().size()));
                        commentAdapter.updateView(itemsDetailsBean.getComment());
                    }
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }


    //评论
    private void comment(String itemId, String content) {
        HttpPost("https://api.example/index.php/Approval/task/createDisscuss", HttpRequest.commentItems(itemId, content), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("评论:" + response.toString());

                if (1 == response.getCode()) {
                    // The field is cleared only on success, so a failed post keeps the typed text
                    // for another try. The fetch that follows shows the new comment.
                    et_comment.setText("");
                    getItemDetails(itemId, type);
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }


    //删除评论
    private void deleteComment(String id) {
        HttpPost("https://api.example/index.php/Approval/Task/delComment", HttpRequest.deleteComment(id), false, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("删除评论：" + response.toString());

                if (1 == response.getCode()) {
                    // On success the server message is shown and the details are fetched again,
                    // replacing the locally trimmed list with the server's. On failure the local
                    // removal stays until the next fetch.
                    Toast(response.getMessage());
                    getItemDetails(itemId, type);
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

}
