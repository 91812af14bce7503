/*
 * Runs on the main looper, so the menu's views change on the UI thread even when the message comes
 * from AutoHideThread. It reads and sets FloatingMenu's fields directly.
 */
package com.qihoo.obfuscate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

/**
 * Message 1 shows or hides the menu row to match collapsed and moves the badges between the icon
 * and the items; on closing it puts the menu window back under the icon, which opening may have
 * moved; 2 turns the icon translucent; 3 ends the lock that opening the menu sets, so the
 * click that follows the opening tap does not close the menu again.
 */
final class FloatHandler extends Handler {
    private final FloatingMenu menu;

    FloatHandler(FloatingMenu menu) {
        super(Looper.getMainLooper());
        this.menu = menu;
    }

    /**
     * Null views are skipped, so a menu without one of the badges is left as it is.
     */
    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Here a true collapsed means the row is shown.
            boolean open = menu.collapsed;
            menu.menuLayout.setVisibility(open ? View.VISIBLE : View.GONE);
            // For example, with only BADGE_TYPE_MESSAGE in badgeMask, an open row shows
            // messageBadge alone and a closed row shows badgeView alone.
            setVisible(menu.badgeView, !open && menu.badgeMask != 0);
            setVisible(menu.messageBadge, open && (menu.badgeMask & FloatingMenu.BADGE_TYPE_MESSAGE) != 0);
            setVisible(menu.serviceBadge, open && (menu.badgeMask & FloatingMenu.BADGE_TYPE_SERVICE) != 0);
            if (open) {
                menu.locked = true;
                // Message 3 is queued behind what the looper already holds, so the lock lasts
                // until the looper reaches it.
                sendEmptyMessage(3);
            } else {
                // Only an attached menu opens, so the icon has its window's params here.
                WindowManager.LayoutParams icon = (WindowManager.LayoutParams) menu.floatLayout.getLayoutParams();
                menu.moveMenu(icon.x, icon.y);
            }
            break;
        case 2:
            menu.setTranslucent();
            break;
        case 3:
            menu.locked = false;
            break;
        }
    }
}
