/*
 * Runs a paged support chat in which the user can send text or an image and read replies and admin
 * push messages loaded from a server. Every message lives in messageList, which is handed to
 * SECAdapter and changed by the send, pick-image, load and reply paths. Each change calls
 * updateView and scrolls the list. Swipe-to-refresh moves page forward to load older history, and
 * a failed load rolls it back. After each change, the latest message's text or "[图片]" is saved
 * under the "online_bug_back_msg" preference. On resume, push records kept in the local DB are
 * cleared along with their notifications.
 */
package com.altavio.photostudiohelper.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cyriro.DB;
import com.cyriro.common.PreviewPictureActivity;
import com.cyriro.utils.Preference;
import com.cyriro.utils.UriToPathUtil;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.HttpRequest;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.adapter.SECAdapter;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;
import com.netease.nim.uikit.entity.ISECMessage;
import com.netease.nim.uikit.entity.ImageSecMessage;
import com.netease.nim.uikit.entity.PushSecMessage;
import com.netease.nim.uikit.entity.TextSecMessage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class OnlineFeedBackActivity extends ToolBarBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SECAdapter secAdapter;
    private EditText et_input;
    private TextView tv_send;
    /**
     * The one list shared by the adapter and all HTTP callbacks; server results are put in at
     * index 0 and then sorted by date, while local sends and replies are added at the end.
     */
    List<ISECMessage> messageList = new ArrayList<>();
    /**
     * The history page last asked for; it starts at 1, goes up by one on each swipe, returns to 1
     * on a new intent, and goes back down when a later page fails to load.
     */
    private int page = 1;
    private Button btn_add_extra;
    /**
     * The request code that links the gallery pick in onClick to its result in onActivityResult.
     */
    private static final int REQUESTCODE_PICK = 1;

    @Override
    protected int getLayout() {
        return R.layout.activity_sec;
    }

    @Override
    protected void initView() {
        initToolBar("问题反馈");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        et_input = (EditText) findViewById(R.id.et_input);
        tv_send = (TextView) findViewById(R.id.tv_send);
        btn_add_extra = (Button) findViewById(R.id.btn_add_extra);
    }

    @Override
    protected void initData() {
        // The adapter must exist before initEvent runs, because initEvent sets the item listener
        // on it.
        secAdapter = new SECAdapter(this, messageList);
        recyclerView.setAdapter(secAdapter);
        // The call is posted so the spinner is set once the layout is attached; setting it too
        // early may not show the refresh indicator.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getBugMsgList(page);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent brings the chat back to the first page, which clears messageList in
        // onSuccess and loads the newest history again.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                page = 1;
                getBugMsgList(page);
            }
        });
    }

    @Override
    public void onRefresh() {
        // In this chat, pulling down loads older history: page 1 gives 2, which asks the server
        // for the next older page.
        page++;
        getBugMsgList(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so push records added to the DB while the screen was away are
        // removed and their notifications cleared.
        refreshByDb();
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        et_input.addTextChangedListener(textWatcher);
        secAdapter.setOnSecMessageItemListener(new SECAdapter.OnSecMessageItemListener() {
            @Override
            public void onItemClick(ISECMessage message) {
                // Push messages open a detail page only when they carry extra HTML; images open a
                // single-picture preview. Text messages do nothing on click.
                if (message instanceof PushSecMessage) {
                    if (message.getExtra() != null) {
                        Intent intent = new Intent(OnlineFeedBackActivity.this, SecPushMessageActivity.class);
                        intent.putExtra("title", message.getTitle());
                        intent.putExtra("html", message.getExtra());
                        intent.putExtra("text", message.getContent());
                        intent.putExtra("action", true);
                        startActivity(intent);
                    }
                } else if (message instanceof ImageSecMessage) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(((ImageSecMessage) message).getImageurl());
                    Intent intent = new Intent(OnlineFeedBackActivity.this, PreviewPictureActivity.class);
                    intent.putStringArrayListExtra("PIC_PATH_LIST", images);
                    intent.putExtra("CURRENT_ITEM", 0);
                    startActivity(intent);
                }
            }
        });
        tv_send.setOnClickListener(this);
        btn_add_extra.setOnClickListener(this);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Any change shows the send button. afterTextChanged runs next, so if the field ends
            // up empty, it hides send again and shows the image button.
            tv_send.setVisibility(View.VISIBLE);
            btn_add_extra.setVisibility(View.GONE);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable == null || editable.length() == 0) {
                tv_send.setVisibility(View.GONE);
                btn_add_extra.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Input made only of spaces trims to empty, so it shows a toast and sends nothing.
                String inputStr = et_input.getText().toString().trim();
                if (inputStr.isEmpty()) {
                    Toast("请输入内容");
                    break;
                }
                // The message is shown right away as the user's own (TO) message, before the
                // request is made; the server's answer is added later as a separate FROM message.
                TextSecMessage textMsg = new TextSecMessage();
                textMsg.setContent(inputStr);
                textMsg.setMessageType(ISECMessage.MESSAGE_TYPE_TO);
                textMsg.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                messageList.add(textMsg);
                secAdapter.updateView(messageList);
                recyclerView.scrollToPosition(messageList.size() - 1);
                Preference.create(this).setPrefString("online_bug_back_msg", textMsg.getContent());
                // Clearing the field sets off the text watcher, which turns the image button back
                // on.
                et_input.setText("");

                sendMsg(inputStr);
                break;
            case R.id.btn_add_extra:
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, REQUESTCODE_PICK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:
                // The result code is not checked; a cancelled pick normally comes back with no
                // data, and this guard then catches it.
                if (data == null || data.getData() == null) {
                    return;
                }
                Uri sourceUri = data.getData();
                String imgPath = UriToPathUtil.getRealPathFromUri(this, sourceUri);
                // 文件
                File file = new File(imgPath);
                // A missing file, for example a path that does not resolve, gets a toast instead
                // of compression.
                if (file.exists()) {
                    zipImage(file);

                } else {
                    Toast("获取图片失败，请重试！");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private float[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile reads only the size into options and decodes no
        // pixels, so getting the size costs little even for large photos.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 宽高值存在options.outWidth，options.outHeight
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        return new float[]{imageWidth, imageHeight};
    }

    private void uploadAndRefresh(File file){
        // The file passed in is the compressed output from Luban, so the width and height sent to
        // the server and shown in the bubble belong to that file, not to the original.
        String zipFilePath = file.getAbsolutePath();
        float[] imageSize = getImageSize(zipFilePath);
        // The upload starts before the local bubble is added; the bubble uses the local file path
        // as its image URL.
        sendImageMsg(file, imageSize[0], imageSize[1]);
        // add a record to display image
        ImageSecMessage imageMsg = new ImageSecMessage();
        imageMsg.setImageSize(imageSize);
        imageMsg.setImageurl(zipFilePath);
        imageMsg.setMessageType(ISECMessage.MESSAGE_TYPE_TO);
        imageMsg.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
        messageList.add(imageMsg);
        secAdapter.updateView(messageList);
        recyclerView.scrollToPosition(messageList.size() - 1);
        Preference.create(this).setPrefString("online_bug_back_msg", "[图片]");
    }

    private void zipImage(final File file) {
        // Luban compresses asynchronously and hands the compressed file to onSuccess. That
        // parameter hides the outer file, so uploadAndRefresh gets the compressed copy.
        Luban.with(this)
                .load(file)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        uploadAndRefresh(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast("图片压缩失败");
                    }
                }).launch();
    }


    private void refreshByDb() {
        try {
            DbManager dbManager = DB.getDB();
            // Each stored push record is removed in two steps: its system notification is cleared
            // by pushId, and the row is deleted by its DB id.
            List<PushSecMessage> pushMsg = dbManager.findAll(PushSecMessage.class);
            if (pushMsg != null) {
                for (PushSecMessage bean : pushMsg) {
                    JPushInterface.clearNotificationById(this, bean.getPushId());
                    dbManager.deleteById(PushSecMessage.class, bean.getId());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void getBugMsgList(final int page) {
        String url = "https://studio.example/index.php/form/question/question_list";
        HttpPost2(url, HttpRequest.onlineBugList(page), false, new HttpCallBack<String>() {
            // Starts false for each request. It becomes true only after the whole response parses,
            // and onFinished reads it to tell whether the page really loaded.
            private boolean loaded;

            @Override
            protected void onSuccess(String response) {
                // Page 1 replaces the history; any later page adds older messages to what is
                // already there.
                if (1 == page) {
                    messageList.clear();
                }
                Logger("问题反馈：" + response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONArray array = jobj.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        int from = item.getInt("from");
                        int type = item.getInt("type");
                        // Item "from" 1 is an admin push message. 2 is the customer and becomes
                        // TO; 3 is support staff and becomes FROM. For 2 or 3, "type" 2 is an
                        // image and 3 is text. Items with any other pair are skipped.
                        if (1 == from) { // 管理后台消息
                            PushSecMessage pushMsg = new Gson().fromJson(array.getString(i), PushSecMessage.class);
                            messageList.add(0, pushMsg);
                        }
                        if (2 == from || 3 == from) { // 客户发的消息  客服发的消息
                            if (2 == type) { // 图片信息
                                JSONObject object = new JSONObject(array.getString(i));
                                ImageSecMessage imageMsg = new Gson().fromJson(array.getString(i), ImageSecMessage.class);
                                //针对原有服务器返回数据没有图片宽高参数的情况做兼容处理
                                if (object.has("width") && object.has("hight")) {
                                    int width = object.getInt("width");
                                    int height = object.getInt("hight");
                                    float[] imageSize = new float[]{width, height};
                                    imageMsg.setImageSize(imageSize);
                                } else {
                                    imageMsg.setImageSize(new float[]{0, 0});
                                }
                                if (2 == from) {
                                    imageMsg.setMessageType(ISECMessage.MESSAGE_TYPE_TO);
                                }
                                if (3 == from) {
                                    imageMsg.setMessageType(ISECMessage.MESSAGE_TYPE_FROM);
                                }
                                messageList.add(0, imageMsg);
                            }
                            if (3 == type) { // 文本信息
                                TextSecMessage commonMsg = new Gson().fromJson(array.getString(i), TextSecMessage.class);
                                if (2 == from) {
                                    commonMsg.setMessageType(ISECMessage.MESSAGE_TYPE_TO);
                                }
                                if (3 == from) {
                                    commonMsg.setMessageType(ISECMessage.MESSAGE_TYPE_FROM);
                                }
                                messageList.add(0, commonMsg);
                            }
                        }
                    }
                    if (messageList.size() > 0) {
                        Collections.sort(messageList, new Comparator<ISECMessage>() {
                            @Override
                            public int compare(ISECMessage msg1, ISECMessage msg2) {
                                // Dates are compared as strings. For the local "yyyy-MM-dd
                                // HH:mm:ss" format, string order matches time order, for example
                                // "2021-03-09 08:00:00" sorts before "2021-03-10 07:00:00".
                                return msg1.getDate().compareTo(msg2.getDate());
                            }
                        });
                        // After sorting, the last element is the newest message, and its content
                        // becomes the saved summary.
                        ISECMessage lastMessage = messageList.get(messageList.size() - 1);
                        Preference.create(OnlineFeedBackActivity.this).setPrefString("online_bug_back_msg", lastMessage.getContent());

                    }
                    secAdapter.updateView(messageList);
                    if (1 == page) {
                        recyclerView.scrollToPosition(messageList.size() - 1);
                    } else {
                        // The older batch has array.length() items, and once sorted they sit at
                        // the top. With 10 items loaded, position 9 is pinned to the top edge, so
                        // the view stays where the user was reading.
                        scrollToPosition(array.length() - 1);
                    }
                    loaded = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                swipeRefreshLayout.setRefreshing(false);
                // Rolls back a failed later page so the next swipe asks for it again. Say page 3
                // fails: the field goes back to 2 and the next swipe asks for 3 again. The
                // equality check skips the rollback if page has changed since, for example reset
                // to 1 by onNewIntent.
                if (!loaded && page > 1 && OnlineFeedBackActivity.this.page == page) {
                    OnlineFeedBackActivity.this.page--;
                }
            }
        });
    }

    private void sendMsg(String msg) {
        String url = "https://studio.example/index.php/form/question/reply";
        HttpPost2(url, HttpRequest.sendBugInfo(msg), false, new HttpCallBack<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    // The "result" object is the server's reply message. It is shown as FROM and
                    // added at the end, after the user's own message that was already shown.
                    TextSecMessage textSecMessage = new Gson().fromJson(jobj.getString("result"), TextSecMessage.class);
                    textSecMessage.setMessageType(ISECMessage.MESSAGE_TYPE_FROM);
                    messageList.add(textSecMessage);
                    secAdapter.updateView(messageList);
                    recyclerView.scrollToPosition(messageList.size() - 1);
                    Preference.create(OnlineFeedBackActivity.this).setPrefString("online_bug_back_msg", textSecMessage.getContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });
    }

    private void sendImageMsg(File file, float width, float height) {
        String url = "https://studio.example/index.php/form/question/reply";
        List<File> fileList = new ArrayList<>();
        fileList.add(file);
        // The multipart form carries the user id and the float width and "hight" of the compressed
        // image, which the history load later reads back as ints.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", getUID());
        map.put("width", width);
        map.put("hight", height);
        try {
            // HttpPostCarryFile can throw IOException before any callback runs. In that case the
            // caller still adds the local image bubble and only a toast reports the failure.
            HttpPostCarryFile(url, fileList, map, true,new HttpCallBack<String>() {
                @Override
                protected void onSuccess(String response) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // The reply is parsed as a text message, as in sendMsg, so whatever the
                        // server sends back after an image upload is shown as a FROM text bubble.
                        TextSecMessage textSecMessage = new Gson().fromJson(jobj.getString("result"), TextSecMessage.class);
                        textSecMessage.setMessageType(ISECMessage.MESSAGE_TYPE_FROM);
                        messageList.add(textSecMessage);
                        secAdapter.updateView(messageList);
                        recyclerView.scrollToPosition(messageList.size() - 1);
                        Preference.create(OnlineFeedBackActivity.this).setPrefString("online_bug_back_msg", textSecMessage.getContent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast(getString(R.string.info_exception));
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast("图片发送失败，请重试！");
        }
    }

    private void scrollToPosition(int pos) {
        if (recyclerView.getLayoutManager() != null) {
            // An empty older page passes -1 here, and it is ignored. The cast relies on initView
            // having set a LinearLayoutManager.
            if (pos < 0) {
                return;
            }
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
        }
    }
}
