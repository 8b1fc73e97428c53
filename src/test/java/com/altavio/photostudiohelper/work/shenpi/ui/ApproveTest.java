package com.altavio.photostudiohelper.work.shenpi.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffManagerActivity;
import com.altavio.testing.ServerTest;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers for the approval and task screens, taken as a user takes them. */
public abstract class ApproveTest extends ServerTest {

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void tap(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
    }

    /** Binds cell position of a grid/list adapter and returns its view. */
    public static View cell(AdapterView<?> view, int position) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        return adapter.getView(position, null, (ViewGroup) view);
    }

    /** Opens a row's date/time wheel and confirms what it shows. */
    public static void pickTime(Activity a, int rowId) {
        a.findViewById(rowId).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Taps the add cell of a person grid, picks the colleague at this place of the staff list
     * (0 王店长 1001, 1 李摄影 1002) and hands the picker's answer back.
     */
    public static void pickPerson(Activity form, int gridId, int position) {
        AdapterView<?> grid = form.findViewById(gridId);
        cell(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.iv_head).performClick();
        Intent intent = started(form, StaffManagerActivity.class);
        StaffManagerActivity picker = open(StaffManagerActivity.class, intent);
        ListView list = picker.findViewById(R.id.content_view);
        waitFor(() -> list.getAdapter().getCount() > position);
        tap(list, position);
        shadowOf(form).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The approval detail screen the form opened after its request was stored, loaded. */
    public static ApproveDetailsActivity detailAfterSubmit(Activity form) {
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        ApproveDetailsActivity detail = follow(form, ApproveDetailsActivity.class);
        waitFor(() -> detail.detailBean != null);
        return detail;
    }

    /** The detail screen's content rows, one "label：value" per line. */
    public static String content(ApproveDetailsActivity detail) {
        StringBuilder sb = new StringBuilder();
        for (TextView row : views(detail.findViewById(R.id.lin_content), TextView.class)) {
            sb.append(row.getText()).append('\n');
        }
        return sb.toString();
    }

    /** The approval list fragments of a screen, in the order they were added. */
    public static List<ApproveEventListFragment> lists(android.support.v4.app.FragmentActivity a) {
        List<ApproveEventListFragment> out = new ArrayList<>();
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApproveEventListFragment) {
                out.add((ApproveEventListFragment) f);
            }
        }
        return out;
    }

    public static JsonObject approval(String id) {
        return server.store().find("approve_apps", "id", id);
    }

    public static JsonObject fields(String id) {
        return approval(id).getAsJsonObject("fields");
    }
}
