// Stand-in for the PL/SQL parser of Oracle's dbtools parser library (oracle.dbtools.parser.plsql.StackParser),
// which no package registry serves. Only what the catalog calls: parse(tokens), giving the block structure.
package oracle.dbtools.parser.plsql;

import java.util.List;

import oracle.dbtools.parser.LexerToken;

/**
 * Finds the block structure of a PL/SQL unit. The root node starts at the unit's first token
 * (PACKAGE, FUNCTION, ...); its one child is the section after the unit's AS or IS, whose
 * children are the declarations: each FUNCTION or PROCEDURE (with its own AS/IS section, or a
 * forward declaration ending at ';'), every other declaration up to its ';', and a BEGIN block.
 */
public class StackParser {
	private final List<LexerToken> src;

	private StackParser(List<LexerToken> src) {
		this.src = src;
	}

	public static LazyNode parse(List<LexerToken> src) {
		if (src.isEmpty())
			return new LazyNode("", 0); //$NON-NLS-1$
		LazyNode root = new LazyNode(src.get(0).content, 0);
		new StackParser(src).unit(root, 1);
		return root;
	}

	/** Reads a unit header from i up to AS/IS, then its section; returns the index after the unit. */
	private int unit(LazyNode node, int i) {
		int depth = 0;
		for (; i < src.size(); i++) {
			LexerToken t = src.get(i);
			if (t.content.equals("(")) //$NON-NLS-1$
				depth++;
			else if (t.content.equals(")")) //$NON-NLS-1$
				depth--;
			else if (depth == 0 && t.content.equals(";")) //$NON-NLS-1$
				return i + 1;
			else if (depth == 0 && (t.isWord("AS") || t.isWord("IS"))) { //$NON-NLS-1$ //$NON-NLS-2$
				if (i + 1 < src.size() && (src.get(i + 1).isWord("LANGUAGE") || src.get(i + 1).isWord("EXTERNAL"))) //$NON-NLS-1$ //$NON-NLS-2$
					return statement(i + 1);
				LazyNode section = new LazyNode(t.content, i);
				node.children.add(section);
				return section(section, i + 1);
			}
		}
		return i;
	}

	/** Reads declarations and an optional BEGIN block up to the section's END [name] ';'. */
	private int section(LazyNode section, int i) {
		while (i < src.size()) {
			LexerToken t = src.get(i);
			if (t.isWord("END")) //$NON-NLS-1$
				return end(i);
			if (t.isWord("BEGIN")) { //$NON-NLS-1$
				section.children.add(new LazyNode(t.content, i));
				return end(block(i + 1));
			}
			LazyNode declaration = new LazyNode(t.content, i);
			section.children.add(declaration);
			if (t.isWord("FUNCTION") || t.isWord("PROCEDURE")) //$NON-NLS-1$ //$NON-NLS-2$
				i = unit(declaration, i + 1);
			else
				i = statement(i);
		}
		return i;
	}

	/** From the first token after BEGIN, returns the index of the END that closes it. */
	private int block(int i) {
		int depth = 1;
		for (; i < src.size(); i++) {
			LexerToken t = src.get(i);
			if (t.isWord("BEGIN") || t.isWord("CASE") || t.isWord("IF") || t.isWord("LOOP")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				depth++;
			else if (t.isWord("END")) { //$NON-NLS-1$
				if (--depth == 0)
					return i;
				LexerToken next = i + 1 < src.size() ? src.get(i + 1) : null;
				if (next != null && (next.isWord("IF") || next.isWord("LOOP") || next.isWord("CASE"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					i++;
			}
		}
		return i;
	}

	/** From an END, skips an optional name and the ';'; returns the index after them. */
	private int end(int i) {
		i++;
		if (i < src.size() && !src.get(i).content.equals(";")) //$NON-NLS-1$
			i++;
		if (i < src.size() && src.get(i).content.equals(";")) //$NON-NLS-1$
			i++;
		return i;
	}

	/** Returns the index after the ';' that ends the statement starting at i (outside parentheses). */
	private int statement(int i) {
		int depth = 0;
		for (; i < src.size(); i++) {
			String c = src.get(i).content;
			if (c.equals("(")) //$NON-NLS-1$
				depth++;
			else if (c.equals(")")) //$NON-NLS-1$
				depth--;
			else if (depth == 0 && c.equals(";")) //$NON-NLS-1$
				return i + 1;
		}
		return i;
	}
}
