package com.welrovan.cool.launcher8.icon;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

final class FocusHelper {

    private FocusHelper() {
    }

    /**
     * A DPAD arrow moves focus to the nearest focusable view that way inside the view's parent
     * and is consumed, on key up as on key down; any other key is left to the caller.
     */
    static boolean handleKeyEvent(View view, int keyCode, KeyEvent event) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            default:
                return false;
        }
        // Key up is consumed without moving focus, so each press moves focus once.
        if (event.getAction() == KeyEvent.ACTION_DOWN && view.getParent() instanceof ViewGroup) {
            // The search stays inside the parent. At its edge nothing moves, but the key is still
            // consumed.
            View next = FocusFinder.getInstance().findNextFocus((ViewGroup) view.getParent(), view, direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        return true;
    }
}
