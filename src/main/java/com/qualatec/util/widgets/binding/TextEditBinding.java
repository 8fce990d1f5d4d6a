/*
 * Edits one string property in place by swapping a read-only TextView for an EditText. The
 * EditText starts hidden. edit() shows it filled with the stored value and opens the keyboard.
 * Losing focus or pressing the done action saves the text and restores the TextView. Edit mode is
 * not a flag but the EditText's visibility.
 */
package com.qualatec.util.widgets.binding;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;

public class TextEditBinding extends BaseTextViewBinding {

	private EditText editText;

	public TextEditBinding(QualatecActivity context, Block block,
			String property, TextView textView, EditText editText) {
		// No row is passed, so visibility changes apply to the TextView itself. Marking the
		// binding primary makes an empty value show the placeholder.
		super(context, block, property, null, textView);
		this.isPrimary(true);
		this.editText = editText;

		editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		editText.setVisibility(View.GONE);

		// Focus loss and the editor action can both fire for one edit. The second save() is a
		// no-op because the first one hides the EditText.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					save();
				}
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				save();
				return true;
			}
		});
	}

	@Override
	public void edit() {
		tv.setVisibility(View.GONE);
		editText.setText(getBlock().getString(property));
		editText.setVisibility(View.VISIBLE);
		editText.requestFocus();
		context.showKeyboard(editText);
	}

	@Override
	public boolean isEdit() {
		// Edit mode is read from visibility, so hiding the EditText is what ends it.
		return this.editText.getVisibility() == View.VISIBLE;
	}
	

	@Override
	public void save() {
		if (isEdit()) {
			// The order matters here. super.save() checks isEdit(), so the EditText has to stay
			// visible until after the base class has written the value.
			setValue(this.editText.getText().toString());
			super.save();
			editText.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
			context.hideKeyboard(editText);
		}
	}
}
