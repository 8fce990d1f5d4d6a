/*
 * Keeps the cached widget name in step with a text field. After each edit, the field's full
 * current text is written to prefCache under widget_name_ plus the owner's widget id.
 */
package com.qualatec.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class WidgetNameWatcher implements TextWatcher {
    final BaseWidgetConfigure owner;
    final EditText editor;

    WidgetNameWatcher(BaseWidgetConfigure theCfg, EditText editor) {
        owner = theCfg;
        this.editor = editor;
    }

    /**
     * Required by TextWatcher; only afterTextChanged acts.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Update the chosen name
        BaseWidgetConfigure.prefCache.put("widget_name_" + owner.widgetId, editor.getText().toString());
    }
}
