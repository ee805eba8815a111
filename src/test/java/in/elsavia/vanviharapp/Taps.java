package in.elsavia.vanviharapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupMenu;

import org.robolectric.shadows.ShadowPopupMenu;

/** What a visitor's taps do in the tests: header menus, and which screen a tap opened. */
final class Taps {
    private Taps() {}

    /** Taps a header button (tksideMenu, tkuser) and picks an item of the menu it pops up. */
    static void pick(Activity screen, int button, int item) {
        screen.findViewById(button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu.getMenu().findItem(item));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** The intent of the next screen the given one started (each is returned once), or null. */
    static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The class name of the next screen started, or null when none was. */
    static String nextScreen(Activity screen) {
        Intent intent = next(screen);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
