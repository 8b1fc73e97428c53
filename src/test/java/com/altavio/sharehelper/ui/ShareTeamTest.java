/*
 * Walks the team features the way a user reaches them: from the home screen's second tab through
 * team choice, members, template and category creation, the nine-grid watermark, statistics and
 * the reminder inbox. Each test sets the user and team through preferences and helpers such as
 * inTeam, loggedIn and asMember. It then drives clicks and activity results through Robolectric
 * shadows and checks store rows, toasts, dialogs or visible text. The static helpers at the end
 * find the team tab's fragment, a pager page, a member row or a list-dialog item. They also run
 * the album picker and write test pictures.
 */
package com.altavio.sharehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.choosepic.ChoosePicActivity;
import com.altavio.sharehelper.ui.fragment.TeamFragment;
import com.altavio.stubserver.Store;
import com.cyriro.utils.Preference;
import com.google.gson.JsonObject;
import com.selvenor.Config;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The team jobs, from the module's team tab the way a user goes. */
public class ShareTeamTest extends ShareTest {

    /**
     * First user 1001 picks the first listed team, sees its name, notice and manager bar, and
     * dissolves it from the menu. Then user 1003 finds team 3 by its search code and joins it.
     */
    @Test
    public void pickATeamSeeItsDetailDissolveItAndJoinAnother() throws Exception {
        HomeActivity home = home();
        View team = teamTab(home);
        // The returned intent is both opened and handed back to receiveResult below, so the result
        // answers the home screen's own request.
        Intent pick = started(home, JoinTeamListActivity.class);
        JoinTeamListActivity list = open(JoinTeamListActivity.class, pick);
        RecyclerView teams = (RecyclerView) list.findViewById(R.id.recyclerview);
        waitFor(() -> teams.getAdapter().getItemCount() == 2);
        ShareJobsTest.layout(teams);
        // Tapping row 0 stores team id 1 in the preferences before any result is delivered.
        teams.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", Preference.create(Config.app()).getPrefString("9gg_teamID", ""));
        // Robolectric does not route the list's result back by itself, so it is delivered to the
        // home screen by hand.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        waitFor(() -> "光影一店团队".contentEquals(((TextView) team.findViewById(R.id.tv_team_name)).getText()));
        waitFor(() -> "本周团队分享任务".contentEquals(((TextView) team.findViewById(R.id.tv_notify_msg)).getText()));
        // The manager bar is expected to be visible for this user in team 1.
        assertEquals(View.VISIBLE, team.findViewById(R.id.lin_manager).getVisibility());
        shadowOf(home).clickMenuItem(R.id.exit_team);
        // Exiting needs the confirm dialog accepted before anything reaches the server.
        ShareJobsTest.confirm();
        // The default "x" makes the wait pass only when the key holds an empty string, not when it
        // is missing.
        waitFor(() -> "".equals(Preference.create(Config.app()).getPrefString("9gg_teamID", "x")));
        assertNull(server.store().find("share_teams", "tid", "1"));
        // With no team left, the home screen is expected to start the team list again.
        started(home, JoinTeamListActivity.class);

        loggedIn("1003", "2");
        // The user id preference is switched too, so requests go out as 1003.
        Preference.create(Config.app()).setPrefString("9gg_userID", "1003");
        SearchTeamActivity search = open(SearchTeamActivity.class, new Intent(Config.app(), SearchTeamActivity.class));
        ((EditText) search.findViewById(R.id.et_code)).setText("100003");
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> search.findViewById(R.id.lin_result).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.btn_join).performClick();
        // The search screen closes once the join is answered.
        waitFor(search::isFinishing);
        // A new member joins with type 3.
        assertEquals("3", Store.str(member("3", "1003"), "type"));
    }

    /**
     * On the member screen the owner long-presses row 1 (user 1002). The first option makes that
     * member type 2, and the second removes the row from team 1.
     */
    @Test
    public void ownerSetsAnAdminAndRemovesAMember() throws Exception {
        inTeam("1");
        HomeActivity home = home();
        // The fourth item of the team tab opens the member screen.
        teamTab(home).findViewById(R.id.lin_item_4).performClick();
        TeamMemberActivity members = follow(home, TeamMemberActivity.class);
        RecyclerView list = (RecyclerView) members.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        memberOption(list, 1, 0);
        waitFor(() -> "2".equals(Store.str(member("1", "1002"), "type")));
        memberOption(list, 1, 1);
        // member returns null once no team 1 row carries uid 1002, which is how removal shows.
        waitFor(() -> member("1", "1002") == null);
    }

    @Test
    public void aMemberPutOutOfTheTeamKeepsNoStaleRowsAfterARefresh() throws Exception {
        // User 1002 is logged in and stored locally as a type 3 member of team 1.
        loggedIn("1002", "1");
        Preference.create(Config.app()).setPrefString("9gg_userID", "1002");
        asMember("1", "3");
        TeamMemberActivity members = open(TeamMemberActivity.class, new Intent(Config.app(), TeamMemberActivity.class));
        RecyclerView list = (RecyclerView) members.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ShareJobsTest.layout(list);
        // The row's tid is set to "removed" so the refresh below answers with the not-a-member
        // toast.
        member("1", "1002").addProperty("tid", "removed");
        members.onRefresh();
        waitFor(() -> "您不是该团队成员".equals(ShadowToast.getTextOfLatestToast()));
        ShareJobsTest.layout(list);
        // Zero children after the toast means the two earlier rows were cleared, not kept on
        // screen.
        assertEquals(0, list.getChildCount());
    }

    /**
     * Creates an own template from one DCIM photo, then a category for team 1. It then creates a
     * team template from two Wedding photos in that category, and checks owner, team, category and
     * image counts in the store.
     */
    @Test
    public void createOwnAndTeamTemplatesAndACategory() throws Exception {
        Preference.create(Config.app()).setPrefString("9gg_userID", "1001");
        // The folder names given here are the ones addImages looks up in the album picker below.
        Album.photos("DCIM", 2);
        Album.photos("Wedding", 3);
        MineTemplateActivity mine = open(MineTemplateActivity.class, new Intent(Config.app(), MineTemplateActivity.class));
        shadowOf(mine).clickMenuItem(R.id.create_template);
        CreateOneselfTemplateActivity own = follow(mine, CreateOneselfTemplateActivity.class);
        // Photo index 1 of DCIM is picked, giving one imgurl entry.
        addImages(own, "DCIM", 1);
        ((EditText) own.findViewById(R.id.et_name)).setText("周年庆");
        own.findViewById(R.id.btn_submit).performClick();
        waitFor(own::isFinishing);
        JsonObject created = server.store().find("share_templates", "template_name", "周年庆");
        assertEquals("1001", Store.str(created, "owner_uid"));
        assertEquals(1, created.getAsJsonArray("imgurl").size());

        inTeam("1");
        CreateTemplateClassifyActivity classify = open(CreateTemplateClassifyActivity.class, new Intent(Config.app(), CreateTemplateClassifyActivity.class));
        ((EditText) classify.findViewById(R.id.et_name)).setText("节日活动");
        classify.findViewById(R.id.btn_submit).performClick();
        waitFor(classify::isFinishing);
        // The new category's id is kept to check the team template's cid against it.
        String cid = Store.str(server.store().find("share_categories", "name", "节日活动"), "cid");

        CreateTeamTemplateActivity teamTemplate = open(CreateTeamTemplateActivity.class, new Intent(Config.app(), CreateTeamTemplateActivity.class));
        idle();
        // CreateTeamTemplateActivity is passed where CreateOneselfTemplateActivity is declared, so
        // it shares that screen's grid and imagePaths. Photos 0 and 2 of Wedding give two images.
        addImages(teamTemplate, "Wedding", 0, 2);
        ((EditText) teamTemplate.findViewById(R.id.et_name)).setText("元旦活动");
        // The click is repeated on each poll until a support AlertDialog is showing, so the wait
        // does not rely on the first click opening it.
        waitFor(() -> {
            teamTemplate.findViewById(R.id.lin_classify).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        // List item 1 is expected to be the category created above, as the cid check confirms.
        pickItem(1);
        teamTemplate.findViewById(R.id.btn_submit).performClick();
        waitFor(teamTemplate::isFinishing);
        JsonObject t = server.store().find("share_templates", "template_name", "元旦活动");
        assertEquals("1", Store.str(t, "team_id"));
        assertEquals(cid, Store.str(t, "cid"));
        assertEquals(2, t.getAsJsonArray("imgurl").size());
    }

    /**
     * The owner opens the nine-grid watermark from the logo screen and checks that the whole save
     * button can be scrolled into view. The owner then changes the text and the typeface. The
     * preview must use the served monospace font, and the store row "1_1" must hold the new text
     * and typeface 2.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the preview reads the downloaded font as a font
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // 720×1280 px
    public void ownerSavesTheNineGridWatermark() throws Exception {
        inTeam("1");
        HomeActivity home = home();
        teamTab(home).findViewById(R.id.lin_item_6).performClick();
        TeamLogoActivity logo = follow(home, TeamLogoActivity.class);
        logo.findViewById(R.id.lin_set_9gg).performClick();
        WaterMarkWithIn9ggActivity show = follow(logo, WaterMarkWithIn9ggActivity.class);
        // The display screen first shows the seeded watermark text.
        waitFor(() -> "光影摄影".equals(((TextView) show.findViewById(R.id.tv_mark_content)).getText().toString()));
        show.findViewById(R.id.btn_edit_mark).performClick();
        WaterMarkSettingWithIn9ggActivity setting = follow(show, WaterMarkSettingWithIn9ggActivity.class);
        // with the seed's 右下 logo, the form scrolled to its end shows the whole save button
        idle();
        View save = setting.findViewById(R.id.btn_edit_mark);
        // The save button's grandparent is taken as the form's ScrollView; the cast fails if the
        // layout nests it otherwise.
        android.widget.ScrollView form = (android.widget.ScrollView) save.getParent().getParent();
        form.scrollTo(0, form.getChildAt(0).getHeight()); // kept within the form's end
        android.graphics.Rect shown = new android.graphics.Rect();
        // A visible rect as tall as the button means no part of it is clipped below the screen.
        assertTrue(save.getGlobalVisibleRect(shown) && shown.height() == save.getHeight());
        ((EditText) setting.findViewById(R.id.tv_mark_content)).setText("光影摄影一店");
        setting.findViewById(R.id.lin_typeface).performClick();
        // Item 1 of the typeface list is chosen, stored as typeface "2", and confirmed.
        pickItem(1);
        ShareJobsTest.confirm();
        waitFor(() -> "手写体".contentEquals(((TextView) setting.findViewById(R.id.tv_mark_typeface)).getText()));
        // the served font, DejaVu Sans Mono, draws every letter as wide as the next
        android.graphics.Paint preview = ((TextView) setting.findViewById(R.id.tv_logo)).getPaint();
        // Equal widths for four W and four i, within 0.01 px, hold only for a fixed-width font, so
        // the default proportional font would fail.
        assertEquals(preview.measureText("WWWW"), preview.measureText("iiii"), 0.01f);
        setting.findViewById(R.id.btn_edit_mark).performClick();
        waitFor(() -> "光影摄影一店".equals(Store.str(server.store().find("share_watermarks", "id", "1_1"), "watermark")));
        assertEquals("2", Store.str(server.store().find("share_watermarks", "id", "1_1"), "typeface"));
        waitFor(() -> {
            // text_msg is null until the success dialog is showing, hence the null check before
            // comparing.
            TextView said = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_msg);
            return said != null && "设置成功！".contentEquals(said.getText());
        });
    }

    /**
     * Opens statistics from the team tab. The daily page must show one share for the chosen date
     * and the reminded page one template. That template's per-member list opens the member day
     * screen with the same date and one template.
     */
    @Test
    public void statisticsDailyRemindedTemplateAndAMembersDay() throws Exception {
        inTeam("1");
        HomeActivity home = home();
        teamTab(home).findViewById(R.id.lin_item_2).performClick();
        ShareTemplateStatisticsActivity stats = follow(home, ShareTemplateStatisticsActivity.class);
        Fragment daily = page(stats, 0);
        TextView date = (TextView) daily.getView().findViewById(R.id.tv_date);
        TextView count = (TextView) daily.getView().findViewById(R.id.tv_shared_count);
        waitFor(() -> count.getText().length() > 0); // today's counts first, as a user sees them
        // Changing the date field is expected to reload the page, after which the shared count
        // reads 1.
        date.setText("2026-12-01");
        waitFor(() -> "1".contentEquals(count.getText()));
        RecyclerView reminded = (RecyclerView) page(stats, 1).getView().findViewById(R.id.recyclerview);
        // The reminded page's adapter may still be null when the page first attaches, so it is
        // checked before its count.
        waitFor(() -> reminded.getAdapter() != null && reminded.getAdapter().getItemCount() == 1);
        ShareJobsTest.layout(reminded);
        reminded.findViewHolderForAdapterPosition(0).itemView.performClick();
        TemplateShareStaticsActivity one = follow(stats, TemplateShareStaticsActivity.class);
        ListView shared = (ListView) page(one, 0).getView().findViewById(R.id.listview);
        waitFor(() -> shared.getAdapter().getCount() == 1);
        // A null view with position 0 and id 0 is enough to fire the list's item listener.
        shared.performItemClick(null, 0, 0);
        Intent day = started(one, MemberDayShareListActivity.class);
        // The date of the tapped row travels in the DATE extra.
        assertEquals("2026-12-01", day.getStringExtra("DATE"));
        MemberDayShareListActivity memberDay = open(MemberDayShareListActivity.class, day);
        ListView templates = (ListView) memberDay.findViewById(R.id.listview);
        waitFor(() -> templates.getAdapter().getCount() == 1);
    }

    @Test
    public void reminderInboxOpensTheTemplate() throws Exception {
        inTeam("1");
        HomeActivity home = home();
        // The tenth item of the team tab opens the reminder inbox.
        teamTab(home).findViewById(R.id.lin_item_10).performClick();
        PushShareMsgListActivity inbox = follow(home, PushShareMsgListActivity.class);
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ShareJobsTest.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the single reminder opens the detail of the template it names.
        TemplateDetailActivity detail = follow(inbox, TemplateDetailActivity.class);
        waitFor(() -> "一店周末活动".contentEquals(((TextView) detail.findViewById(R.id.tv_template_name)).getText()));
    }

    /**
     * A type 3 member of team 1 sees no delete or reuse button, and long-pressing a member opens
     * nothing. Once the member is type 2, both in the store and in the local row, the long press
     * answers with a no-permission toast and delete shows.
     */
    @Test
    public void onlyTheOwnerAndAdminsManageMembersAndTemplates() throws Exception {
        loggedIn("1002", "1");
        Preference.create(Config.app()).setPrefString("9gg_userID", "1002");
        asMember("1", "3");
        TemplateDetailActivity detail = open(TemplateDetailActivity.class, new Intent(Config.app(), TemplateDetailActivity.class).putExtra("template", template("21")));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_reuse).getVisibility());
        TeamMemberActivity members = open(TeamMemberActivity.class, new Intent(Config.app(), TeamMemberActivity.class));
        RecyclerView list = (RecyclerView) members.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Dialogs are counted before the long press, so an unchanged count proves no menu opened.
        int shown = ShadowDialog.getShownDialogs().size();
        ShareJobsTest.layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        member("1", "1002").addProperty("type", "2");
        // The role is raised in the store and in the local team row, so server answers and local
        // checks agree.
        asMember("1", "2");
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        // A fresh detail screen is opened because the first one read the old role.
        assertEquals(View.VISIBLE, open(TemplateDetailActivity.class, new Intent(Config.app(), TemplateDetailActivity.class)
                .putExtra("template", template("21"))).findViewById(R.id.tv_delete).getVisibility());
    }

    /**
     * In team 2, the remind action stops at a dialog and stores no remind row. Long-pressing
     * member row 1 opens no menu, and user 1003 keeps type 3.
     */
    @Test
    public void anExpiredTeamBlocksItsActions() throws Exception {
        inTeam("2");
        TemplateDetailActivity detail = open(TemplateDetailActivity.class, new Intent(Config.app(), TemplateDetailActivity.class).putExtra("template", template("1")));
        detail.findViewById(R.id.tv_alert).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.store().where("share_reminds", "team_id", "2").size());
        TeamMemberActivity members = open(TeamMemberActivity.class, new Intent(Config.app(), TeamMemberActivity.class));
        RecyclerView list = (RecyclerView) members.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        int shown = ShadowDialog.getShownDialogs().size();
        ShareJobsTest.layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals("3", Store.str(member("2", "1003"), "type"));
    }

    @Test
    public void aLogoImageMustBeSquare() throws Exception {
        inTeam("1");
        WaterMarkSettingWithIn9ggActivity setting = open(WaterMarkSettingWithIn9ggActivity.class, new Intent(Config.app(), WaterMarkSettingWithIn9ggActivity.class));
        setting.findViewById(R.id.lin_type).performClick();
        idle();
        // Item 1 of the type list picks an image watermark, which enables the image row tapped
        // next.
        pickItem(1);
        setting.findViewById(R.id.lin_img_content).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivity();
        // A 400 by 300 picture is refused with the rule toast.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(400, 300))));
        assertEquals("图片不符合规则，请重新选择！", ShadowToast.getTextOfLatestToast());
        setting.findViewById(R.id.lin_img_content).performClick();
        pick = shadowOf(setting).getNextStartedActivity();
        // A 300 by 300 picture is accepted; the field then shows an uploaded path containing
        // /files/.
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(300, 300))));
        TextView url = (TextView) setting.findViewById(R.id.tv_mark_img_content);
        waitFor(() -> url.getText().toString().contains("/files/"));
        setting.findViewById(R.id.btn_edit_mark).performClick();
        // Saving stores watermark_type "2" on row "1_1".
        waitFor(() -> "2".equals(Store.str(server.store().find("share_watermarks", "id", "1_1"), "watermark_type")));
    }

    /**
     * Writes a solid-colour PNG of the given size to the cache directory. The size is in the name,
     * so a 400 by 300 and a 300 by 300 picture are separate files. PNG is lossless, so the quality
     * of 100 does not change the file.
     */
    static File picture(int w, int h) throws Exception {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        File file = new File(Config.app().getCacheDir(), "logo_" + w + "x" + h + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The local team row as the team list leaves it for this user, with this role. */
    static void asMember(String tid, String type) throws Exception {
        Preference.create(Config.app()).setPrefString("9gg_teamID", tid);
        // deepCopy keeps the store's own team row untouched while the type is set on the copy.
        JsonObject team = server.store().find("share_teams", "tid", tid).deepCopy();
        team.addProperty("type", type);
        // The copy is saved into the app's local database as a MineTeamEntity, the row screens
        // read the user's role from.
        com.altavio.sharehelper.App.getDB().saveOrUpdate(new com.google.gson.Gson().fromJson(team, com.altavio.sharehelper.entity.MineTeamEntity.class));
    }

    /** The team tab, once the team detail it asks for has answered (a user waits for its loading dialog). */
    static View teamTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.tab2).performClick();
        // Pending UI work runs first, then waitForAnswers lets the team detail request finish.
        idle();
        waitForAnswers();
        // The first TeamFragment among the home screen's fragments supplies the view. With none,
        // the test fails with an AssertionError.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof TeamFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no team tab");
    }

    static Fragment page(android.support.v4.app.FragmentActivity a, int index) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.viewpager);
        // The page is selected and idle lets the pager attach it before the fragment is returned.
        pager.setCurrentItem(index);
        idle();
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    /**
     * Scans team tid's member rows for the given uid; null means the user has no row in that team.
     */
    static JsonObject member(String tid, String uid) {
        for (JsonObject m : server.store().where("share_members", "tid", tid)) {
            if (uid.equals(Store.str(m, "uid"))) {
                return m;
            }
        }
        return null;
    }

    /** Long press on a member row and pick an option of the dialog. */
    static void memberOption(RecyclerView list, int row, int option) {
        // Laying out first makes sure the view holder at row exists before it is long-pressed.
        ShareJobsTest.layout(list);
        list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        idle();
        pickItem(option);
    }

    static void pickItem(int option) {
        ListView items = null;
        // Every shown dialog is checked, and a later showing match overwrites an earlier one, so
        // the last showing alert dialog of either class is used. With none showing, items stays
        // null and the click throws NullPointerException.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                items = ((AlertDialog) dialog).getListView();
            } else if (dialog.isShowing() && dialog instanceof android.app.AlertDialog) {
                items = ((android.app.AlertDialog) dialog).getListView();
            }
        }
        // A null view with position and id both set to option selects that list item.
        items.performItemClick(null, option, option);
        idle();
    }

    /** The add cell, then in the album: the folder list, a folder, the photos tapped, 完成. */
    static void addImages(CreateOneselfTemplateActivity create, String folder, int... photos) {
        AdapterView<?> grid = (AdapterView<?>) create.findViewById(R.id.gridview);
        // The add cell sits right after the chosen images, so its position is imagePaths.size();
        // with no images yet that is position 0.
        grid.performItemClick(null, create.imagePaths.size(), 0);
        Intent pick = started(create, ChoosePicActivity.class);
        ChoosePicActivity album = open(ChoosePicActivity.class, pick);
        album.findViewById(R.id.tv_choose_dir).performClick();
        // The folder list lives in a popup window, reached through the latest popup of the
        // application shadow.
        ListView dirs = (ListView) shadowOf(Config.app()).getLatestPopupWindow().getContentView().findViewById(R.id.id_list_dir);
        for (int i = 0; i < dirs.getAdapter().getCount(); i++) {
            // Each row view is built with getView to read its folder name, and only a row whose
            // name matches folder is clicked.
            View row = dirs.getAdapter().getView(i, null, dirs);
            if (folder.contentEquals(((TextView) row.findViewById(R.id.id_dir_item_name)).getText())) {
                dirs.performItemClick(row, i, i);
            }
        }
        tapPhotos(album, photos);
        album.findViewById(R.id.btn_done).performClick();
        // The album's result intent is delivered back to the create screen as the answer to its
        // own request.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(album).getResultIntent());
    }

    static void tapPhotos(ChoosePicActivity album, int... photos) {
        AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gridview);
        // Each index is tapped once, in the order given.
        for (int p : photos) {
            grid.performItemClick(null, p, p);
        }
    }
}
