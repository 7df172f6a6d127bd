package com.melbevan.fordservice.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.util.Logg;

/**
 * a textview, that counts the time since a given start time, programatically.
 * The start time and running state are persisted in shared preferences.
 *
 */
public class CounterTextViewPlus extends TextViewPlus {

	private final String TAG = this.getClass().getSimpleName().toString();

	private boolean isRunning = false;

	private long startTime;

	private SharedPreferences prefs;

	private String KEY_STARTTIME = "starttime";
	private String KEY_ISRUNNING = "isrunning";

	public CounterTextViewPlus(Context context) {
		super(context);
		initPreferences();
	}

	public CounterTextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPreferences();
	}

	public CounterTextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPreferences();
	}

	/**
	 * Cancels any running timer and clears the running flag first, then restarts counting from the
	 * current time.
	 */
	public void startTimer() {
		// stop current existing timer
		stopTimer();

		startTimer(System.currentTimeMillis());
	}

	private static CountDownTimer mTimer;

	
	public boolean isRunning(){
		// Reads the persisted flag, not the field, so it reflects the state shared by every
		// instance using this preferences file.
		return getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE).getBoolean(KEY_ISRUNNING, false);
	}
	
	private void initPreferences() {
		prefs = getContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// With no stored start time this falls back to now, so a running flag without a start time
		// counts from zero.
		startTime = prefs.getLong(KEY_STARTTIME, System.currentTimeMillis());
		isRunning = prefs.getBoolean(KEY_ISRUNNING, false);
		if (isRunning) {
			startTimer(startTime);
		} else {
			// color gray, indicating no running timer
			setTextColor(getResources().getColor(R.color.timer_gray));
		}
	}

	public void startTimer(long startTime) {
		// set start time, used woth CountDownTimer and persisted in prefs
		this.startTime = startTime;
		// commit() writes synchronously, so the start time and flag are on disk before the timer
		// begins.
		prefs.edit().putLong(KEY_STARTTIME, startTime).commit();
		prefs.edit().putBoolean(KEY_ISRUNNING, true).commit();
		// color green, indicating a running timer
		setTextColor(getResources().getColor(R.color.timer_green));

		// There is one timer for all instances: the one of an older view (e.g. before a rotation)
		// is cancelled before it is replaced. A Long.MAX_VALUE duration means onFinish is never
		// reached in practice; onTick fires about every 1000 ms.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				long currentTime = System.currentTimeMillis();

				// Integer division drops milliseconds, giving whole elapsed seconds.
				long diffTime = ((currentTime - startTime) / 1000);

				CounterTextViewPlus.this.setText(String.valueOf(diffTime));

				long secs, mins, hours, days;

				long[] arr = { 0, 0, 0, 0 };

				// Splits the seconds into days, hours, minutes and seconds. For example, 3725 s
				// gives 5 s, 62 min, then 2 min, 1 h and 0 days, shown as "01:02:05".
				arr[3] = (diffTime >= 60) ? (diffTime % 60) : diffTime;
				diffTime /= 60;
				arr[2] = (diffTime >= 60) ? (diffTime % 60) : diffTime;
				diffTime /= 60;
				arr[1] = (diffTime >= 24) ? (diffTime % 24) : diffTime;
				diffTime /= 24;
				arr[0] = diffTime;

				secs = arr[3];
				mins = arr[2];
				hours = arr[1];
				days = arr[0];

				
				// By this point diffTime holds whole days, not seconds.
				Logg.v(TAG, "diffTime:" + diffTime + " secs:" + secs + " mins:" + mins + " hours:" + hours + " days:" + days);
				if (days > 0) {
					CounterTextViewPlus.this.setText(String.format("%d" + getContext().getResources().getString(R.string.day_abbr) + " %02d:%02d:%02d", days, hours, mins, secs));
				} else if (hours > 0) {
					CounterTextViewPlus.this.setText(String.format("%02d:%02d:%02d", hours, mins, secs));
				} else {
					CounterTextViewPlus.this.setText(String.format("%02d:%02d", mins, secs));
				}

			}

			@Override
			public void onFinish() {
				CounterTextViewPlus.this.setText(R.string.parkme_parkdauer_time);
			}
		};

		mTimer.start();
	}

	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// color gray, indicating no running timer
		setTextColor(getResources().getColor(R.color.timer_gray));
		setText(R.string.parkme_parkdauer_time);
		prefs.edit().putBoolean(KEY_ISRUNNING, false).commit();
	}
}
