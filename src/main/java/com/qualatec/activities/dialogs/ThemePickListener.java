/*
 * Handles a pick in the theme list. The theme at the picked index is shown by its title on the
 * theme button and stored as the button's tag and the owner's theme. The button is refreshed
 * through updateThemeButton, and the theme dialog closes. Unlike the category list, the picked
 * index maps straight into owner.themes with no offset.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;

final class ThemePickListener implements DialogInterface.OnClickListener {
	final NotebookEditDialog owner;

	ThemePickListener(NotebookEditDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
    {
        RelativeLayout layout = (RelativeLayout)owner.view.findViewById(R.id.btn_select_theme);
        QualatecApplication app = QualatecApplication.getInstanceLegacy();
        ((TextView)layout.findViewById(R.id.button_text)).setText(app.getThemeTitle((String)owner.themes.get(which)));
        layout.setTag(owner.themes.get(which));
        owner.theme = (String)owner.themes.get(which);
        owner.updateThemeButton();
        owner.themeDialog.cancel();
    }
}
