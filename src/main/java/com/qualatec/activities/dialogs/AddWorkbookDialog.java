/*
 * Shows a create-or-edit notebook dialog with a name field and a grid of color themes. The theme
 * field holds the chosen theme: the grid writes it on a tap and the save button reads it. Save
 * creates the notebook when none was given, sets its name and theme, adds its uuid to the user's
 * notebook list and commits, then opens a new notebook and syncs. An edit dialog also gets a
 * Delete button.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.HomeActivity;
import com.qualatec.dao.Transaction;
import com.qualatec.model.Block;
import com.qualatec.model.Type;
import com.qualatec.util.BaseListAdapter;
import com.qualatec.util.Procedure;
import com.qualatec.util.StringUtils;
import com.qualatec.util.widgets.SpringDeleteDialog;

import java.util.List;

public class AddWorkbookDialog {
	private HomeActivity context;
	private Block workbook;
    private View layout;
    private String theme;

	public AddWorkbookDialog(HomeActivity context) {
		this(context, null);
	}

	public AddWorkbookDialog(HomeActivity context, Block workbook) {
		this.context = context;
		this.workbook = workbook;
	}

	public Dialog show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(workbook != null ? "Edit Notebook" : "Add a new Notebook");

		List<String> colorList = QualatecApplication.get().getSelectableWorkbookColorNames();

        // Editing keeps the notebook's stored theme, which may be null. A new notebook starts on
        // the first color, or on null when there are none; for example, colors [a, b] give a.
        theme = workbook != null ? (String) workbook.get("theme") : colorList.size() > 0 ? colorList.get(0) : null;
		layout = context.getLayoutInflater().inflate(R.layout.add_workbook, null, false);
        // The layout field must be set before createThemeGrid runs, because it looks up the grid
        // in that layout.
        createThemeGrid();
		EditText name = (EditText) layout.findViewById(R.id.workbookName);
		if (workbook != null) 
			name.setText(workbook.name);
		builder.setView(layout);
		builder.setPositiveButton(context.getResources().getString(R.string.save), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						EditText nameSeter = (EditText) layout.findViewById(R.id.workbookName);
						String name = nameSeter.getText().toString();
						// An empty name saves nothing.
						if (!StringUtils.isEmpty(name)) {
							Transaction tx = context.startTransaction();
							// Captured before the next line fills workbook, so only a new notebook
							// leads to navigation.
							boolean nav = workbook == null;
							try {
								workbook = workbook != null ? workbook : tx.create(Type.Workbook);
								tx.set(workbook, "name", name);
                                tx.set(workbook, "theme", theme);
								// Adds the uuid to the user's list on both create and edit.
								tx.add(QualatecApplication.get().getCurrentUser().getSystemData(), "workbooks", workbook.uuid);
								tx.commit();
							} catch (Exception e) {
								// After an abort workbook may still point to the uncommitted
								// block, so the steps below are skipped.
								tx.abort();
								dialog.cancel();
								return;
							}
							dialog.cancel();
							if (nav)
								context.showStuff(workbook.uuid);
							context.sync();
						}
					}
				});

		builder.setNegativeButton(context.getResources().getString(R.string.cancel), 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		if (workbook != null) {
			builder.setNeutralButton("Delete", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int which) {
					// When the delete dialog finishes, this dialog is cancelled.
					SpringDeleteDialog.showDelete(context, null, null, workbook.uuid, new Procedure() {
						public void run() {
							dialog.cancel();
						}
					});
				}
			});
		}
        		
		Dialog dialog = builder.create();
		context.show(dialog);
		// Focus and keyboard go to the name field only for a new notebook, after the dialog is
		// shown.
		if (workbook == null) {
			name.requestFocus();
			context.showKeyboard(name);
		}
		return dialog;
	}

    private void createThemeGrid() {
        final GridView themeGrid = (GridView) layout.findViewById(R.id.themeGrid);

		int width = layout.getResources().getDisplayMetrics().widthPixels;
		int height = layout.getResources().getDisplayMetrics().heightPixels;

		final List<String> colorNames = QualatecApplication.get().getSelectableWorkbookColorNames();

        // Handed to the color lookups; when run, it rebuilds the whole grid, and runOnUiThread
        // lets it be run from any thread.
        final Procedure onMissingThemeCallback = new Procedure() {
            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createThemeGrid();
                    }
                });
            }
        };

        BaseListAdapter<String> adapter = new BaseListAdapter<String>(context, colorNames, R.layout.workbook_theme_item, true){

            @Override
            protected void inflate(int position, String theme, View view){
                // A color of 0 is treated as no color, and a pattern image is set only when a URL
                // comes back.
                View box = view.findViewById(R.id.theme);

                //rgb
                if (QualatecApplication.get().getWorkbookColor(theme, onMissingThemeCallback)!=0)
                    box.setBackgroundColor(QualatecApplication.get().getWorkbookColor(theme, onMissingThemeCallback));

                //image
                String imgUrl = QualatecApplication.get().getWorkbookColorPatternUrl(theme, onMissingThemeCallback);
                if (imgUrl!=null)
                    QualatecApplication.get().getImageLibrary().setBitmap(context, box, imgUrl);

                // A cell is highlighted when it matches the chosen theme, or when it is first and
                // no theme is chosen. For example, editing a notebook with a null theme highlights
                // cell 0, though theme stays null until a tap.
                selectThemeBox(view, theme.equals(AddWorkbookDialog.this.theme) || AddWorkbookDialog.this.theme == null && position == 0);
            }
        };

        themeGrid.setAdapter(adapter);
		themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped theme for the save button, then repaints every child cell and
                // highlights the tapped index.
                theme = colorNames.get(position);
                for(int i = 0; i < themeGrid.getChildCount(); i++) {
                    View selectedView = themeGrid.getChildAt(i);
                    selectThemeBox(selectedView, i == position);
                }
			}
		});
      }

    /**
     * A null view is ignored.
     */
    private void selectThemeBox(View view, boolean selected) {
        if (view != null)
            view.setBackgroundColor(context.getResources().getColor(selected ? R.color.active : R.color.workbookUnSelected));
    }
}
