/*
 * A row widget that shows a name with a delete icon and, in CHECK mode, also a checkbox. It
 * reports delete clicks and check changes to optional listeners, passing itself and the current
 * name text. Each constructor first sets the type, if one is given, then inflates the layout, then
 * wires the events. init reads the type only once, so calling setType after construction does not
 * change which controls are visible.
 */
package com.altavio.photostudiohelper.work.checkingin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;

public class CanDeleteLinearlayout extends LinearLayout {

	private TextView name;
	private ImageView delete;
	private CheckBox checkBox;

	/**
	 * DELETE hides the checkbox. Only the two-argument public constructor can pick another type
	 * before init runs.
	 */
	private Type type = Type.DELETE;

	DeleteButtonClickListener deleteButtonClickListener;
	CheckChangeListener checkChangeListener;

	public enum Type {
		DELETE, CHECK
	}

	public CanDeleteLinearlayout(Context context) {
		super(context);
		init();
		initEvent();
	}

	private CanDeleteLinearlayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		initEvent();
	}

	public CanDeleteLinearlayout(Context context,Type type) {
		super(context);
		// Must be assigned before init, which reads it to decide whether the checkbox is shown.
		this.type=type;
		init();
		initEvent();
	}


	void init() {
		// The layout is inflated with no root and then added as a child, so its inner ids can be
		// found through this view's findViewById.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_candelete_layout, null);
		addView(view);
		name = (TextView) findViewById(R.id.name);
		delete = (ImageView) findViewById(R.id.delete);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		if (type == Type.CHECK) {
			checkBox.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
		} else {
			delete.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.GONE);
		}
	}

	void initEvent() {
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteButtonClickListener != null) {
					// The name is read at click time, so text set later through setText is what
					// the listener receives.
					deleteButtonClickListener.onDeleteButtonClick(CanDeleteLinearlayout.this, name.getText()
							.toString());
				}
			}
		});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkChangeListener != null) {
					checkChangeListener.onCheckChangeListener(CanDeleteLinearlayout.this, name.getText().toString(),
							isChecked);
				}
			}
		});
	}

	public void setText(CharSequence str) {
		name.setText(str);
	}

	public void setCheckBoxCheck(boolean isCheck) {
		// Changing the checked state from code also fires the check listener, because
		// CompoundButton notifies it whenever the state actually changes.
		checkBox.setChecked(isCheck);
	}

	public void setDeleteButtonClickListener(DeleteButtonClickListener deleteButtonClickListener) {
		this.deleteButtonClickListener = deleteButtonClickListener;
	}

	public void setCheckChangeListener(CheckChangeListener checkChangeListener) {
		this.checkChangeListener = checkChangeListener;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public interface DeleteButtonClickListener {
		void onDeleteButtonClick(CanDeleteLinearlayout can, String name);
	}

	public interface CheckChangeListener {
		void onCheckChangeListener(CanDeleteLinearlayout can, String name, boolean isChecked);
	}

}
