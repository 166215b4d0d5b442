/*
 * Shows a screen whose only content is a text view built in code and filled with the about text
 * from the string resources.
 */
package com.obvefen.mplaces.view.generic;

import android.os.Bundle;
import android.widget.TextView;

import com.obvefen.mplaces.R;

/**
 * About the app.
 */
public class AboutMPActivity extends com.obvefen.api.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView about = new TextView(this);
        about.setText(R.string.about_text);
        setContentView(about);
    }
}
