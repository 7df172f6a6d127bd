/*
 * Shows multi-line text as one TextViewPlus per line, stacked in this layout. Lines whose first
 * non-blank character matches the bullet_point string get a hanging indent, so wrapped lines line
 * up after the bullet. setText replaces all earlier children, and the int overload resolves a
 * string resource first.
 */
package com.melbevan.fordservice.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.util.Logg;

public class SelfIndentLinearLayout extends LinearLayout {

	private final String TAG = this.getClass().getSimpleName().toString();

	public SelfIndentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String text) {
		this.removeAllViews();

		// Splits on both \n and \r\n. String.split drops trailing empty lines, while blank lines
		// in the middle become empty text views.
		String lines[] = text.split("\\r?\\n");

		for (String s : lines) {

			// Checking for blank text first keeps substring from failing on an empty line.
			if (!s.trim().isEmpty() && s.trim().substring(0, 1)
					.equalsIgnoreCase(getContext().getResources().getString(R.string.bullet_point))) {
				Logg.v(TAG, "YES, bullet point");
				TextViewPlus tv = new TextViewPlus(getContext());
				// Wrapped lines are indented past the bullet and the space after it.
				SpannableString bulletLine = new SpannableString(s.trim());
				// The first line has no indent. Later lines are indented by the width of the
				// bullet plus a space, measured with this view's own paint so it matches the drawn
				// text.
				bulletLine.setSpan(new LeadingMarginSpan.Standard(0, (int) tv.getPaint().measureText(
						getContext().getResources().getString(R.string.bullet_point) + " ")),
						0, bulletLine.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv.setText(bulletLine);
				addView(tv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			} else {
				Logg.v(TAG, "NO, bullet point");
				TextViewPlus tv = new TextViewPlus(getContext());
				// Lines without a bullet keep their leading spaces, while bullet lines are
				// trimmed.
				tv.setText(s);
				addView(tv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

		}

	}

	public void setText(int text) {
		setText(getContext().getResources().getString(text));
	}

}
