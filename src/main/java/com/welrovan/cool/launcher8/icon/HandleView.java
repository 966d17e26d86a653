package com.welrovan.cool.launcher8.icon;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class HandleView extends ImageView
{

    public HandleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        launcher = (MainActivity)context;
        // Default used when the attribute is absent.
        mode = 1;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HandleView, defStyle, 0);
        mode = a.getInt(R.styleable.HandleView_direction, 1);
        a.recycle();
        setContentDescription(context.getString(R.string.all_apps_button_label));
    }

    public HandleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @Override
    public View focusSearch(int direction)
    {
        View v = super.focusSearch(direction);
        // When no view lies in that direction, the workspace gets the move. In mode 1,
        // View.FOCUS_DOWN keeps focus here.
        if(v == null && !launcher.isAllAppsVisible())
        {
            Workspace workspace = launcher.getWorkspace();
            workspace.dispatchUnhandledMove(null, direction);
            return mode != 1 || direction != View.FOCUS_DOWN ? workspace : this;
        } else
        {
            return v;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Refusing the down event while all apps is visible leaves the rest of that gesture to
        // other views.
        if(event.getAction() == MotionEvent.ACTION_DOWN && launcher.isAllAppsVisible())
            return false;
        else
            return super.onTouchEvent(event);
    }

    private MainActivity launcher;
    private int mode;
}
