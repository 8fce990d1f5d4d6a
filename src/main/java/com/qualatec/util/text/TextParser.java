/*
 * Holds source text and a tree of Node objects, with helpers for scanning the text:
 * case-insensitive prefix checks, character searches and substrings up to a terminator. Node is an
 * inner class, so each node sees its parser's root, which copyBranch uses to stop climbing.
 */
package com.qualatec.util.text;

import com.qualatec.util.UnaryPredicate;

import java.util.ArrayList;
import java.util.List;

public class TextParser
{
	protected String text;
	protected Node root = new Node();
	protected Node currentNode = root;
	
	public TextParser(String text)
	{
		this.text = text;
	}
	
	public String getText()
	{
		return text;
	}
	
	public Node getRoot()
	{
		return root;
	}
	
	public char getSourceChar(int i)
	{
		return text.charAt(i);
	}
	
	public int getSourceLength()
	{
		return text != null ? text.length() : 0;
	}

	/**
	 * Returns text from start through the end of endStr, or to the end of the text when endStr is
	 * absent; e.g. 'ab-->cd' from 0 with '-->' gives 'ab-->'.
	 */
	public String stringEndingWith(int start, String endStr)
	{
		int index = text.indexOf(endStr, start);
		return text.substring(start, index == -1 ? text.length() : endStr.length() + index);
	}
	
	/**
	 * Returns the index of the first toFind at or after start, or start itself when there is none.
	 */
	public int findNext(int start, char toFind)
	{
		int i = start;
		while(i < getSourceLength()) {
			char c = getSourceChar(i);
			if(c == toFind) {
				return i;
			}
			i++;
		}
		
		// Didn't find any.
		return start;
	}
	
	public boolean nextMatches(int start, String ... strs)
	{
		for(String str : strs)
		{
			if(nextMatches(start, str)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Case-insensitive; false when str would run past the end of the text.
	 */
	public boolean nextMatches(int start, String str)
	{
		return text.regionMatches(true, start, str, 0, str.length());
	}
	
	/**
	 * Also true at an end tag, since '</' begins with '<'.
	 */
	public boolean isStartTag(int i) {
		return nextMatches(i, "<");
	}
	
	public boolean isEndTag(int i) {
		return nextMatches(i, "</");
	}
	
	public class Node {
		protected Node parent;
		protected List<Node> children = new ArrayList<>();
		
		public Node getParent() {
			return parent;
		}
		
		public List<Node> getChildren() {
			return children;
		}
		
		public int numChildren() {
			return children.size();
		}
		
		public boolean hasChildren() {
			return !children.isEmpty();
		}
		
		public Node getChild(int i) {
			return children.get(i);
		}
		
		public void add(Node node) {
			node.parent = this;
			children.add(node);
		}
		
		@Override
		public String toString() {
			StringBuilder output = new StringBuilder();
			toString(output);
			return output.toString();
		}
		
		public Node copyBranch() {
			return copyBranch(true);
		}
		
		/**
		 * Rebuilds the ancestor chain above this node with fresh nodes from create(). For root > P
		 * > N it makes P' > N', and when addToRoot is set it adds P' to the real root; it returns
		 * N', the bottom of the copy.
		 */
		public Node copyBranch(boolean addToRoot) {
			Node copy = create();
			if(parent != null) {
				parent.copyBranch(copy, addToRoot);
			}
			return copy;
		}
		
		private void copyBranch(Node add, boolean addToRoot) {
			if(this != root) {
				Node self = create();
				self.add(add);
				parent.copyBranch(self, addToRoot);
			} else if(addToRoot) {
				add(add);
			}
		}
		
		protected Node getRoot() {
			return parent == null ? this : parent.getRoot();
		}
		
		/**
		 * Starts at the parent, not this node, and returns the nearest ancestor the predicate
		 * accepts, or null.
		 */
		protected Node getAnscestor(UnaryPredicate<Node> p) {
			return parent == null ? null : p.test(parent) ? parent : parent.getAnscestor(p);
		}
		
		/**
		 * Keeps the child's position; throws when child is not in the list, and leaves both nodes'
		 * parent fields unchanged.
		 */
		protected void replaceChildWith(Node child, Node replacement) {
			int index = children.indexOf(child);
			if (index == -1) {
				throw new IllegalArgumentException("Couldn't find child on parent in replaceChildWith method call.");
			}
			children.remove(index);
			children.add(index, replacement);
		}
		
		protected Node create() {
			return new Node();
		}
		
		protected void toString(StringBuilder output) {
			for(Node child: children) {
				child.toString(output);
			}
		}
	}
}
