/*
 * Takes the address and phone header text from the first contactInfo entry with the matching type
 * name, and uses the address as the subtitle.
 */
package com.qualatec.models.block;

public class ContactBlock extends Block {
    public ContactBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getHeaderText(String ns) {
        // Other namespaces, or a missing address or phone entry, fall through to the base header
        // text.
        if (ns.equals("address")) {
            Block addr = (Block) getFirst("contactInfo", "_typeName", "Address");
            if (addr != null)
                return addr.getStringOrEmpty("text");
        } else if (ns.equals("phone")) {
            Block num = getPhone();
            if (num != null)
                return num.getStringOrEmpty("number");
        }
        return super.getHeaderText(ns);
    }

    @Override public final String getSubtitle2() {
        String address = getHeaderText("address");
        // An empty address falls back to the base subtitle.
        return address.length() > 0 ? address : super.getSubtitle2();
    }

    public final Block getPhone() {
        return (Block) getFirst("contactInfo", "_typeName", "Phone");
    }
}
