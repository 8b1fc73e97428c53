package com.altavio.photostudiohelper.ui;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.altavio.testing.ServerTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The core screens' steps as a user takes them; each test starts as the admin 1001 of store 1. */
public abstract class CoreTest extends ServerTest {

    @Before
    public void asAdmin() {
        loggedIn("1001", "1");
    }

    static List<JsonObject> rows(String table) {
        return server.store().table(table);
    }

    /** The text shown in the dialog that is showing now. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
