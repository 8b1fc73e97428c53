/*
 * Pins down the rules the form jobs depend on. Each of the thirteen element kinds serializes to
 * the expected JSON and survives reopen and resubmit unchanged. Lists load ten per page, and a
 * refresh turns loading more back on. Only the personal list offers delete on long-press. Submit
 * checks its fields in a fixed order before sending anything. The tests build screens through
 * FormTest's helpers and read the server store to see what was sent.
 */
package com.altavio.photostudiohelper.form.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.widget.AbsListView;

import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.entity.FormListEntity;
import com.altavio.photostudiohelper.form.widget.element.ElementEntity;
import com.altavio.photostudiohelper.form.widget.element.FormElementView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules the form jobs rest on. */
public class FormRulesTest extends FormTest {

    @Test
    public void allThirteenKindsGoOutAsElementJsonAndComeBackTheSameOnOpen() throws Exception {
        CreateFormActivity create = Robolectric.buildActivity(CreateFormActivity.class).setup().get();
        fillHead(create, "全部组件");
        galleryCover(create);
        // Only the first element gets its required box ticked, so isNeedful is "1" at index 0 and
        // "0" elsewhere.
        addElement(create, 0, titled("姓名").andThen(e -> e.findViewById(R.id.lin_checkbox_isneedful).performClick()));
        // Kinds 1 to 11 get titles 问1 to 问11; kinds 6, 7 and 8 are choices and get the options 甲
        // and 乙.
        for (int kind = 1; kind < 12; kind++) {
            addElement(create, kind, kind >= 6 && kind <= 8 ? titled("问" + kind, "甲", "乙") : titled("问" + kind));
        }
        addElement(create, 12, heading("标题", "说明", "居右"));
        create.findViewById(R.id.tv_submit_form).performClick();
        waitFor(create::isFinishing);
        FormListEntity made = (FormListEntity) started(create, FormDetailActivity.class).getSerializableExtra("data");
        // deepCopy keeps the first submission for comparison after the second submit overwrites
        // the stored row.
        JsonArray sent = form(made.getId()).getAsJsonArray("assembly").deepCopy();
        assertEquals(13, sent.size());
        for (int i = 0; i < 13; i++) {
            // Element types run 1 to 13 in order, each one more than its grid position.
            assertEquals(i + 1, sent.get(i).getAsJsonObject().get("elementType").getAsInt());
        }
        assertEquals("1", attr(sent, 0).get("isNeedful").getAsString());
        assertEquals("0", attr(sent, 1).get("isNeedful").getAsString());
        // Kind 6 is single choice and kind 7 multiple choice, as their isMulti values "0" and "1"
        // show.
        assertEquals("0", attr(sent, 6).get("isMulti").getAsString());
        assertEquals("1", attr(sent, 7).get("isMulti").getAsString());
        assertEquals("[\"甲\",\"乙\"]", attr(sent, 8).get("items").toString());
        assertEquals("yyyy年MM月dd日", attr(sent, 9).get("inputHint").getAsString());
        assertEquals("HH时mm分", attr(sent, 10).get("inputHint").getAsString());
        assertEquals(200, attr(sent, 11).get("maxLength").getAsInt());
        // The right alignment chosen with 居右 is stored as seat 3 and read back below as
        // Gravity.RIGHT.
        assertEquals(3, attr(sent, 12).get("seat").getAsInt());
        assertEquals("说明", attr(sent, 12).get("textContent").getAsString());

        // open it again from its page: the same elements, and an unchanged submit sends the same JSON
        FormDetailActivity detail = Robolectric.buildActivity(FormDetailActivity.class,
                new Intent().putExtra("data", made)).setup().get();
        // The detail page is built from the entity of the new form alone, and its edit button
        // fetches the full form before starting the editor.
        detail.findViewById(R.id.iv_update).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        CreateFormActivity reopened = follow(detail, CreateFormActivity.class);
        assertEquals(13, reopened.layout_container.getChildCount());
        ElementEntity first = ((FormElementView) reopened.layout_container.getChildAt(0)).getElementEntity();
        assertEquals(FormElementView.ElementType.NAME, first.getElementType());
        assertTrue(first.isNeedful());
        ElementEntity multi = ((FormElementView) reopened.layout_container.getChildAt(7)).getElementEntity();
        assertTrue(multi.isMulti());
        assertEquals(Arrays.asList("甲", "乙"), multi.getItems());
        assertEquals(Gravity.RIGHT, ((FormElementView) reopened.layout_container.getChildAt(12)).getElementEntity().getSeat());
        reopened.findViewById(R.id.tv_submit_form).performClick();
        waitFor(reopened::isFinishing);
        // JsonArray equality compares structure, so the resubmitted assembly must match the first
        // one element by element.
        assertEquals(sent, form(made.getId()).getAsJsonArray("assembly"));
    }

    private static JsonObject attr(JsonArray assembly, int i) {
        return assembly.get(i).getAsJsonObject().getAsJsonObject("attr");
    }

    @Test
    public void listsPageByTenAndARefreshTurnsLoadMoreBackOn() {
        MainActivity main = hub();
        FormListFragment team = tab(main, R.id.tab1);
        // The first page holds ten forms.
        assertEquals(10, team.adapter.getCount());
        scrollToEnd(list(team));
        // Scrolling to the end loads page two, reaching twelve forms on this tab.
        waitFor(() -> team.adapter.getCount() == 12);
        // another colleague shares a form: 13 now, the last page (2) was reached, so only a refresh shows more
        JsonObject shared = form("8").deepCopy();
        shared.addProperty("id", "99");
        shared.addProperty("create_time", "2000-01-01 00:00");
        server.store().insert("forms", shared);
        // onRefresh reloads page one (ten rows) and re-enables paging, so the next scroll reaches
        // thirteen.
        team.onRefresh();
        waitFor(() -> team.adapter.getCount() == 10);
        scrollToEnd(list(team));
        waitFor(() -> team.adapter.getCount() == 13);
        assertEquals("99", team.adapter.getItem(12).getId());

        // entries of a form page the same way (12 entries: 10, then 12)
        for (int i = 0; i < 9; i++) {
            JsonObject entry = new JsonObject();
            entry.addProperty("activity_id", "1");
            entry.addProperty("nick_name", "报名" + i);
            entry.addProperty("create_time", "2024-04-0" + (i + 1) + " 10:00");
            server.store().insert("form_entries", entry);
        }
        FormCountActivity count = Robolectric.buildActivity(FormCountActivity.class,
                new Intent().putExtra("data", new Gson().fromJson("{\"id\":\"1\"}", FormListEntity.class))).setup().get();
        waitFor(() -> count.adapter.getCount() == 10);
        scrollToEnd((AbsListView) count.findViewById(R.id.listview));
        waitFor(() -> count.adapter.getCount() == 12);
    }

    private static void scrollToEnd(android.widget.AdapterView<?> list) {
        AbsListView view = (AbsListView) list;
        int n = view.getAdapter().getCount();
        // Reports first visible 0 with all n items visible out of n total, which the list's scroll
        // listener treats as the end of the list.
        shadowOf(view).getOnScrollListener().onScroll(view, 0, n, n);
    }

    @Test
    public void onlyKind2OffersDelete() {
        MainActivity main = hub();
        for (int tabId : new int[]{R.id.tab1, R.id.tab3}) {
            FormListFragment f = tab(main, tabId);
            list(f).getOnItemLongClickListener().onItemLongClick(list(f), null, 0, 0);
            // Either no dialog was ever shown or the last one is closed, so neither tab opened a
            // delete prompt.
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        }
        FormListFragment mine = tab(main, R.id.tab2);
        list(mine).getOnItemLongClickListener().onItemLongClick(list(mine), null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // All 15 forms remain, because the prompt is only opened, not confirmed.
        assertEquals(15, server.store().table("forms").size());
    }

    @Test
    public void submitRefusesWhatTheCodeChecksBeforeAnyRequest() throws Exception {
        CreateFormActivity create = Robolectric.buildActivity(CreateFormActivity.class).setup().get();
        // The order of the expected toasts is the order of the checks: elements, theme (spaces
        // alone count as empty), start, end, end not after start, then cover.
        assertRefused(create, "请添加组件");
        addElement(create, 5, titled("留言"));
        type(create, R.id.et_subject_form, "   ");
        assertRefused(create, "请填写活动主题");
        type(create, R.id.et_subject_form, "主题");
        assertRefused(create, "请选择开始时间");
        pickTime(create, R.id.lin_start, 0);
        assertRefused(create, "请选择结束时间");
        // An end one year before the start gives 日期输入有误！.
        pickTime(create, R.id.lin_end, -1);
        assertRefused(create, "日期输入有误！");
        // From the end picked a year back, +2 lands one year after the start.
        pickTime(create, R.id.lin_end, 2); // the wheel opens at the end picked before: last year
        assertRefused(create, "请选择图片");
        // Still 15 forms, so no refused submit reached the server.
        assertEquals(15, server.store().table("forms").size());
    }

    /**
     * Each refusal is read from the latest toast, and the editor must stay open.
     */
    private static void assertRefused(CreateFormActivity create, String message) {
        create.findViewById(R.id.tv_submit_form).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }
}
