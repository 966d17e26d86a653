/*
 * Forwards every key event from the views it listens to to FocusHelper.handleKeyEvent and returns
 * its result.
 */
package com.welrovan.cool.launcher8.icon;

import android.view.KeyEvent;
import android.view.View;

final class KeyHandler
    implements View.OnKeyListener
{

    KeyHandler()
    {
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event)
    {
        return FocusHelper.handleKeyEvent(view, keyCode, event);
    }
}
