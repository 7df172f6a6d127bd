/*
 * Applies a font chosen in the layout. When the view is inflated with attributes, it reads the
 * customFont attribute and hands the name to FontCache, which sets the typeface.
 */
package com.melbevan.fordservice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melbevan.fordservice.R;
import com.melbevan.fordservice.util.FontCache;

/**
 * A TextView that takes its typeface from the asset named by its customFont attribute.
 */
public class TextViewPlus extends TextView {

	/**
	 * A view built in code gets no custom font, because there are no attributes to read.
	 */
	public TextViewPlus(Context context) {
		super(context);
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context, attrs);
	}

	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context, attrs);
	}

	private void setCustomFont(Context ctx, AttributeSet attrs) {
		// customFont is null when the layout does not set the attribute; that null is passed on to
		// FontCache as it is.
		TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
		String customFont = a.getString(R.styleable.TextViewPlus_customFont);
		FontCache.setCustomFont(this, ctx, customFont);
		// Recycled only after the font name has been read and used.
		a.recycle();
	}
}
