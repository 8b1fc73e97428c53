/*
 * Walks each approval job end to end: it opens a form from the approvals home, fills it through
 * ApproveTest's helpers and submits it. It then reads the opened detail and the stored rows
 * through fields and approval. The later tests open the three lists from the home, or a detail by
 * hand, and act on it. ApproveRulesTest also uses the static helpers home, form, list, detail and
 * act, so their waits set the timing for both classes. Seeded application 1 is of type 3, sent by
 * 1002 and waiting for 1001. It appears to 1001 as approver and to 1002 as sponsor.
 */
package com.altavio.photostudiohelper.work.shenpi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.shenpi.entity.ApproveBean;
import com.cyriro.BaseApplication;
import com.cyriro.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The approval jobs from the approvals home (seed: application 1, 外出 by 1002 waiting for 1001). */
public class ApproveJobsTest extends ApproveTest {

    /**
     * UNREAD_NUM 1 matches the single seeded pending application. ApproveRulesTest shows the badge
     * later follows the server whatever this value is.
     */
    static ExamineAndApproveActivity home() {
        return open(ExamineAndApproveActivity.class, new Intent().putExtra("UNREAD_NUM", 1));
    }

    /**
     * rowId is a form's entry on the home. follow takes the activity that click started and opens
     * it as type.
     */
    static <T extends Activity> T form(int rowId, Class<T> type) {
        ExamineAndApproveActivity home = home();
        home.findViewById(rowId).performClick();
        return follow(home, type);
    }

    /**
     * A 320 by 240 single-colour PNG feeds the compression and upload path. try-with-resources
     * closes the stream even if writing fails.
     */
    static void writeImage(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Waits for the compression dialog and the upload that follows it. */
    static void uploaded(Activity a) {
        // The dialog is captured right after the image result is delivered, so the latest dialog
        // is the compression one. Calling this later could wait on some other dialog.
        Dialog compressing = ShadowDialog.getLatestDialog();
        waitFor(() -> !compressing.isShowing());
        // The gridview turning visible is the sign used for the finished upload.
        waitFor(() -> a.findViewById(R.id.gridview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leaveRequestIsStoredAndOpensItsDetail() {
        loggedIn("1002", "1");
        LeaveActivity leave = form(R.id.ll_1_01, LeaveActivity.class);
        leave.findViewById(R.id.ll_type_leave).performClick();
        // choose picks the leave type from the chooser by its text.
        choose("病假");
        pickTime(leave, R.id.ll_startdate_leave);
        pickTime(leave, R.id.ll_enddate_leave);
        type(leave, R.id.et_days_leave, "1.5");
        type(leave, R.id.et_reason_leave, "发烧就医");
        // For this user, position 0 of the picker is 1001, as the stored approvers ["1001"]
        // confirm.
        pickPerson(leave, R.id.gridview_approver, 0);
        leave.findViewById(R.id.btn_submit).performClick();
        ApproveDetailsActivity detail = detailAfterSubmit(leave);
        assertTrue(leave.isFinishing());
        // The id comes from the opened detail, so the store lookups below hit the request just
        // sent.
        String id = detail.detailBean.getId();
        assertEquals("病假", fields(id).get("leave_type").getAsString());
        assertEquals("1.5", fields(id).get("days").getAsString());
        // approvers is a JSON array whose toString gives the compact form, so ["1001"] means
        // exactly one approver.
        assertEquals("[\"1001\"]", approval(id).get("approvers").toString());
        // The content text doubles as the failure message.
        assertTrue(content(detail), content(detail).contains("请假类型：病假\n"));
        assertTrue(content(detail).contains("请假事由：发烧就医\n"));
        assertEquals("审批中", text(detail, R.id.tv_state_approve));
        // Revoke shows because the sponsor is viewing a request still in review.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_revoke).getVisibility());
    }

    @Test
    public void goOutRequestSendsItsHours() {
        loggedIn("1002", "1");
        GooutActivity goout = form(R.id.ll_1_02, GooutActivity.class);
        pickTime(goout, R.id.ll_startdate_goout);
        pickTime(goout, R.id.ll_enddate_goout);
        type(goout, R.id.et_longtime_goout, "4");
        type(goout, R.id.et_reason_goout, "婚纱外景");
        pickPerson(goout, R.id.gridview_approver, 0);
        goout.findViewById(R.id.btn_submit).performClick();
        ApproveDetailsActivity detail = detailAfterSubmit(goout);
        // Type 3 is the go-out type, the same as the seeded application.
        assertEquals(3, detail.detailBean.getType());
        // The duration typed into et_longtime_goout is stored as hour and also shown in the
        // content.
        assertEquals("4", fields(detail.detailBean.getId()).get("hour").getAsString());
        assertTrue(content(detail).contains("外出时长：4\n"));
    }

    @Test
    public void goodsRequisitionStoresItsFields() {
        loggedIn("1002", "1");
        GetArticleActivity article = form(R.id.ll_2_01, GetArticleActivity.class);
        type(article, R.id.et_use_getarticle, "外景拍摄");
        type(article, R.id.et_name_getarticle, "反光板");
        type(article, R.id.et_number_getarticle, "2");
        type(article, R.id.et_reason_getarticle, "周六使用");
        pickPerson(article, R.id.gridview_approver, 0);
        article.findViewById(R.id.btn_submit).performClick();
        ApproveDetailsActivity detail = detailAfterSubmit(article);
        String id = detail.detailBean.getId();
        // approval holds the shared row with the type, and fields holds the form's own values.
        assertEquals("2", approval(id).get("type").getAsString());
        assertEquals("反光板", fields(id).get("name").getAsString());
        // et_use maps to purpose and et_reason to detail; the typed count is not checked.
        assertEquals("外景拍摄", fields(id).get("purpose").getAsString());
        assertEquals("周六使用", fields(id).get("detail").getAsString());
    }

    @Test
    public void generalApprovalCarriesItsUploadedImage() throws IOException {
        loggedIn("1002", "1");
        CommonShenPiActivity common = form(R.id.ll_2_02, CommonShenPiActivity.class);
        type(common, R.id.et_title_common, "采购新背景纸");
        type(common, R.id.et_reason_common, "三卷白色背景纸");
        // Choosing the album starts an ACTION_PICK intent, and the test supplies its result.
        common.findViewById(R.id.lin_choose_image).performClick();
        choose("从相册选择");
        Intent pick = shadowOf(common).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The image is written into the app cache so a file Uri to it can be returned as the
        // picked data.
        File image = new File(BaseApplication.getInstance().getCacheDir(), "paper.png");
        writeImage(image);
        shadowOf(common).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        uploaded(common);
        pickPerson(common, R.id.gridview_approver, 0);
        common.findViewById(R.id.btn_submit).performClick();
        ApproveDetailsActivity detail = detailAfterSubmit(common);
        String url = fields(detail.detailBean.getId()).get("enclosure").getAsString();
        // The uploaded file's URL, under the test server's /files/, is stored as enclosure. The
        // message prints the URL on failure.
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/"));
        // The title typed into et_title_common is stored as content.
        assertEquals("采购新背景纸", fields(detail.detailBean.getId()).get("content").getAsString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_enclosure).getVisibility());
    }

    @Test
    public void reimbursementWithACameraPhoto() throws Exception {
        loggedIn("1002", "1");
        ReimburseActivity reimburse = form(R.id.ll_2_03, ReimburseActivity.class);
        type(reimburse, R.id.et_price, "128.5");
        type(reimburse, R.id.et_type, "交通费");
        type(reimburse, R.id.et_details, "外景打车");
        // The permissions are granted before the tap so the next started activity is the capture
        // intent asserted below.
        shadowOf(reimburse.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        reimburse.findViewById(R.id.lin_choose_image).performClick();
        choose("拍照");
        Intent capture = shadowOf(reimburse).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app picks the output Uri. The test writes a PNG under external storage using that
        // Uri's last path segment, then returns RESULT_OK with no data, because a capture given
        // EXTRA_OUTPUT reports through the file.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
        shadowOf(reimburse).receiveResult(capture, Activity.RESULT_OK, null);
        uploaded(reimburse);
        pickPerson(reimburse, R.id.gridview_approver, 0);
        reimburse.findViewById(R.id.btn_submit).performClick();
        ApproveDetailsActivity detail = detailAfterSubmit(reimburse);
        String id = detail.detailBean.getId();
        assertEquals("128.5", fields(id).get("money").getAsString());
        assertEquals("交通费", fields(id).get("expense_type").getAsString());
        // The photo is uploaded the same way as the album pick and ends in a /files/ URL.
        assertTrue(fields(id).get("enclosure").getAsString().startsWith(server.baseUrl() + "/files/"));
        assertTrue(content(detail).contains("报销金额：128.5\n"));
    }

    @Test
    public void pickingApproverAndCopyToPerson() {
        loggedIn("1001", "1");
        GooutActivity goout = form(R.id.ll_1_02, GooutActivity.class);
        // the picker refuses yourself
        AdapterView<?> approvers = goout.findViewById(R.id.gridview_approver);
        // Tapping the head of cell 0 opens StaffManagerActivity in its single-pick SELECT mode.
        cell(approvers, 0).findViewById(R.id.iv_head).performClick();
        Intent intent = started(goout, com.altavio.photostudiohelper.work.common.StaffManagerActivity.class);
        assertEquals("SELECT", intent.getStringExtra("ACTION"));
        // In 1001's picker, position 1 is 1002, as the stored approvers show at the end. Picking
        // 1002 a second time is refused with a toast and not added.
        pickPerson(goout, R.id.gridview_approver, 1);
        pickPerson(goout, R.id.gridview_approver, 1);
        assertEquals("该审批人已在列表中", ShadowToast.getTextOfLatestToast());
        pickPerson(goout, R.id.gridview_carbon_copy_recipients, 1);
        // The count is 2 with one person picked, while the stored list below has one entry. So the
        // adapter holds one cell beyond the people.
        assertEquals(2, approvers.getAdapter().getCount());
        AdapterView<?> copyto = goout.findViewById(R.id.gridview_carbon_copy_recipients);
        assertEquals(2, copyto.getAdapter().getCount());
        // a tap on a person takes them off again
        cell(copyto, 0).findViewById(R.id.iv_head).performClick();
        // Removing the only copy recipient leaves just the extra cell, so copyto is stored as [].
        assertEquals(1, copyto.getAdapter().getCount());
        pickTime(goout, R.id.ll_startdate_goout);
        pickTime(goout, R.id.ll_enddate_goout);
        type(goout, R.id.et_longtime_goout, "2");
        type(goout, R.id.et_reason_goout, "拜访客户");
        goout.findViewById(R.id.btn_submit).performClick();
        ApproveDetailsActivity detail = detailAfterSubmit(goout);
        assertEquals("[\"1002\"]", approval(detail.detailBean.getId()).get("approvers").toString());
        assertEquals("[]", approval(detail.detailBean.getId()).get("copyto").toString());
    }

    /**
     * Waits for the fragment's adapter to exist and its pull layout to stop refreshing, so the
     * count read next comes from a finished load.
     */
    static ListView list(ApproveEventListFragment f) {
        ListView list = (ListView) f.getView().findViewById(R.id.listview);
        waitFor(() -> f.adapter != null && !((com.selvenor.canrefreshlayout.CanPullLayout) f.getView().findViewById(R.id.canpulllayout)).isRefreshing());
        return list;
    }

    @Test
    public void pendingForMeOpensTheDetailAsApprover() {
        loggedIn("1001", "1");
        ExamineAndApproveActivity home = home();
        // The badge reads "1" for the seeded pending application.
        assertEquals("1", text(home, R.id.num_shenpi_1));
        home.findViewById(R.id.ll_shenpi_1).performClick();
        MineApproveEventActivity mine = follow(home, MineApproveEventActivity.class);
        // Index 0 of lists is the pending list.
        ApproveEventListFragment pending = lists(mine).get(0);
        ListView list = list(pending);
        assertEquals(1, list.getAdapter().getCount());
        ApproveBean bean = (ApproveBean) list.getAdapter().getItem(0);
        assertEquals("李摄影", bean.getNickname());
        assertEquals("审批中", bean.getStatus());
        tap(list, 0);
        Intent intent = started(mine, ApproveDetailsActivity.class);
        // Id and type travel as strings and identity as an int, which reads 0 when absent.
        assertEquals("1", intent.getStringExtra(Constant.APPROVE_ID));
        assertEquals("3", intent.getStringExtra(Constant.APPROVE_TYPE));
        assertEquals(KEYS.identity_IS_APPROVER, intent.getIntExtra(Constant.identity, 0));
        ApproveDetailsActivity detail = open(ApproveDetailsActivity.class, intent);
        waitFor(() -> detail.detailBean != null);
        // As approver of a request in review, agree is offered and revoke is not.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_agree).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_revoke).getVisibility());
    }

    @Test
    public void launchedByMe() {
        loggedIn("1002", "1");
        ExamineAndApproveActivity home = home();
        home.findViewById(R.id.ll_shenpi_2).performClick();
        SponsorCopytoActivity sponsor = follow(home, SponsorCopytoActivity.class);
        // The same SponsorCopytoActivity serves ll_shenpi_2 and ll_shenpi_3, and the title shows
        // which list it opened.
        assertEquals("我发起的", text(sponsor, R.id.titletext));
        ListView list = list(lists(sponsor).get(0));
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);
        assertEquals(KEYS.identity_IS_SPONSOR, started(sponsor, ApproveDetailsActivity.class).getIntExtra(Constant.identity, 0));
    }

    @Test
    public void copiedToMe() {
        loggedIn("1002", "1");
        GetArticleActivity article = form(R.id.ll_2_01, GetArticleActivity.class);
        type(article, R.id.et_use_getarticle, "棚拍");
        type(article, R.id.et_name_getarticle, "柔光箱");
        type(article, R.id.et_number_getarticle, "1");
        type(article, R.id.et_reason_getarticle, "二号棚");
        pickPerson(article, R.id.gridview_approver, 0);
        // 1001 is both approver and copy recipient of this goods request.
        pickPerson(article, R.id.gridview_carbon_copy_recipients, 0);
        article.findViewById(R.id.btn_submit).performClick();
        detailAfterSubmit(article);

        // Switching the logged-in user mid-test lets the second half read what the first half
        // created.
        loggedIn("1001", "1");
        ExamineAndApproveActivity home = home();
        home.findViewById(R.id.ll_shenpi_3).performClick();
        SponsorCopytoActivity copied = follow(home, SponsorCopytoActivity.class);
        assertEquals("抄送我的", text(copied, R.id.titletext));
        ListView list = list(lists(copied).get(0));
        // Only the new request is listed; the seeded application is not copied to 1001.
        assertEquals(1, list.getAdapter().getCount());
        // Type 2 is the goods requisition, matching the stored type in
        // goodsRequisitionStoresItsFields.
        assertEquals(2, ((ApproveBean) list.getAdapter().getItem(0)).getType());
        tap(list, 0);
        assertEquals(KEYS.identity_IS_COPYTO, started(copied, ApproveDetailsActivity.class).getIntExtra(Constant.identity, 0));
    }

    /**
     * Opens a detail from id, type and identity alone, as a push would. It waits for the bean so
     * callers can read views at once.
     */
    static ApproveDetailsActivity detail(String id, String type, int identity) {
        ApproveDetailsActivity detail = open(ApproveDetailsActivity.class, new Intent()
                .putExtra(Constant.APPROVE_ID, id).putExtra(Constant.APPROVE_TYPE, type).putExtra(Constant.identity, identity));
        waitFor(() -> detail.detailBean != null);
        return detail;
    }

    /** Taps a detail action and waits for the reloaded detail. */
    static void act(ApproveDetailsActivity detail, int buttonId) {
        // The wait compares references, so it ends only when the reload assigns a new bean object.
        // A reload that changed the old bean in place would keep it from ending.
        Object before = detail.detailBean;
        detail.findViewById(buttonId).performClick();
        waitFor(() -> detail.detailBean != before);
    }

    @Test
    public void agreeThenCommentFromAPushOpenedDetail() {
        loggedIn("1001", "1");
        ApproveDetailsActivity detail = detail("1", "3", KEYS.identity_IS_APPROVER);
        // The content shows the seeded reason.
        assertTrue(content(detail).contains("外出事由：客户外景踩点\n"));
        type(detail, R.id.et_opinion, "同意，注意安全");
        act(detail, R.id.btn_agree);
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        assertEquals("已通过", text(detail, R.id.tv_state_approve));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_agree).getVisibility());
        // Agreeing clears the opinion field and hides agree once the request has passed.
        assertEquals("", text(detail, R.id.et_opinion));

        loggedIn("1002", "1");
        ApproveDetailsActivity mine = detail("1", "3", KEYS.identity_IS_SPONSOR);
        // Revoke is hidden once the request has been agreed.
        assertEquals(View.GONE, mine.findViewById(R.id.btn_revoke).getVisibility());
        type(mine, R.id.et_opinion, "收到");
        act(mine, R.id.btn_comment);
        ListView timeline = mine.findViewById(R.id.listview_option);
        // There are three timeline rows. Cell 1 is the agreement with its opinion wrapped in
        // quotes, and cell 2 is the comment just added.
        assertEquals(3, timeline.getAdapter().getCount());
        assertEquals("已同意", text(cell(timeline, 1), R.id.tv_state_option_item));
        assertEquals("“同意，注意安全”", text(cell(timeline, 1), R.id.tv_state_option_opinion));
        assertEquals("评论", text(cell(timeline, 2), R.id.tv_state_option_item));
        // The comment is also stored on the application row, first in its comments array.
        assertEquals("收到", approval("1").getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());
    }

    /**
     * Reads a TextView by id under the given view, such as a timeline cell.
     */
    static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
