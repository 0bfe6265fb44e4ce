/*
 * Shows a full-screen prompt that demonstrates turning on a permission switch. The switch cannot
 * be clicked and flips once a second, a hand image shakes each time it turns on, and the title
 * comes from the intent extra "_permission_title". onResume starts a new Timer whose background
 * ticks post the UI work through a Handler to the main thread, and onPause and onDestroy cancel
 * it. Touching anywhere closes the screen as Back would.
 */
package com.q4u.duplicatefilecleanercombined.cleanexpert.permissionpromp;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.q4u.duplicatefilecleanercombined.R;

import java.util.Timer;
import java.util.TimerTask;

public class PermissionActivity extends AppCompatActivity {
	SwitchCompat permissionSwitch = null;
	private TextView titleView = null;
	private Timer timer;
	Handler handler;
	private String title = "";
	ImageView handImage = null;
	Animation shakeAnimation;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.permission_activity);
		// The window fills the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		permissionSwitch = (SwitchCompat) findViewById(R.id.permission_switch);
		titleView = (TextView) findViewById(R.id.permission_title);
		handImage = (ImageView) findViewById(R.id.handImage);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);

		// The switch is only animated, so the user's taps must not toggle it.
		permissionSwitch.setClickable(false);

		// With no extras at all, getExtras() is null and the caught exception leaves title as "",
		// which blanks the text. With extras but no such key, getString gives null and the
		// layout's own text stays.
		try {
			title = getIntent().getExtras().getString("_permission_title");
		} catch (Exception e) {
		}
		if (title != null) {
			titleView.setText(title);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Toggles the demo switch every second and shakes the hand when it turns on
		TimerTask onEverySecond = new TimerTask() {
			public void run() {
				PermissionActivity.this.handler.post(new Runnable() {
					public void run() {
						// Each tick flips the state, so the shake starts only on the off-to-on
						// flip: once every two seconds.
						if (PermissionActivity.this.permissionSwitch.isChecked()) {
							PermissionActivity.this.permissionSwitch.setChecked(false);
						} else if (!PermissionActivity.this.permissionSwitch.isChecked()) {
							PermissionActivity.this.permissionSwitch.setChecked(true);
							handImage.startAnimation(shakeAnimation);
						}
					}
				});
			}
		};

		timer = new Timer();
		// The Handler must exist before schedule runs, because a zero delay makes the first tick
		// fire at once on the timer thread and dereference handler. Creating it here, on the main
		// thread, binds it to the main looper.
		handler = new Handler();
		timer.schedule(onEverySecond, 0, 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling an already cancelled Timer has no effect, so the second cancel from onDestroy
		// does no harm.
		try {
			timer.cancel();
		} catch ( Exception e ) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			timer.cancel();
		} catch ( Exception e ) {
		}
	}

	/**
	 * Every touch event, down, move or up alike, is consumed and leaves the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		onBackPressed();
		return true;
	}
}
