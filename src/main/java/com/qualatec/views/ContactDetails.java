/*
 * Fills the contact layout's table with label/value rows built from a contact block. Rows come in
 * a fixed order: contactInfo entries first, then menu URL, menu file, cuisines, neighborhood and
 * price. Most rows go through addRow with a Linkify mask, so addresses, phones, web links and
 * emails can be recognised. The menu file row is inflated from the form row layout directly
 * instead, so its long URL can be kept to one line with the middle ellipsized.
 */
package com.qualatec.views;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.model.Block;
import com.qualatec.model.Type;

import java.util.List;

public class ContactDetails extends BlockDetails {

	public ContactDetails(QualatecActivity context, Block block) {
		super(context, block);
		TableLayout tbl = (TableLayout) findViewById(R.id.bd_biz_table);

		List<Block> contactInfo = (List<Block>) block.get("contactInfo");

		if (contactInfo != null) {
			// Each entry yields at most one row, picked by its type. It is skipped when the field
			// that type shows (text, number or username) is empty, and entries of other types are
			// ignored.
			for (Block instance : contactInfo) {
				if (instance.isInstanceOf(Type.Address) && !TextUtils.isEmpty(instance.getString("text"))) {
					addRow(tbl, "Address", instance.getString("text").trim(), Linkify.MAP_ADDRESSES);
				} else if (instance.isInstanceOf(Type.Phone) && !TextUtils.isEmpty(instance.getString("number"))) {
					String phone = PhoneNumberUtils.formatNumber(instance.getString("number").trim());
					addRow(tbl, "Phone", phone, Linkify.PHONE_NUMBERS);
				} else if (instance.isInstanceOf(Type.Account) && !TextUtils.isEmpty(instance.getString("username"))) {
					// An account's label is its own type value, or Account when that is unset.
					// Only the Website and Email types get a link mask; every other type passes
					// -1.
					String type = instance.getString("type");
					if (type == null) {
						type = "Account";
					}
					int linkify = -1;
					if (type.equals("Website")) {
						linkify = Linkify.WEB_URLS;
					} else if (type.equals("Email")) {
						linkify = Linkify.EMAIL_ADDRESSES;
					}
					addRow(tbl, type, instance.getString("username").trim(), linkify);
				}
			}
		}
		
		addRowIfStringNotEmpty(block, "menuUrl", tbl, "Menu", Linkify.WEB_URLS);
		

		Block menuFile = block.getBlock("menuFile");
		if (menuFile != null) {
			View menuRow = getLayoutInflater().inflate(R.layout.form_row, null);
			TextView label = (TextView)menuRow.findViewById(R.id.form_row_label);
			TextView value = (TextView)menuRow.findViewById(R.id.form_row_value);
			label.setText("Menu File");
			value.setSingleLine(true);
			value.setEllipsize(TruncateAt.MIDDLE);
			String url = "http://files.example/"+menuFile.getString("key");
			value.setText(url);
			tbl.addView(menuRow);
		}
		
		
		List<String> cuisinesList = block.getStringList("cuisines");
		if (cuisinesList != null && !cuisinesList.isEmpty()) {
			// For example, cuisines [Thai, Vietnamese] becomes the single row Cuisine: Thai,
			// Vietnamese.
			String cuisines = TextUtils.join(", ", cuisinesList);
			addRow(tbl, "Cuisine", cuisines, -1);
		}

		addRowIfStringNotEmpty(block, "neighborhood", tbl, "Neighborhood", -1);
		
		addRowIfStringNotEmpty(block, "price", tbl, "Price", -1);
	}

	@Override
	protected int getLayout() {
		return R.layout.block_details_contact;
	}

}
