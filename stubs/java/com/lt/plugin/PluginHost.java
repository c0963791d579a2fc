package com.lt.plugin;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * Stand-in for the host app's screen that plug-ins draw into: its content is an AbsoluteLayout
 * holding the plug-in views at the positions they are given.
 */
public class PluginHost extends BaseActivity {

    private AbsoluteLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new AbsoluteLayout(this);
        setContentView(content);
    }

    public void addView(PluginView view, ViewGroup.LayoutParams layoutParams) {
        content.addView(view.getView(), layoutParams);
    }

    public void removeView(int id) {
        content.removeView(content.findViewById(id));
    }
}
