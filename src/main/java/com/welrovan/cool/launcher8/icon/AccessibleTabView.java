package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

public class AccessibleTabView extends TextView {
    public AccessibleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccessibleTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * FocusHelper sees each key first. TextView's own handling runs only when it returns false,
     * and key up follows the same rule as key down.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return FocusHelper.handleKeyEvent(this, keyCode, keyEvent) || super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return FocusHelper.handleKeyEvent(this, keyCode, keyEvent) || super.onKeyUp(keyCode, keyEvent);
    }
}
