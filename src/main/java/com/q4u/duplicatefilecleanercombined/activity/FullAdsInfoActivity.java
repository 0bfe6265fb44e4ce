/*
 * Displays the two strings passed as the _header and _footer extras in its two text views; an
 * absent extra comes back as null.
 */
package com.q4u.duplicatefilecleanercombined.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.q4u.duplicatefilecleanercombined.R;

/**
 * Result screen: shows the "_header" and "_footer" texts it is started with.
 */
public class FullAdsInfoActivity extends com.q4u.duplicatefilecleanercombined.cleanexpert.ui.BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_full_ads_info);
        ((TextView) findViewById(R.id.info_header)).setText(getIntent().getStringExtra("_header"));
        ((TextView) findViewById(R.id.info_footer)).setText(getIntent().getStringExtra("_footer"));
    }
}
