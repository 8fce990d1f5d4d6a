/*
 * Edits a text value with a single-choice list of options, both taken from the launch intent's
 * label, value and options extras. Picking an item, saving and reverting are handled by listener
 * classes, and the first two receive the text field.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.R;

import java.util.List;

public class ComboBoxFragment extends QualatecFragment {
  static String TAG = "ComboBoxFragment";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.combo_box_fragment, container, false);
    setupDialog(v);
    return v;
  }

  @Override
  protected final void setupDialog(View v) {
    super.setupDialog(v);

    final Intent intent = getLaunchIntent();

    TextView label = (TextView) v.findViewById(R.id.label);
    final EditText textField = (EditText) v.findViewById(R.id.text);
    final ListView options = (ListView) v.findViewById(R.id.options);

    label.setText(intent.getStringExtra("label"));
    String value = intent.getStringExtra("value");
    final List<String> optionList = intent.getStringArrayListExtra("options");

    options.setFocusable(true);
    options.setItemsCanFocus(true);
    // Single-choice mode lets setItemChecked mark the current value.
    options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    options.setAdapter(new ArrayAdapter<String>(getActivity(),
        android.R.layout.simple_list_item_single_choice, optionList));
    options.setOnItemClickListener(new ComboItemClickListener(this, textField));

    // A non-empty starting value fills the field and checks the matching option; indexOf yields -1
    // when the value is not among the options.
    if (!TextUtils.isEmpty(value)) {
      textField.setText(value);
      int index = optionList.indexOf(value);
      options.setSelection(index);
      options.setItemChecked(index, true);
    }

    // The done and revert buttons are looked up inside the shared done_cancel container.
    View doneCancel = v.findViewById(R.id.done_cancel);
    Button doneButton = (Button) doneCancel.findViewById(R.id.done_button);
    doneButton.setOnClickListener(new ComboSaveClickListener(this, textField));
    Button revertButton = (Button) doneCancel.findViewById(R.id.revert_button);
    revertButton.setOnClickListener(new ComboCancelClickListener(this));
  }
}
