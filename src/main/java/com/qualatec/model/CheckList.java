/*
 * Checklist block whose subtitle counts its "items" list, such as "3 items"; a missing list gives
 * "0 items".
 */
package com.qualatec.model;

public class CheckList extends Block {
    public CheckList(Type type) {
        super(type);
    }

    @Override
    public String getSubtitle() {
        return getItemCount() + " items";
    }

    @Override
    public int getItemCount() {
        return size("items");
    }
}
