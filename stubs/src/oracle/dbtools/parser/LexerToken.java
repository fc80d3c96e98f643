// Stand-in for the PL/SQL lexer of Oracle's dbtools parser library (oracle.dbtools.parser.LexerToken),
// which no package registry serves. Only what the catalog calls: parse(String) and content.
package oracle.dbtools.parser;

import java.util.LinkedList;

/**
 * A token of PL/SQL text. Whitespace and comments are not tokens.
 */
public class LexerToken {
	/** What kind of token this is; the parser only treats words as keywords. */
	public enum Type { WORD, QUOTED_NAME, STRING, NUMBER, OPERATOR }

	/** The token's text; a quoted name without its quotes. */
	public String content;
	public Type type;

	public LexerToken(String content, Type type) {
		this.content = content;
		this.type = type;
	}

	public boolean isWord(String word) {
		return type == Type.WORD && content.equalsIgnoreCase(word);
	}

	private static final String[] OPERATORS = { ":=", "=>", "..", "||", "<=", ">=", "<>", "!=", "**" };

	/** Splits text into tokens, skipping whitespace, -- line comments and block comments. */
	public static LinkedList<LexerToken> parse(String text) {
		LinkedList<LexerToken> tokens = new LinkedList<LexerToken>();
		int n = text.length();
		int i = 0;
		while (i < n) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (text.startsWith("--", i)) {
				int end = text.indexOf('\n', i);
				i = end == -1 ? n : end + 1;
			} else if (text.startsWith("/*", i)) {
				int end = text.indexOf("*/", i + 2);
				i = end == -1 ? n : end + 2;
			} else if (Character.isLetter(c)) {
				int start = i;
				while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || "_$#".indexOf(text.charAt(i)) != -1))
					i++;
				tokens.add(new LexerToken(text.substring(start, i), Type.WORD));
			} else if (c == '"') {
				int end = text.indexOf('"', i + 1);
				end = end == -1 ? n : end;
				tokens.add(new LexerToken(text.substring(i + 1, end), Type.QUOTED_NAME));
				i = Math.min(n, end + 1);
			} else if (c == '\'') {
				int start = i++;
				while (i < n && !(text.charAt(i) == '\'' && !text.startsWith("''", i)))
					i += text.startsWith("''", i) ? 2 : 1;
				i = Math.min(n, i + 1);
				tokens.add(new LexerToken(text.substring(start, i), Type.STRING));
			} else if (Character.isDigit(c)) {
				int start = i;
				while (i < n && (Character.isDigit(text.charAt(i))
						|| (text.charAt(i) == '.' && !text.startsWith("..", i))))
					i++;
				tokens.add(new LexerToken(text.substring(start, i), Type.NUMBER));
			} else {
				String operator = String.valueOf(c);
				for (String candidate : OPERATORS)
					if (text.startsWith(candidate, i))
						operator = candidate;
				tokens.add(new LexerToken(operator, Type.OPERATOR));
				i += operator.length();
			}
		}
		return tokens;
	}
}
