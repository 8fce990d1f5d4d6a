/*
 * Converts an HTML string to Markdown text in one left-to-right scan that builds a node tree,
 * which is then rendered. Opening tags add a node under current and usually descend into it,
 * closing tags climb back, and runs of text become TextNodes with entities decoded. After the
 * scan, simplify restructures bold and italic nodes that wrap block content, and root.toString()
 * produces the result. Tags it handles only partly are recorded in lines. In strict mode an
 * unknown opening tag aborts with HtmlParseException; otherwise that tag is skipped.
 */
package com.qualatec.util.html;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HtmlToMarkdown extends HtmlScanner {
    /**
     * When true, convert throws on an unknown opening tag instead of skipping it.
     */
    private boolean strict;
    /**
     * Text of each partly supported opening tag, in the order met, through its '>'.
     */
    public List lines;

    private HtmlToMarkdown(String html, boolean strict) {
        super(html);
        this.lines = new ArrayList();
        this.strict = strict;
    }

    public HtmlToMarkdown(String html) {
        // The public constructor always converts strictly.
        this(html, true);
    }

    public final String convert() throws HtmlParseException {
        // A null string converts to null.
        if (this.html == null) {
            return null;
        }
        // Each branch below moves i to the last character it consumed, so the loop's i++ steps to
        // the next unread character.
        for (int i = 0; i < length(); i++) {
            if (startsWithIgnoreCase(i, "</")) {
                // A known closing tag pops one level. Any other closing tag is ignored except
                // </li>, which climbs to the nearest list, so an unclosed inner tag cannot trap
                // later items, and </blockquote>, which pops past the quote's italic node.
                if (!startsWithAny(i, "</span>", "</div>", "</p>") && !startsWithAny(i, "</b>", "</strong>") && !startsWithAny(i, "</i>", "</em>") && !startsWithAny(i, "</ol>", "</ul>") && !startsWithAny(i, "</h1>", "</h2>", "</h3>", "</h4>", "</h5>", "</h6>") && !startsWithAny(i, "</iframe>", "</font>", "</tt>", "</cite>", "</pre>", "</hr>", "</noframes>", "</html>", "</body>", "</script>", "</head>", "</style>", "</u>", "</meta>") && !startsWithAny(i, "</img>", "</a>")) {
                    if (startsWithIgnoreCase(i, "</li>")) {
                        // With no list ancestor, current stays where it is.
                        HtmlNode listNode = this.current.findAncestor(new HtmlNodeFilter(this));
                        if (listNode != null) {
                            this.current = listNode;
                        }
                    } else if (startsWithIgnoreCase(i, "</blockquote>") && this.current.getParent() != null && this.current.getParent().getParent() != null) {
                        this.current = this.current.getParent().getParent();
                    }
                } else if (this.current.getParent() != null) {
                    this.current = this.current.getParent();
                }
                // Jumps to the closing tag's '>'; when there is none, only the '<' is passed.
                int end = findTagEnd(i);
                if (end > i) {
                    i = end;
                }
            } else if (!isTagStart(i)) {
                // Plain text up to the next tag; entities such as "&amp;" are decoded on the way
                HtmlNode parentNode = this.current;
                // The node is attached before its text is read, so text appended below lands in
                // the tree directly.
                TextNode textNode = new TextNode(this);
                if (parentNode != null) {
                    parentNode.addChild(textNode);
                }
                // Holds a pending "&..." sequence; null means no sequence is open.
                StringBuilder entityBuilder = null;
                int pos = i;
                while (true) {
                    // At the end of input an unterminated sequence is kept as written.
                    if (pos >= length()) {
                        if (entityBuilder != null) {
                            textNode.text.append(entityBuilder);
                        }
                        break;
                    }
                    if (!isTagStart(pos)) {
                        char curChar = charAt(pos);
                        // Carriage returns are dropped; every other character, including '\n', is
                        // kept.
                        if (curChar != '\r') {
                            if (entityBuilder != null) {
                                // A second '&' flushes the open sequence as literal text and
                                // starts a new one, e.g. "&a&amp;" gives "&a" followed by the
                                // decoded "&amp;".
                                if (curChar == '&') {
                                    textNode.text.append(entityBuilder);
                                    entityBuilder = new StringBuilder("&");
                                } else if (curChar == ';') {
                                    entityBuilder.append(curChar);
                                    // Known entities, e.g. "&amp;", become one character; unknown
                                    // ones stay as written.
                                    Character entityChar = StringUtils.getEntityChar(entityBuilder.toString());
                                    if (entityChar != null) {
                                        textNode.text.append(entityChar);
                                        entityBuilder = null;
                                    } else {
                                        textNode.text.append(entityBuilder.toString());
                                        entityBuilder = null;
                                    }
                                } else {
                                    // Characters between '&' and ';' accumulate, spaces included,
                                    // so in "a & b" the '&' stays pending until a ';', another
                                    // '&', a tag or the end.
                                    entityBuilder.append(curChar);
                                }
                            } else if (curChar == '&') {
                                entityBuilder = new StringBuilder("&");
                            } else {
                                textNode.text.append(curChar);
                            }
                        }
                        pos++;
                        continue;
                    }
                    // A tag start ends the run: the open sequence is flushed as written, and pos
                    // steps back so the outer i++ lands on the '<'.
                    if (entityBuilder != null) {
                        textNode.text.append(entityBuilder);
                    }
                    pos--;
                    break;
                }
                // For a one-character run pos equals i here, and i++ still lands on the '<'.
                if (pos > i) {
                    i = pos;
                }
            } else {
                // Each recognised opening tag is added under current; most then become current so
                // that later text nests inside them.
                HtmlNode newNode = this.current;
                // <br and <hr add a line break without descending, so no closing tag is needed.
                if (startsWithIgnoreCase(i, "<br")) {
                    newNode.addChild(new LineBreakNode(this));
                } else if (startsWithIgnoreCase(i, "<hr")) {
                    addUnsupportedTag(i);
                    newNode.addChild(new LineBreakNode(this));
                } else if (startsWithIgnoreCase(i, "<div>") || startsWithIgnoreCase(i, "<p>") || startsWithIgnoreCase(i, "<div style=\"text-align: left;\">")) {
                    BlockquoteNode blockNode = new BlockquoteNode(this);
                    newNode.addChild(blockNode);
                    this.current = blockNode;
                } else if (startsWithIgnoreCase(i, "<div") || startsWithIgnoreCase(i, "<p ")) {
                    addUnsupportedTag(i);
                    BlockquoteNode blockNode2 = new BlockquoteNode(this);
                    newNode.addChild(blockNode2);
                    this.current = blockNode2;
                } else if (startsWithAny(i, "<b>", "<strong>")) {
                    BoldNode boldNode = new BoldNode(this);
                    newNode.addChild(boldNode);
                    this.current = boldNode;
                } else if (startsWithAny(i, "<b ", "<strong", "<h1", "<h2", "<h3", "<h4", "<h5", "<h6")) {
                    addUnsupportedTag(i);
                    BoldNode boldNode2 = new BoldNode(this);
                    newNode.addChild(boldNode2);
                    this.current = boldNode2;
                } else if (startsWithAny(i, "<i>", "<em>", "<cite>")) {
                    ItalicNode italicNode = new ItalicNode(this);
                    newNode.addChild(italicNode);
                    this.current = italicNode;
                } else if (startsWithAny(i, "<i ", "<em ", "<cite")) {
                    addUnsupportedTag(i);
                    ItalicNode italicNode2 = new ItalicNode(this);
                    newNode.addChild(italicNode2);
                    this.current = italicNode2;
                } else if (startsWithIgnoreCase(i, "<blockquote")) {
                    // Every blockquote is recorded as partly supported, with or without
                    // attributes.
                    addUnsupportedTag(i);
                    // A blockquote becomes a block holding an italic node, so its closing tag pops
                    // back past both.
                    BlockquoteNode quoteNode = new BlockquoteNode(this);
                    newNode.addChild(quoteNode);
                    this.current = quoteNode;
                    ItalicNode italicNode3 = new ItalicNode(this);
                    this.current.addChild(italicNode3);
                    this.current = italicNode3;
                } else if (startsWithIgnoreCase(i, "<span style=\"font-style: italic;")) {
                    ItalicNode italicNode4 = new ItalicNode(this);
                    newNode.addChild(italicNode4);
                    this.current = italicNode4;
                } else if (startsWithIgnoreCase(i, "<span style=\"font-weight: bold;")) {
                    BoldNode boldNode3 = new BoldNode(this);
                    newNode.addChild(boldNode3);
                    this.current = boldNode3;
                } else if (startsWithIgnoreCase(i, "<span")) {
                    addUnsupportedTag(i);
                    HtmlNode spanNode = new HtmlNode(this);
                    newNode.addChild(spanNode);
                    this.current = spanNode;
                } else if (startsWithIgnoreCase(i, "<ul")) {
                    // An attributed list tag is recorded but still opens a list node.
                    if (!startsWithIgnoreCase(i, "<ul>")) {
                        addUnsupportedTag(i);
                    }
                    UnorderedListNode ulNode = new UnorderedListNode(this);
                    newNode.addChild(ulNode);
                    this.current = ulNode;
                } else if (startsWithIgnoreCase(i, "<ol")) {
                    if (!startsWithIgnoreCase(i, "<ol>")) {
                        addUnsupportedTag(i);
                    }
                    OrderedListNode olNode = new OrderedListNode(this);
                    newNode.addChild(olNode);
                    this.current = olNode;
                } else if (startsWithIgnoreCase(i, "<li")) {
                    if (!startsWithIgnoreCase(i, "<li>")) {
                        addUnsupportedTag(i);
                    }
                    ListItemNode liNode = new ListItemNode(this);
                    newNode.addChild(liNode);
                    this.current = liNode;
                } else if (startsWithIgnoreCase(i, "<img ")) {
                    // An image without src is logged and adds nothing; its tag is still skipped
                    // below.
                    String src = getAttribute(i, "src");
                    if (src == null) {
                        Log.e("HtmlToMarkdown", "Error parsing an <img> tag without an src. Skipping it.");
                    } else {
                        ImageNode imageNode = new ImageNode(this, src, getAttribute(i, "title"));
                        newNode.addChild(imageNode);
                        this.current = imageNode;
                        // A self-closing "/>" before the next '<', or a next tag other than
                        // "</img>", ends the image right away; otherwise that "</img>" pops it.
                        int closeIndex = this.html.indexOf("/>", i + 1);
                        int openIndex = this.html.indexOf("<", i + 1);
                        // E.g. an image tag ending in "/>" followed by text pops at once, while
                        // one followed directly by "</img>" stays current until that closing tag
                        // climbs out of it.
                        if (openIndex == -1 || !startsWithIgnoreCase(openIndex, "</img>") || (closeIndex != -1 && closeIndex < openIndex)) {
                            this.current = this.current.getParent();
                        }
                    }
                } else if (startsWithIgnoreCase(i, "<a ")) {
                    // An anchor without href still opens a plain node, so its matching </a> has a
                    // level to climb back from.
                    String href = getAttribute(i, "href");
                    if (href == null) {
                        Log.e("HtmlToMarkdown", "Error parsing an <a> tag without an href. Skipping it.");
                        HtmlNode anchorNode = new HtmlNode(this);
                        newNode.addChild(anchorNode);
                        this.current = anchorNode;
                    } else {
                        LinkNode linkNode = new LinkNode(this, href, getAttribute(i, "title"));
                        newNode.addChild(linkNode);
                        this.current = linkNode;
                    }
                } else if (startsWithAny(i, "<font", "<iframe", "<tt", "<pre", "<noframes", "<body", "<html", "<head", "<script", "<style", "<u>", "<u ", "<meta ")) {
                    addUnsupportedTag(i);
                    HtmlNode otherNode = new HtmlNode(this);
                    newNode.addChild(otherNode);
                    this.current = otherNode;
                    // A script or stylesheet is no text: its source is skipped up to the end tag,
                    // which pops the node.
                    if (startsWithAny(i, "<script", "<style")) {
                        // Advances to the first "</script>" or "</style>", or to the end; i =
                        // close - 1 lets the loop's i++ land on it so the closing branch pops the
                        // node.
                        int close = i;
                        while (close < length() && !startsWithAny(close, "</script>", "</style>")) {
                            close++;
                        }
                        i = close - 1;
                        continue;
                    }
                } else if (this.strict) {
                    // The message carries the tag through its '>'.
                    throw new HtmlParseException(substringUntil(i, ">"));
                }
                // Moves to the tag's '>', so attributes are never read as text.
                int end2 = findTagEnd(i);
                if (end2 > i) {
                    i = end2;
                }
            }
        }
        // The restructuring runs once, over the finished tree.
        simplify(this.root);
        return this.root.toString();
    }

    /**
     * Rewrites bold or italic nodes that wrap non-mergeable content (blocks, line breaks, list
     * items or lists) so that the formatting sits inside that content instead, then recurses into
     * the children of whichever node now stands in that place. There are three cases: a single
     * child is swapped with the node; a node that is its parent's only child is dissolved into the
     * parent and re-applied to each sibling; otherwise the node is replaced by a plain node that
     * holds per-child copies of it.
     */
    private void simplify(HtmlNode node) {
        if (node.hasChildren()) {
            boolean isFormatDescendant = false;
            if (node instanceof BoldNode) {
                isFormatDescendant = true;
            } else if (node instanceof ItalicNode) {
                isFormatDescendant = true;
            }
            HtmlNode parent = node;
            // A formatting node over only mergeable content, e.g. Bold(text), is left as it is.
            if (isFormatDescendant && !allChildrenMergeable(node)) {
                if (node.getChildren().size() == 1) {
                    parent = flipWithOnlyChild(node);
                } else if (node.getParent() != null && node.getParent().getChildren().size() == 1) {
                    for (HtmlNode child : (List<HtmlNode>) node.getChildren()) {
                        node.getParent().addChild(child);
                    }
                    node.getParent().getChildren().remove(node);
                    Iterator it = new ArrayList(node.getParent().getChildren()).iterator();
                    while (it.hasNext()) {
                        HtmlNode cur = (HtmlNode) it.next();
                        if (cur.hasChildren()) {
                            HtmlNode copy = node.newInstance();
                            moveChildren(cur, copy);
                        } else if (canMerge(cur)) {
                            HtmlNode copy2 = node.newInstance();
                            cur.addChild(copy2);
                            flipWithOnlyChild(cur);
                        }
                    }
                    parent = node.getParent();
                } else {
                    // Case three: e.g. Bold(Block(a), text) becomes Plain(Block(Bold(a)),
                    // Bold(text)); mergeable children get wrapped in a copy, and the others get a
                    // copy inserted beneath them.
                    HtmlNode newNode = new HtmlNode(this);
                    newNode.parent = node.parent;
                    node.parent.replaceChild(node, newNode);
                    for (HtmlNode child2 : (List<HtmlNode>) node.getChildren()) {
                        HtmlNode copy3 = node.newInstance();
                        if (canMerge(child2) && allChildrenMergeable(child2)) {
                            newNode.addChild(copy3);
                            copy3.addChild(child2);
                        } else {
                            moveChildren(child2, copy3);
                            newNode.addChild(child2);
                        }
                    }
                    parent = newNode;
                }
            }
            // Iterates over a copy, since the recursive calls can replace or move children of
            // parent.
            Iterator it2 = new ArrayList(parent.getChildren()).iterator();
            while (it2.hasNext()) {
                simplify((HtmlNode) it2.next());
            }
        }
    }

    /**
     * Swaps node with its only child: the child takes node's place in the parent, node takes over
     * the child's children and becomes the child's only child. E.g. Bold(Block(text)) becomes
     * Block(Bold(text)).
     */
    private static HtmlNode flipWithOnlyChild(HtmlNode node) {
        if (node.getChildren().size() != 1) {
            throw new IllegalArgumentException("Must have one and only one child to call flipParentForChild");
        }
        HtmlNode child = node.getChild(0);
        child.parent = node.parent;
        child.parent.replaceChild(node, child);
        node.parent = child;
        node.children = new ArrayList();
        for (HtmlNode n : (List<HtmlNode>) child.children) {
            node.addChild(n);
        }
        child.children = new ArrayList();
        child.addChild(node);
        return child;
    }

    /**
     * Inserts dest between source and source's children, leaving dest as the only child of source.
     */
    private static void moveChildren(HtmlNode source, HtmlNode dest) {
        for (HtmlNode child : (List<HtmlNode>) source.getChildren()) {
            dest.addChild(child);
        }
        source.children = new ArrayList();
        source.addChild(dest);
    }

    /**
     * Block-level kinds (blocks, line breaks, list items and lists) cannot sit inside bold or
     * italic; every other kind can.
     */
    private static boolean canMerge(HtmlNode source) {
        return (source instanceof BlockquoteNode) || (source instanceof LineBreakNode) || (source instanceof ListItemNode) || (source instanceof UnorderedListNode) || (source instanceof OrderedListNode) ? false : true;
    }

    /**
     * True only when the whole subtree is mergeable; the search stops at the first failing child,
     * and a node with no children counts as mergeable.
     */
    private boolean allChildrenMergeable(HtmlNode node) {
        boolean b = true;
        for (HtmlNode child : (List<HtmlNode>) node.getChildren()) {
            b = canMerge(child) && allChildrenMergeable(child);
            if (!b) {
                break;
            }
        }
        return b;
    }

    /**
     * Records the tag text through its '>', or the rest of the input when there is none.
     */
    private void addUnsupportedTag(int pos) {
        String unsupportedTag = substringUntil(pos, ">");
        this.lines.add(unsupportedTag);
    }

    /**
     * Finds name="..." inside the tag starting at pos, trying the name as given and then in upper
     * case; only double-quoted values are found. Returns null when the attribute is absent or its
     * closing quote lies beyond the tag's '>'. E.g. for <a href="x"> and name "href" the result is
     * x.
     */
    private String getAttribute(int pos, String name) {
        int tagEnd = findTagEnd(pos);
        String result = null;
        int imageIdx = this.html.indexOf(name + "=\"", pos);
        if (imageIdx > tagEnd || imageIdx == -1) {
            imageIdx = this.html.indexOf(name.toUpperCase() + "=\"", pos);
            if (imageIdx > tagEnd || imageIdx == -1) {
                return null;
            }
        }
        // Skips the name, the '=' and the opening quote, hence the + 2.
        int titleIndex = imageIdx + name.length() + 2;
        int titleEnd = this.html.indexOf("\"", titleIndex);
        if (titleEnd > tagEnd || titleEnd == -1) {
            Log.e("HtmlToMarkdown", "Error getting an attribute. The tag seems to be poorly formed.");
        } else {
            result = this.html.substring(titleIndex, titleEnd);
        }
        return result;
    }

    public static String htmlToMarkdown(String html, boolean strict) throws HtmlParseException {
        // Null or empty input is returned unchanged, without parsing.
        return !TextUtils.isEmpty(html) ? new HtmlToMarkdown(html, strict).convert() : html;
    }
}
