/*
 * Converts a small Markdown subset to HTML. Regex passes first rewrite images and links into tags
 * on the escaped text. A single character scan then builds a node tree for lists, line breaks,
 * bold and italics, and that tree renders itself into a buffer. The scan cursor pos is shared with
 * the list tests and eatChars, and currentNode marks where new nodes attach. Node classes redirect
 * children: leaves pass them to their parent, lists accept only items, and items pass a sibling
 * item up to their list.
 */
package com.qualatec.util.text;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarkdownToHtml
{
	/**
	 * Replaced by its escaped and link-rewritten form during toHtml, so a second call escapes the
	 * already produced tags again.
	 */
	private String markdown;
	private int pos;
	
	private Pattern linkPattern;
	private Pattern titledLinkPattern;
	private Pattern imagePattern;
	private Pattern altImagePattern;
	
	public MarkdownToHtml(String markdown)
	{
		this.markdown = markdown;
		
		// Text and title stop at the first ']' or '"' and never cross a line; the address stops at
		// whitespace or an unbalanced ')', so two links on one line stay separate matches.
		linkPattern = Pattern.compile("\\[([^\\]\\n]*)\\]\\(((?:[^\\s()]|\\([^\\s()]*\\))*)\\)");
		titledLinkPattern = Pattern.compile("\\[([^\\]\\n]*)\\]\\(((?:[^\\s()]|\\([^\\s()]*\\))*) \"([^\"\\n]*)\"\\)");
		imagePattern = Pattern.compile("!\\[([^\\]\\n]*)\\]\\(((?:[^\\s()]|\\([^\\s()]*\\))*)\\)");
		altImagePattern = Pattern.compile("!\\[([^\\]\\n]*)\\]\\(((?:[^\\s()]|\\([^\\s()]*\\))*) \"([^\"\\n]*)\"\\)");
	}
	
	public String toHtml()
	{
		if(markdown == null || "".equals(markdown))
			return markdown;
		
		// Escape angle brackets so the input can't add its own tags.
		markdown = markdown.replaceAll("<", "&lt;");
		markdown = markdown.replaceAll(">", "&gt;");
		
		// Images go before links because the link pattern would also match the
		// bracket-and-parenthesis part of an image, leaving its '!' in front of an anchor.
		markdown = replaceLinks(imagePattern, markdown, "img", "src");
		markdown = replaceLinks(altImagePattern, markdown, "img", "src");
		// The untitled pattern can't cross the space before a title, so titled links are left for
		// the second pass.
		markdown = replaceLinks(linkPattern, markdown, "a", "href");
		markdown = replaceLinks(titledLinkPattern, markdown, "a", "href");
		
		RootNode root = new RootNode();
		AstNode currentNode = root;
		TextNode currentTextNode = null;
		// True between the '<' and '>' of a tag generated above; input brackets are escaped.
		boolean inTag = false;
		
		pos = 0;
		while(pos < markdown.length())
		{
			char currentChar = markdown.charAt(pos);
			boolean wasText = false;
			
			if(testUl(currentChar))
			{
				// Consecutive items reuse the open list: after an item's newline currentNode is
				// back on the list node, so a following '* ' adds a sibling item.
				if(!(currentNode instanceof UlNode))
					currentNode = currentNode.addChild(new UlNode());
				
				currentNode = currentNode.addChild(new LiNode());
				eatChars(1);
			}
			else if(testOl(currentChar))
			{
				if(!(currentNode instanceof OlNode))
					currentNode = currentNode.addChild(new OlNode());
				
				currentNode = currentNode.addChild(new LiNode());
				// With the loop's final pos++ this skips all of '1. ', just as eatChars(1) above
				// skips '* '; testOl checks only one digit, so '10. ' stays text.
				eatChars(2);
			}
			else
			{
				// Reached on the first non-item character after a list's last line, which closes
				// the list by moving back to its parent.
				if(currentNode instanceof ListNode)
					currentNode = currentNode.parent;
				
				if(currentChar == '\n')
				{
					// A newline ends a list item by climbing to its list; anywhere else it becomes
					// a line break and the current node stays.
					if(currentNode.terminatesWithNewLine())
					{
						currentNode = currentNode.parent;
					}
					else
					{
						currentNode.addChild(new BrNode());
					}
				}
				else if(!inTag && currentChar == '*' && (currentNode instanceof BoldNode))
				{
					currentNode = currentNode.parent;
				}
				else if(!inTag && currentChar == '*' && !charIsAt('\n', pos + 1) && markdownContainsBeforeFrom('*', '\n',pos + 2))
				{
					currentNode = currentNode.addChild(new BoldNode());
				}
				else if(!inTag && currentChar == '_' && (currentNode instanceof ItalicsNode))
				{
					currentNode = currentNode.parent;
				}
				else if(!inTag && currentChar == '_' && !charIsAt('\n', pos + 1) && markdownContainsBeforeFrom('_', '\n',pos + 2))
				{
					currentNode = currentNode.addChild(new ItalicsNode());
				}
				else
				{
					// Consecutive text characters share one TextNode; the reset below starts a new
					// one after any structural step, so later text lands in the right parent.
					if(currentTextNode == null)
					{
						currentTextNode = (TextNode)currentNode.addChild(new TextNode());
					}
					currentTextNode.text.append(markdown.charAt(pos));
					wasText = true;
					if(currentChar == '<')
						inTag = true;
					else if(currentChar == '>')
						inTag = false;
				}
			}
			
			if(!wasText)
			{
				currentTextNode = null;
			}
			
			pos++;
		}
		
		StringBuffer buffer = new StringBuffer();
		root.toHtml(buffer);
		
		return buffer.toString();
	}
	
	private void eatChars(int num)
	{
		pos += num;
	}
	
	/**
	 * Rewrites each match as a tag with the URL attribute from group 2, a title from group 3 when
	 * the pattern has one, and group 1 as the body; quoteReplacement keeps '$' and backslash in
	 * the HTML literal.
	 */
	private static String replaceLinks(Pattern pattern, String input, String tag, String urlAttribute)
	{
		Matcher m = pattern.matcher(input);
		StringBuffer result = new StringBuffer();
		while(m.find())
		{
			StringBuilder html = new StringBuilder();
			html.append('<').append(tag).append(' ').append(urlAttribute).append("=\"")
				.append(attributeValue(m.group(2), true)).append('"');
			if(m.groupCount() > 2)
				html.append(" title=\"").append(attributeValue(m.group(3), false)).append('"');
			html.append('>').append(m.group(1)).append("</").append(tag).append('>');
			m.appendReplacement(result, Matcher.quoteReplacement(html.toString()));
		}
		m.appendTail(result);
		return result.toString();
	}
	
	/**
	 * Undoes the earlier bracket escaping so each character is escaped once below. For URLs,
	 * leading characters up to and including space are skipped, and a case-insensitive
	 * 'javascript:' start empties the value, e.g. ' JavaScript:x' gives an empty value.
	 */
	private static String attributeValue(String value, boolean isUrl)
	{
		String raw = value.replace("&lt;", "<").replace("&gt;", ">");
		if(isUrl)
		{
			int start = 0;
			while(start < raw.length() && raw.charAt(start) <= ' ')
				start++;
			if(raw.regionMatches(true, start, "javascript:", 0, 11))
				raw = "";
		}
		return raw.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	protected boolean charIsAt(char c, int pos)
	{
		if(pos >= markdown.length())
			return false;
		
		return markdown.charAt(pos) == c;
	}
	
	/**
	 * True when c appears before the first 'before' character from fromPos; reaching the end of
	 * the text gives false, e.g. for 'a*b' true, and for 'a' then a newline then '*' false.
	 */
	protected boolean markdownContainsBeforeFrom(char c, char before, int fromPos)
	{
		for(int i = fromPos; i < markdown.length(); i++)
		{
			if(markdown.charAt(i) == c)
				return true;
			else if(markdown.charAt(i) == before)
				return false;
		}
		return false;
	}
	
	protected boolean firstCharacterOnLine(int pos)
	{
		return pos == 0 || markdown.charAt(pos - 1) == '\n';
	}
	
	protected boolean testUl(char currentChar)
	{
		return firstCharacterOnLine(pos) &&
			   currentChar == '*' &&
			   pos + 1 < markdown.length() &&
			   markdown.charAt(pos + 1) == ' ';
	}
	
	protected boolean testOl(char currentChar)
	{
		return firstCharacterOnLine(pos) &&
			   Character.isDigit(currentChar) &&
			   pos + 2 < markdown.length() &&
			   markdown.charAt(pos + 1) == '.' &&
			   markdown.charAt(pos + 2) == ' ';
	}
	
	static abstract class AstNode
	{
		List<AstNode> children = new ArrayList<AstNode>();
		
		AstNode parent;
		
		public abstract void toHtml(StringBuffer buffer);
		
		protected void wrapChildrenWith(String open, String close, StringBuffer buffer)
		{
			buffer.append(open);
			
			for(AstNode node : children)
			{
				node.toHtml(buffer);
			}
			
			buffer.append(close);
		}
		
		public AstNode addChild(AstNode child)
		{
			child.parent = this;
			children.add(child);
			
			return child;
		}
		
		public boolean terminatesWithNewLine()
		{
			return false;
		}
	}
	
	static class RootNode extends AstNode
	{
		
		@Override
		public void toHtml(StringBuffer buffer)
		{
			for(AstNode node : children)
			{
				node.toHtml(buffer);
			}
		}
		
	}
	
	static abstract class LeafNode extends AstNode
	{
		public AstNode addChild(AstNode child)
		{
			return parent.addChild(child);
		}
	}
	
	static abstract class ChooseyParentNode extends AstNode
	{
		@Override
		public AstNode addChild(AstNode child)
		{
			return acceptChild(child) ? super.addChild(child) : parent.addChild(child);
		}
		
		protected abstract boolean acceptChild(AstNode child);
	}
	
	static class TextNode extends LeafNode
	{
		StringBuffer text = new StringBuffer();
		
		@Override
		public void toHtml(StringBuffer buffer)
		{
			buffer.append(text);
		}
		
	}
	
	static abstract class ListNode extends ChooseyParentNode
	{
		@Override
		protected boolean acceptChild(AstNode child)
		{
			return child instanceof LiNode;
		}
		
		@Override
		public void toHtml(StringBuffer buffer)
		{
			wrapChildrenWith("<" + getTag() + ">", "</" + getTag() + ">", buffer);
		}
		
		protected abstract String getTag();
	}
	
	static class UlNode extends ListNode
	{

		@Override
		protected String getTag()
		{
			return "ul";
		}
		
	}
	
	static class OlNode extends ListNode
	{

		@Override
		protected String getTag()
		{
			return "ol";
		}
		
	}
	
	/**
	 * Rejecting items means a new item offered to an item becomes its sibling in the enclosing
	 * list.
	 */
	static class LiNode extends ChooseyParentNode
	{

		@Override
		protected boolean acceptChild(AstNode child)
		{
			return !(child instanceof LiNode);
		}
		
		@Override
		public void toHtml(StringBuffer buffer)
		{
			wrapChildrenWith("<li>", "</li>", buffer);
		}
		
		@Override
		public boolean terminatesWithNewLine()
		{
			return true;
		}
		
	}
	
	static class BrNode extends LeafNode
	{

		@Override
		public void toHtml(StringBuffer buffer)
		{
			buffer.append("<br/>");
		}
		
	}
	
	static class BoldNode extends AstNode
	{

		@Override
		public void toHtml(StringBuffer buffer)
		{
			wrapChildrenWith("<b>", "</b>", buffer);
		}
		
	}
	
	static class ItalicsNode extends AstNode
	{

		@Override
		public void toHtml(StringBuffer buffer)
		{
			wrapChildrenWith("<i>", "</i>", buffer);
		}
		
	}
}
