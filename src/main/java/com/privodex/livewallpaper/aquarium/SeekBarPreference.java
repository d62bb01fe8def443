/*
 * Provides a dialog preference that edits an integer with a seek bar. The dialog shows a message,
 * the current number with an optional unit, and the bar. The dialog view is built in code, and the
 * bar starts from the persisted value when persisting is enabled. Otherwise it starts from the
 * value given through setValue or onSetInitialValue. The positive button is rewired so that a
 * press persists the progress, notifies the change listener and closes the dialog.
 */
package com.privodex.livewallpaper.aquarium;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private Context context;
	private String dialogMessage;
	private int maxValue;
	private TextView messageView;
	private SeekBar seekBar;
	private String unitText;
	private int value = 0;
	private int defaultValue;
	private TextView valueView;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// 把属性读取出来,以备后用
		int dialogMessageId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "dialogMessage", 0);
		if (dialogMessageId == 0) {
			dialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
		} else {
			dialogMessage = this.context.getString(dialogMessageId);
		}

		int unitTextId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
		if (unitTextId == 0) {
			unitText = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		} else {
			unitText = this.context.getString(unitTextId);
		}

		// With no max attribute the bar runs from 0 to 100, and with no defaultValue attribute the
		// persisted fallback is 0.
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	/**
	 * Before the dialog view exists, the value is only stored and applied to the bar when the view
	 * is bound.
	 */
	public void setValue(int value) {
		this.value = value;
		if (seekBar != null) {
			seekBar.setProgress(value);
		}
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);

		seekBar.setMax(maxValue);
		seekBar.setProgress(value);
	}

	@Override
	public void onClick(View v) {
		if (shouldPersist()) {
			persistInt(seekBar.getProgress());
		}
		// The change listener fires even when persisting is off, so the settings screen still
		// receives the new value.
		callChangeListener(seekBar.getProgress());
		getDialog().dismiss();
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		// 创建一个TextView来显示对话框消息
		messageView = new TextView(context);

		if (dialogMessage != null) {
			messageView.setText(dialogMessage);
		}
		layout.addView(messageView);

		// 创建一个TextView来显示进度值
		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(32);
		params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(valueView, params);

		// 创建SeekBar
		seekBar = new SeekBar(context);
		// The value view already exists when the listener is attached, so progress callbacks from
		// setProgress below can update it.
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// 设置进度
		if (shouldPersist()) {
			value = getPersistedInt(defaultValue);
		}

		seekBar.setMax(maxValue);
		seekBar.setProgress(value);

		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		String t = String.valueOf(value);
		// Shows the number with the unit after a space, e.g. 20 with unit "%" shows "20 %", or
		// just "20" when no unit is set.
		valueView.setText(unitText == null ? t : t + " " + unitText);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		if (restore) {
			// When restoring, the value comes from storage, or is 0 if the preference does not
			// persist. Otherwise it takes the given default, which must be an Integer.
			value = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		} else {
			value = (Integer) defaultValue;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}

	@Override
	public void showDialog(Bundle state) {
		super.showDialog(state);
		// The button exists only after super.showDialog has shown the dialog, and replacing its
		// listener keeps the dialog from being dismissed through the default positive path.
		Button button = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
		button.setOnClickListener(this);
	}
}
