/*
 * Tab-bar button that stacks an icon above a label in a vertical layout, taking the icon, text,
 * colour and size from XML attributes before building its two child views. Selection changes the
 * label colour between the app theme colour and grey. In new-year mode the label is also hidden
 * while the tab is selected, so only the icon shows.
 */
package com.cyriro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.R;

public class BottomTabButton extends LinearLayout {
	TextView textView;
	ImageView img;
	private Drawable imageDrawable;
	private String text;
	private int textColor;
	private int textSize;
	private boolean isNewYear = false;

	/**
	 * Reads the styled attributes first, with black text and size 13 as defaults, and recycles the
	 * array before initView, which uses the copied fields.
	 */
	public BottomTabButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.BottomTabButton);
		imageDrawable = ta.getDrawable(R.styleable.BottomTabButton_topImage);
		text = ta.getString(R.styleable.BottomTabButton_text);
		textColor = ta.getColor(R.styleable.BottomTabButton_textColor,
				android.graphics.Color.BLACK);
		textSize = ta
				.getInt(R.styleable.BottomTabButton_textSize, 13);
		ta.recycle();
		initView();
	}

	public Drawable getImageDrawable() {
		return imageDrawable;
	}

	/**
	 * Visibility only changes on the next setSelected call, so call setSelected afterwards if the
	 * new mode should show at once.
	 */
	public void setNewYearAndImageDrawable(boolean isNewYear,
			Drawable imageDrawable) {
		this.isNewYear = isNewYear;
		this.imageDrawable = imageDrawable;
		img.setImageDrawable(imageDrawable);
	}

	public BottomTabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		setOrientation(VERTICAL);
		setGravity(Gravity.BOTTOM);
		setPadding(0, 0, 0, 6);
		// Zero height with weight 1 makes the icon fill whatever height the wrap-content label
		// leaves.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				0);
		layoutParams.weight = 1;
		img = new ImageView(getContext());
		img.setScaleType(ScaleType.FIT_CENTER);
		img.setLayoutParams(layoutParams);
		img.setImageDrawable(imageDrawable);
		addView(img);

		LayoutParams layoutParamsText = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParamsText.topMargin = 1;
		textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(layoutParamsText);
		textView.setText(text);
		textView.setTextColor(textColor);
		textView.setTextSize(textSize);
		textView.setTextColor(Color.parseColor("#9f9f9f"));
		addView(textView);
	}

	@Override
	public void setSelected(boolean selected) {
		// The label is toggled between the theme colour and grey here, and in new-year mode is
		// hidden while selected and shown again when deselected.
		img.setSelected(selected);
		if (selected) {
			textView.setTextColor(getResources().getColor(
					R.color.app_theme_color));
			if (isNewYear) {
				textView.setVisibility(GONE);
			}
		} else {
			textView.setTextColor(Color.parseColor("#9f9f9f"));
			if (isNewYear) {
				textView.setVisibility(VISIBLE);
			}
		}
		// Passing the call on keeps the layout's own selected state in step.
		super.setSelected(selected);
	}
}
