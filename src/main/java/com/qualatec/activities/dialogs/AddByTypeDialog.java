/*
 * Shows a dialog that lists the creatable types in a table. Tapping a row reads the Type stored in
 * that row's tag, starts the create flow for that type and closes the dialog.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.util.ActivityUtils;
import com.qualatec.model.Type;
import com.qualatec.util.IntentUtils;

import java.util.List;

public class AddByTypeDialog {
    private QualatecActivity context;

    public AddByTypeDialog(QualatecActivity context) {
        this.context = context;

    }

    public Dialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select type");

        View layout = context.getLayoutInflater().inflate(R.layout.select_type, null, false);

        LinearLayout typeList = (LinearLayout) layout.findViewById( R.id.type_list);

        List<Type> creatableTypes = ActivityUtils.getCreatableTypes();
        builder.setView(layout);

        // The dialog is built before the table is filled so the row listener can capture it and
        // cancel it after a pick.
        final AlertDialog typeSelectDialog =  builder.create();

        ActivityUtils.fillTypeSelectionTable(
                context, creatableTypes, typeList, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each row's tag must hold a Type, or this cast fails.
                        Type type = (Type)view.getTag();
                        IntentUtils.launchIntentForTypeCreate(context, type);
                        typeSelectDialog.cancel();
                    }
                });

        context.show(typeSelectDialog);
        // The dialog shown through the activity is the one returned to the caller.
        return typeSelectDialog;
    }
}
