/*
 * Lets the user pick one item type from a table built by ActivityUtils.fillTypeSelectionTable,
 * passes the choice to onSelect and then closes the dialog. Without counts it offers the creatable
 * types plus BaseDataType. With counts it keeps only those of these types whose count is above
 * zero, with the highest count first.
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
import com.qualatec.util.UnaryProcedure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SelectTypeDialog {
	private QualatecActivity context;
	private UnaryProcedure<Type> onSelect;
	private Map<Type, Integer> typeCounts; 
	
	public SelectTypeDialog(QualatecActivity context, Map<Type, Integer> typeCounts, UnaryProcedure<Type> onSelect) {
		this.context = context;
		this.onSelect = onSelect;
		this.typeCounts = typeCounts;
	}
	
	public Dialog show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Select type");
        
        View layout = context.getLayoutInflater().inflate(R.layout.select_type, null, false);
        final LinearLayout typeList = (LinearLayout) layout.findViewById(R.id.type_list);
        List<Type> types = ActivityUtils.getCreatableTypes();
        // The list returned by getCreatableTypes is changed in place, so it must be modifiable.
        types.add(Type.BaseDataType);
        if (typeCounts != null) {
        	List<Type> newTypes = new ArrayList<Type>();
        	for (Map.Entry<Type, Integer> entry : typeCounts.entrySet()) {
        		// Only map keys are scanned, so types missing from the map are dropped along with
        		// zero counts.
        		if (entry.getValue() > 0 && types.contains(entry.getKey())) {
        			newTypes.add(entry.getKey());
        		}
        	}
        				
	        	Collections.sort(newTypes, new Comparator<Type>() {
				@Override
				public int compare(Type t1, Type t2) {
					int c1 = typeCounts.containsKey(t1) ? typeCounts.get(t1) : 0;
					int c2 = typeCounts.containsKey(t2) ? typeCounts.get(t2) : 0;
					
					// Sorts by count, highest first: counts 5, 2 and 7 give the order 7, 5, 2.
					// Equal counts return 0 and keep the map's iteration order.
					return c1 > c2 ? -1 
							: c2 > c1
							?  1
							: 0;
				}
	    			
	    		});
	        
        	types = newTypes;
        }
        
        builder.setView(layout);
        
        // The dialog is created before the table is filled so that each type's click listener can
        // close it.
        final AlertDialog typeSelectDialog = builder.create();
        
        ActivityUtils.fillTypeSelectionTable(context, types, typeList, typeCounts, new View.OnClickListener() {
    		public void onClick(View v) {
    			// The clicked view must carry its Type as its tag.
    			Type type = (Type)v.getTag();
    			onSelect.run(type);
    			typeSelectDialog.cancel();
    		}
    	});
        
        context.show(typeSelectDialog);
        
        return typeSelectDialog;
	}
}
