/*
 * Keeps a dropdown row's label and icon views so they are looked up once.
 */
package com.qualatec.adapters;

import android.widget.TextView;

import com.qualatec.views.SpringTextView;

final class DropdownViewHolder {
    TextView labelView;
    SpringTextView iconView;

    DropdownViewHolder() {
    }
}
