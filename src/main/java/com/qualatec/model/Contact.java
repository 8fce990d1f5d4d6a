/*
 * Contact block whose subtitle comes from its "contactInfo" list. It uses the first Address
 * entry's "text", else the first Phone entry's "number", else the stored subtitle, matching
 * entries on "_typeName" through selectSingle. A matched entry without that field yields null
 * rather than falling back.
 */
package com.qualatec.model;

public class Contact extends Block {

    public Contact(Type t) {
        super(t);
    }

    @Override
    public String getSubtitle() {
        String subtitle;

        Block b = getAddress();
        if (b != null) {
            subtitle = b.getString("text");
        } else {
            b = getPhone();
            if (b != null) {
                subtitle = b.getString("number");
            } else
                subtitle = super.getSubtitle();
        }

        return subtitle;
    }

    public Block getAddress() {
        return (Block) selectSingle("contactInfo", "_typeName", "Address");
    }

    public Block getPhone() {
        return (Block) selectSingle("contactInfo", "_typeName", "Phone");
    }
}
