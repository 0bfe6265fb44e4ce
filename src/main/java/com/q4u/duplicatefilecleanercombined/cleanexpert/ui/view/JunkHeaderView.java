/*
 * Header for the junk-clean list: it inflates its layout into itself and exposes the total-size
 * text, progress message and loading bar as public fields for callers to update. animation is not
 * set here and stays null until a caller assigns it.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q4u.duplicatefilecleanercombined.R;
import com.q4u.duplicatefilecleanercombined.cleanexpert.utils.ProgressAnimation;

public final class JunkHeaderView extends RelativeLayout {
	private Context context;
	public TextView totalSizeView;
	public TextView progressMsgView;
	public ProgressBar loadingBar;
	public ProgressAnimation animation;

	public JunkHeaderView(Context context, ViewGroup viewGroup) {
		super(context);
		this.context = context;
		// The parent group only supplies layout params, since attachToRoot is false; adding the
		// result to this layout is what lets the findViewById calls below find the children.
		addView(LayoutInflater.from(this.context).inflate(R.layout.junkclean_list_header_view, viewGroup, false));
		this.totalSizeView = (TextView) findViewById(R.id.total_size);
		this.progressMsgView = (TextView) findViewById(R.id.progress_msg);
		this.loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
	}
}
