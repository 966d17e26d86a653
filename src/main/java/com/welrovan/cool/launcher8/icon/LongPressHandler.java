package com.welrovan.cool.launcher8.icon;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Performs a view's long click when it is held down for the long-press timeout.
 */
final class LongPressHandler {

    private final View view;
    private final Runnable checkForLongPress = new Runnable() {
        @Override
        public void run() {
            // A view taken off the window before the timeout gets no long click.
            if (view.isPressed() && view.isAttachedToWindow() && view.performLongClick()) {
                // Dropping the pressed state leaves the view's own long-press check nothing to do,
                // and keeps the release from counting as a click.
                view.setPressed(false);
            }
        }
    };

    LongPressHandler(View view) {
        this.view = view;
    }

    /**
     * Removing any earlier post first makes a repeated press restart the timeout instead of
     * queueing a second check.
     */
    final void postCheckForLongPress() {
        view.removeCallbacks(checkForLongPress);
        view.postDelayed(checkForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * Without this, a check posted by an earlier press still runs after the timeout and fires if
     * the view happens to be pressed again by then.
     */
    final void cancelLongPress() {
        view.removeCallbacks(checkForLongPress);
    }
}
