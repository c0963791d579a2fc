package com.lt.plugin;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the host app's base activity.
 */
public class BaseActivity extends AppCompatActivity {
}
