/*
 * Generic node of the tree that HtmlToMarkdown builds from HTML. Each node keeps an ordered child
 * list and a parent link, which addChild sets. toString renders the subtree through appendTo; for
 * this base class that concatenates the children's output, and subclasses override it to add their
 * own markup. newInstance makes an empty node of the same kind and is used when the simplifier
 * copies formatting nodes.
 */
package com.qualatec.util.html;

import com.qualatec.util.Predicate;

import java.util.ArrayList;
import java.util.List;

public class HtmlNode {
    /**
     * Raw list that holds only HtmlNode elements; getChild and the loops cast on read.
     */
    protected List children;
    protected HtmlNode parent;
    final HtmlScanner scanner;

    public HtmlNode(HtmlScanner scanner) {
        this.scanner = scanner;
        this.children = new ArrayList();
    }

    public final HtmlNode getParent() {
        return this.parent;
    }

    public final List getChildren() {
        return this.children;
    }

    public final int getChildCount() {
        return this.children.size();
    }

    public final boolean hasChildren() {
        return !this.children.isEmpty();
    }

    public final HtmlNode getChild(int i) {
        return (HtmlNode) this.children.get(i);
    }

    public final void addChild(HtmlNode child) {
        child.parent = this;
        this.children.add(child);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }

    /**
     * Starts from the parent, so the node itself is never returned; returns null when no ancestor
     * up to the root matches.
     */
    protected final HtmlNode findAncestor(Predicate predicate) {
        HtmlNode curr = this;
        while (curr.parent != null) {
            if (predicate.test(curr.parent)) {
                return curr.parent;
            }
            curr = curr.parent;
        }
        return null;
    }

    /**
     * Keeps the replaced position, e.g. replacing the second of three children leaves the new node
     * second. Does not set the new node's parent; the shown callers set it beforehand. Throws when
     * child is not in the list.
     */
    protected final void replaceChild(HtmlNode child, HtmlNode other) {
        int index = this.children.indexOf(child);
        if (index == -1) {
            throw new IllegalArgumentException("Couldn't find child on parent in replaceChildWith method call.");
        }
        this.children.remove(index);
        this.children.add(index, other);
    }

    protected HtmlNode newInstance() {
        return new HtmlNode(this.scanner);
    }

    protected void appendTo(StringBuilder sb) {
        for (HtmlNode child : (List<HtmlNode>) this.children) {
            child.appendTo(sb);
        }
    }
}
