/*
 * Shows a checkable list of string options taken from the launch intent and lets the user tick
 * several. The "options" extra supplies the rows and the "values" extra the ones ticked at start.
 * The done button's listener gets the list view and options so it can read the choice, and cancel
 * has its own listener.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.qualatec.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectFragment extends QualatecFragment {
  static String TAG = "MultiSelectFragment";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.multi_select_fragment, container, false);
    setupDialog(rootView);
    return rootView;
  }

  @Override
  protected final void setupDialog(View rootView) {
    super.setupDialog(rootView);
    Intent data = getLaunchIntent();

    ListView optionsView = (ListView) rootView.findViewById(R.id.options);

    ArrayList<String> values = data.getStringArrayListExtra("values");
    // options must be present, as the adapter and the lookups below use it directly.
    final List<String> options = data.getStringArrayListExtra("options");
    optionsView.setFocusable(true);
    optionsView.setItemsCanFocus(true);
    optionsView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    optionsView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, options));

    if(values != null && !values.isEmpty()) {
      for(String value : values) {
        // Values not found among the options are skipped; example: options A, B, C with values C,
        // X tick only row 2.
        int index = options.indexOf(value);
        if(index >= 0) {
          optionsView.setItemChecked(index, true);
        }
      }
    }
    View controls = rootView.findViewById(R.id.done_cancel);
    Button doneButton = (Button) controls.findViewById(R.id.done_button);
    doneButton.setOnClickListener(new MultiSelectDoneListener(this, optionsView, options));

    Button cancelButton = (Button) controls.findViewById(R.id.revert_button);
    cancelButton.setOnClickListener(new MultiSelectCancelListener(this));
  }
}
