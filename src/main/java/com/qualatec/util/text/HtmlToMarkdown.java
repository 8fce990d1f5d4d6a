package com.qualatec.util.text;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.util.ObjectUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UnaryPredicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts HTML to Markdown: bold becomes *text*, italic becomes _text_, list items become
 * "* " or numbered lines, and links and images become [text](href "title").
 */
public class HtmlToMarkdown extends TextParser {

    /**
     * When strict, an unrecognised start tag throws HtmlNotSupportedException; otherwise it is
     * skipped and conversion continues.
     */
    private boolean isStrict;
    /**
     * Holds the raw text of each recognised tag that was only converted approximately, such as a
     * tag carrying attributes.
     */
    private List<String> warnings = new ArrayList<String>();

    public HtmlToMarkdown(String text, boolean isStrict) {
        super(text);
        this.isStrict = isStrict;
    }

    public HtmlToMarkdown(String text) {
        this(text, true);
    }

    public List<String> getWarnings() {
        return warnings;
    }

    public String toMarkdown() throws HtmlNotSupportedException {
        if (text == null) return null;
        // Each handler returns the index of the last character it consumed; the loop's i++ then
        // steps past it, and a result not beyond i leaves the loop to advance one character.
        for (int i = 0; i < getSourceLength(); i ++) {
            if (isEndTag(i)) {
                int newPosition = endTag(i);
                if (newPosition > i) i = newPosition;
            } else if (isStartTag(i)) {
                int newPosition = startTag(i, currentNode);
                if (newPosition > i) i = newPosition;
            } else {
                int newPosition = eatText(i, currentNode);
                if (newPosition > i) i = newPosition;
            }
        }
        // The tree is rewritten before rendering so that bold and italic markers never wrap
        // paragraphs, breaks or lists.
        rewriteTree(root); 
        return root.toString();
    }

    /**
     * Formatting nodes whose content cannot carry inline markers are pushed below that content,
     * and then every child is visited recursively.
     */
    protected void rewriteTree(Node node) {
        // Do nothing if no children.
        if (!node.hasChildren()) return;

        // A formatting node whose children can't all be formatted gets pushed down below its children.
        Node toLoop = node;
        if (isFormattingNode(node) && !childrenSupportFormatting(node)) {

            // Flip 1:1
            if (node.getChildren().size() == 1) {
                // With a single child, the formatting node and its child swap places, so
                // <b><p>x</p></b> becomes <p><b>x</b></p>.
                Node newFormattingNode = flipParentForChild(node);
                toLoop = newFormattingNode;
            }

            // If the parent only holds this node, move the node's children up into the parent.
            else if (node.getParent() != null && node.getParent().getChildren().size() == 1) {
                // Take all the node's children and put them in the parent.
                for (Node newNode : node.getChildren()) {
                    node.getParent().add(newNode);
                }
                node.getParent().getChildren().remove(node);

                // Now give each of the parent's children a copy of the formatting node.
                for (Node child : new ArrayList<Node>(node.getParent().getChildren())) {
                    // If it has children put the copy between it and its children.
                    if (child.hasChildren()) {
                        // A child that has its own children gets the copy inserted between itself
                        // and those children.
                        insertNodeIntoTree(child, node.create());
                    } else {
                        // Else add it under the child and flip them.
                        if (supportFormatting(child)) {
                            child.add(node.create());
                           flipParentForChild(child);
                        }
                    }
                }
                // The parent now holds the rewritten children, so the recursion continues from
                // there.
                toLoop = node.getParent();
            }

            // Else replace the node with a plain node and give each child its own copy of the formatting node.
            else {
                // We want to loop over the parent.
                Node parent = new Node();
                toLoop = parent;
                parent.parent = node.parent;
                // A plain node takes the formatting node's place, so the old node drops out of the
                // tree; node.parent must be non-null here.
                parent.parent.replaceChildWith(node, parent);
                for (Node child : node.getChildren()) {
                    // For each of these children duplicate the current node.
                    Node newNode = node.create();
                    // If the child supports formatting and all of it's children do...
                    if (supportFormatting(child) && childrenSupportFormatting(child)) {
                        // add the copy to the new parent.
                        parent.add(newNode);
                        // Put the child under the copy.
                        newNode.add(child);
                    } else {
                        // Otherwise insert it between the node and it's current child.
                        insertNodeIntoTree(child, newNode);
                        // Add the child to the new parent.
                        parent.add(child);
                    }
                }
            }
        }

        // Rewrite the children too.
        List<Node> toIterate = new ArrayList<Node>(toLoop.getChildren());
        // The loop iterates over a copy because rewriteTree restructures the child lists while it
        // runs.
        for (Node child : toIterate) {
            rewriteTree(child);
        }
    }

    /**
     * Flips the node for it's only child.
     * @param parent The parent who has only one child.
     * @return The former child, now the parent.
     */
    protected Node flipParentForChild(Node parent) {
        // The swap only works with exactly one child; otherwise it would be unclear which node
        // moves up.
        if (parent.getChildren().size() != 1)
            throw new IllegalArgumentException("Must have one and only one child to call flipParentForChild");
        // Move the child up into the parent's place.
        Node currentNode = parent.getChild(0);
        currentNode.parent = parent.parent;
        currentNode.parent.replaceChildWith(parent, currentNode);
        // The parent links have to be set before children are re-added so that the old parent ends
        // up under its former child.
        parent.parent = currentNode;
        // Move all the child's children to be the children of the former parent.
        parent.children = new ArrayList<Node>();
        for (Node child : currentNode.children) {
            parent.add(child);
        }
        // Make the former parent the child's only child.
        currentNode.children = new ArrayList<Node>();
        currentNode.add(parent);
        return currentNode;
    }

    /**
     * Put's toInsert between node and node's children.
     *
     * @param node The current node.
     * @param toInsert The node to insert.
     */
    protected void insertNodeIntoTree(Node node, Node toInsert) {
        // Move all the current node's children to be the children of the inserted node.
        for (Node child : node.getChildren()) {
            toInsert.add(child);
        }
        // The list is replaced rather than cleared because toInsert may still share child
        // references while they are being moved.
        node.children = new ArrayList<Node>();
        // Make the inserted node the current node's only child.
        node.add(toInsert);
    }

    protected boolean isFormattingNode(Node n) {
        return n instanceof Bold || n instanceof Italic;
    }

    /*
    Things that don't support formatting
    Paragraph
    Break
    Lists
    */
    protected boolean supportFormatting(Node n) {
        // These nodes produce line breaks or list markers, which cannot sit inside *...* or _..._.
        return !(
                n instanceof Paragraph ||
                        n instanceof Break     ||
                        n instanceof Li ||
                        n instanceof Ul ||
                        n instanceof Ol
        );
    }

    /**
     * Checks recursively and stops at the first descendant that cannot take formatting; a node
     * with no children passes.
     */
    protected boolean childrenSupportFormatting(Node n) {
        boolean puredFormatting = true;
        for (Node child : n.getChildren()) {
            puredFormatting = supportFormatting(child) && childrenSupportFormatting(child);
            if (!puredFormatting) {
                break;
            }
        }
        return puredFormatting;
    }

    /**
     * Collects characters up to the next start tag into a new Text node, decoding entities such as
     * &amp; and dropping '\r'.
     */
    private int eatText(int start, Node parentNode) {
        Text text = new Text();
        if (parentNode != null)
            parentNode.add(text);

        StringBuilder specialCode = null;

        int i = start;
        while (i < getSourceLength()) {

            if (isStartTag(i)) {

                if (specialCode != null)
                    text.text.append(specialCode);

                // Returns the index before the '<' so that the main loop's increment lands on the
                // tag.
                return i - 1;
            } else {
                char c = getSourceChar(i);
                if (c == '\r') { /* ignore */ }

                else if (specialCode != null) {
                    // A second '&' before ';' flushes the pending text verbatim and starts a new
                    // entity.
                    if (c == '&') {
                        text.text.append(specialCode);
                        specialCode = new StringBuilder("&");
                    }
                    else if (c == ';') {
                        specialCode.append(c);
                        Character specialChar = StringUtils.htmlCodeToCharacter(specialCode.toString());
                        if (specialChar != null) {
                            text.text.append(specialChar);
                            specialCode = null;
                        } else {
                            // An unrecognised entity is kept literally, including its ';'.
                            text.text.append(specialCode.toString());
                            specialCode = null;
                        }
                    }
                    else specialCode.append(c);
                }
                else {
                    if (c == '&') specialCode = new StringBuilder("&");
                    else text.text.append(c);
                }
                i ++;
            }
        }

        // An entity that is still unterminated at the end of the input is emitted as raw text.
        if (specialCode != null)
            text.text.append(specialCode);

        return i;
    }

    private void addWarningForCurrentTag(int start) {
        String tag = stringEndingWith(start, ">");
        warnings.add(tag);
    }

    private int startTag(int start, Node parentNode) throws HtmlNotSupportedException {
        if (nextMatches(start, "<br")) {
            // <br> adds a leaf and does not change currentNode, so no closing tag is expected for
            // it.
            parentNode.add((Node) new Break());
        }

        // Horizontal rule maps to a new line.
        else if (nextMatches(start, "<hr")) {
            addWarningForCurrentTag(start);
            parentNode.add((Node) new Break());
        }

        // Divs and paragraphs become paragraphs; ones with other attributes get a warning.
        else if (nextMatches(start, "<div>", "<p>", "<div style=\"text-align: left;\">")) {
            // The exact forms take no warning; the bare left-align style matches the default
            // anyway.
            parentNode.add(currentNode = new Paragraph());
        } else if (nextMatches(start, "<div", "<p ")) {
            addWarningForCurrentTag(start);
            parentNode.add(currentNode = new Paragraph());
        }

        // add an italic or bold node.
        else if (nextMatches(start, "<b>", "<strong>")) {
            parentNode.add(currentNode = new Bold());
            return findNext(start, '>');
        } else if (nextMatches(start, "<b ", "<strong", "<h1", "<h2", "<h3", "<h4", "<h5", "<h6")) {
            addWarningForCurrentTag(start);
            parentNode.add(currentNode = new Bold());
            return findNext(start, '>');
        }

        else if (nextMatches(start, "<i>", "<em>", "<cite>")) {
            parentNode.add(currentNode = new Italic());
            return findNext(start, '>');
        } else if (nextMatches(start, "<i ", "<em ", "<cite")) {
            addWarningForCurrentTag(start);
            parentNode.add(currentNode = new Italic());
            return findNext(start, '>');
        }

        else if (nextMatches(start, "<blockquote")) {
            // A blockquote becomes a paragraph holding an italic node, and the italic node becomes
            // currentNode; its close tag therefore pops back past both nodes.
            addWarningForCurrentTag(start);
            parentNode.add(currentNode = new Paragraph());
            Node italicContent = new Italic();
            currentNode.add(italicContent);
            currentNode = italicContent;
            return findNext(start, '>');
        }

        // We need to see if they are italic or bold using style
        else if (nextMatches(start, "<span style=\"font-style: italic;")) {
            parentNode.add(currentNode = new Italic());
            return findNext(start, '>');
        }
        else if (nextMatches(start, "<span style=\"font-weight: bold;")) {
            parentNode.add(currentNode = new Bold());
            return findNext(start, '>');
        }
        else if (nextMatches(start, "<span")) {
            addWarningForCurrentTag(start);
            // Unknown spans still push a plain node, so that their matching </span> pops the
            // correct level.
            parentNode.add(currentNode = new Node());
            return findNext(start, '>');
        }

        else if (nextMatches(start, "<ul")) {
            if (!nextMatches(start, "<ul>")) {
                addWarningForCurrentTag(start);
            }
            parentNode.add(currentNode = new Ul());
            return findNext(start, '>');
        } else if (nextMatches(start, "<ol")) {
            if (!nextMatches(start, "<ol>")) {
                addWarningForCurrentTag(start);
            }
            parentNode.add(currentNode = new Ol());
            return findNext(start, '>');
        } else if (nextMatches(start, "<li")) {
            if (!nextMatches(start, "<li>")) {
                addWarningForCurrentTag(start);
            }
            parentNode.add(currentNode = new Li());
            return findNext(start, '>');
        }

        else if (nextMatches(start, "<img ")) {
            String href = getAttribute(start, "src");
            if (href == null) {
                Log.e("HtmlToMarkdown", "Error parsing an <img> tag without an src. Skipping it.");
            } else {
                String title = getAttribute(start, "title");
                // An <img> has no content, so currentNode stays where it is whether or not the
                // tag is self-closing.
                parentNode.add(new Img(href, title));
            }
        }

        else if (nextMatches(start, "<a ")) {
            String href = getAttribute(start, "href");
            if (href == null) {
                Log.e("HtmlToMarkdown", "Error parsing an <a> tag without an href. Skipping it.");
                parentNode.add(currentNode = new Node());
            } else {
                String title = getAttribute(start, "title");
                parentNode.add(currentNode = new Anchor(href, title));
            }
        }

        else if (nextMatches(start, "<font", "<iframe", "<tt", "<pre", "<noframes", "<body", "<html", "<head", "<script", "<style", "<u>", "<u ", "<meta ")) {
            addWarningForCurrentTag(start);
            // Unsupported tags push a transparent node so their text is kept and their end tag can
            // pop it; a script or stylesheet is no text, so its source is skipped up to the end tag.
            parentNode.add(currentNode = new Node());
            if (nextMatches(start, "<script", "<style")) {
                int end = start;
                while (end < getSourceLength() && !nextMatches(end, "</script>", "</style>")) {
                    end++;
                }
                return end - 1;
            }
        }

        else if (isStrict) {
            throw new HtmlNotSupportedException(stringEndingWith(start, ">"));
        }

        return findNext(start, '>');
    }

    private String getAttribute(int start, String attributeName) {
        int end = findNext(start, '>');
        // Only double-quoted attributes in all-lower or all-upper case are found, and matches past
        // the tag's '>' are ignored.
        int startOfAttr = text.indexOf(attributeName + "=\"", start);
        // If they are using capitals
        if (startOfAttr > end || startOfAttr == -1) {
            // Check for <tag SRC="
            startOfAttr = text.indexOf(attributeName.toUpperCase() + "=\"", start);
            if (startOfAttr > end || startOfAttr == -1) {
                return null;
            }
        }
        // Skips the attribute name plus '="' to reach the first character of the value.
        startOfAttr += attributeName.length() + 2;
        int endOfAttr = text.indexOf("\"", startOfAttr);
        if (endOfAttr > end || endOfAttr == -1) {
            Log.e("HtmlToMarkdown", "Error getting an attribute. The tag seems to be poorly formed.");
            return null;
        } else {
            return text.substring(startOfAttr, endOfAttr);
        }
    }

    private int endTag(int start) {

        if      (nextMatches(start, "</span>", "</div>", "</p>"))                           currentNode = currentNode.getParent();
        else if (nextMatches(start, "</b>", "</strong>"))                                   currentNode = currentNode.getParent();
        else if (nextMatches(start, "</i>", "</em>"))                                       currentNode = currentNode.getParent();
        else if (nextMatches(start, "</ol>", "</ul>"))                                      currentNode = currentNode.getParent();
        else if (nextMatches(start, "</h1>", "</h2>", "</h3>", "</h4>", "</h5>", "</h6>"))  currentNode = currentNode.getParent();
        else if (nextMatches(start, "</iframe>", "</font>", "</tt>", "</cite>", "</pre>", "</hr>", "</noframes>", "</html>", "</body>", "</script>", "</head>", "</style>", "</u>", "</meta>")) currentNode = currentNode.getParent();
        else if (nextMatches(start, "</a>"))                                                currentNode = currentNode.getParent();
        else if (nextMatches(start, "</blockquote>"))                                       currentNode = currentNode.getParent().getParent();
        else if (nextMatches(start, "</li>")) {
            Node list = currentNode.getAnscestor(new UnaryPredicate<Node>() {
                @Override
                public boolean test(Node node) {
                    return (node instanceof Ul) || (node instanceof Ol);
                }
            });
            // With no list ancestor, currentNode stays where it is.
            if (list != null) currentNode = list;
        }

        return findNext(start, '>');
    }
    
    /**
     * A shortcut to convert some HTML to Markdown in strict mode.
     */
    static public String toMarkdown(String html) throws HtmlNotSupportedException {
        return toMarkdown(html, true);
    }

    /**
     * A shortcut to convert some HTML to Markdown.
     */
    static public String toMarkdown(String html, boolean isStrict) throws HtmlNotSupportedException {
        // Null and empty input are returned unchanged without being parsed.
        if (TextUtils.isEmpty(html)) {
            return html;
        }

        HtmlToMarkdown md = new HtmlToMarkdown(html, isStrict);
        return md.toMarkdown();
    }

    /**
     * A shortcut to quickly see if we can convert the html
     */
    static public boolean canConvert(String html) {
        try {
            toMarkdown(html);
            return true;
        } catch (HtmlNotSupportedException e) { }
        return false;
    }

    private class Break extends Node {
        @Override
        protected void toString(StringBuilder output) {
            output.append('\n');
        }
    }

    private class Paragraph extends Node {
        @Override
        protected Node create() {
            return new Paragraph();
        }

        @Override
        protected void toString(StringBuilder output) {
            // Ensures the paragraph starts on its own line.
            if (output.length() > 0 && output.charAt(output.length()-1) != '\n') {
                output.append('\n');
            }
            super.toString(output);
            // Skip the trailing line break when the paragraph only holds a line break.
            if (getChildren().size() == 1 && (
                getChild(0) instanceof Break ||
                (getChild(0) instanceof Text && ((Text)getChild(0)).text.toString().equals("\n"))
            )) {

            } else {
                output.append('\n');
            }
        }
    }

    private class Text extends Node {
        StringBuilder text = new StringBuilder();
        @Override
        protected void toString(StringBuilder output) {
            output.append(text.toString());
        }
    }

    private abstract class LinkNode extends Node {
        String href;
        String title;
        String openingStr;

        protected LinkNode() { }

        public LinkNode(String href, String title, String openingStr) {
            this.href = href;
            this.title = title;
            this.openingStr = openingStr;
        }

        @Override
        protected void toString(StringBuilder output) {
            output.append(openingStr);
            // A link whose only text equals its href is written as the bare URL instead of
            // [url](url).
            if (getChildren().size() == 1) {
                Node firstChild = getChild(0);
                if (firstChild instanceof Text) {
                    String text = ((Text)firstChild).text.toString().trim();
                    if (ObjectUtils.equals(text, href)) {
                        output.append(href);
                        return;
                    }
                }
            }
            output.append('[');
            super.toString(output);
            output.append("](").append(href);
            if (title != null) {
                output.append(" \"").append(title).append('"');
            }
            output.append(')');
        }
    }

    private class Anchor extends LinkNode {

        private Anchor(String href, String title) {
            super(href, title, "");
        }

        @Override
        protected Node create() {
            return new Anchor(this.href, this.title);
        }
    }

    private class Img extends LinkNode {

        private Img(String href, String title) {
            super(href, title, "!");
        }

        @Override
        protected Node create() {
            return new Img(this.href, this.title);
        }
    }

    private class Bold extends Node {

        @Override
        protected Node create() {
            return new Bold();
        }

        @Override
        protected void toString(StringBuilder output) {
            // Empty bold or italic nodes emit nothing, which avoids stray "**" or "__".
            if (hasChildren()) {
                output.append('*');
                super.toString(output);
                output.append('*');
            }
        }
    }

    private class Italic extends Node {

        @Override
        protected Node create() {
            return new Italic();
        }

        @Override
        protected void toString(StringBuilder output) {
            if (hasChildren()) {
                output.append('_');
                super.toString(output);
                output.append('_');
            }
        }
    }

    private class Ul extends Node {
        @Override
        protected void toString(StringBuilder output) {
            if (hasChildren()) {
                for (int i = 0; i < numChildren(); i ++) {
                    Node node = getChild(i);
                    output.append("* ");
                    node.toString(output);
                    output.append("\n");
                }
            }
        }

        @Override
        protected Node create() {
            return new Ul();
        }
    }

    private class Ol extends Node {
        @Override
        protected void toString(StringBuilder output) {
            if (hasChildren()) {
                for (int i = 0; i < numChildren(); i ++) {
                    Node node = getChild(i);
                    // Numbering starts at 1 from the child position, so "1. " is followed by "2. "
                    // and so on.
                    output.append((i+1)+". ");
                    node.toString(output);
                    output.append("\n");
                }
            }
        }

        @Override
        protected Node create() {
            return new Ol();
        }
    }

    private class Li extends Node {
        @Override
        protected Node create() {
            return new Li();
        }
    }

}
