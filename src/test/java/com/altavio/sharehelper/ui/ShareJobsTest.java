package com.altavio.sharehelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.entity.SupportTypefaceEntity;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.sharehelper.ui.fragment.HomePageFragment;
import com.altavio.sharehelper.ui.fragment.TeamFragment;
import com.cyriro.utils.Preference;
import com.selvenor.Config;

import org.junit.Test;

/** J1-J7, J14-J16, each from the module's home the way a user goes. */
public class ShareJobsTest extends ShareTest {

    @Test
    public void j1HomeSavesTheUserLoadsFontsAndHostsTheTabs() throws Exception {
        HomeActivity home = home();
        Preference p = Preference.create(Config.app());
        assertEquals("1001", p.getPrefString("9gg_userID", ""));
        assertTrue(p.getPrefBoolean("isvip", false));
        assertEquals("2", p.getPrefString("vip_level", ""));
        assertEquals("王店长", App.getDB().findById(UserEntity.class, "1001").getNick_name());
        waitFor(() -> count(SupportTypefaceEntity.class) == 2);
        idle();
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof HomePageFragment);
        home.findViewById(R.id.tab2).performClick();
        idle();
        assertTrue(home.findViewById(R.id.tab2).isSelected());
        shadowOf(home).clickMenuItem(R.id.join_team);
        started(home, SearchTeamActivity.class);
    }

    static long count(Class<?> table) {
        try {
            return App.getDB().selector(table).count();
        } catch (Exception e) {
            return -1;
        }
    }
}
