/*
 * TagNode variant whose tag name is "ul".
 */
package com.qualatec.util.html;

final class UlTagNode extends TagNode {
    @Override // com.qualatec.util.html.TagNode
    protected final String tagName() {
        return "ul";
    }
}
