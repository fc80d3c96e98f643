// Stand-in for the parse-tree node of Oracle's dbtools PL/SQL parser (oracle.dbtools.parser.plsql.LazyNode),
// which no package registry serves. Only what the catalog calls: startToken, from, shallowChildren(), isAs().
package oracle.dbtools.parser.plsql;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the block structure of PL/SQL text: it starts at token index from, whose text is
 * startToken, and holds the nodes directly inside it.
 */
public class LazyNode {
	public String startToken;
	public int from;
	final List<LazyNode> children = new ArrayList<LazyNode>();

	LazyNode(String startToken, int from) {
		this.startToken = startToken;
		this.from = from;
	}

	/** The nodes directly inside this one, in text order. */
	public List<LazyNode> shallowChildren() {
		return children;
	}

	/** True for the declaration section that follows AS or IS. */
	public boolean isAs() {
		return "AS".equalsIgnoreCase(startToken) || "IS".equalsIgnoreCase(startToken);
	}
}
