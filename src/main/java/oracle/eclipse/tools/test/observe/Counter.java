package oracle.eclipse.tools.test.observe;

import java.util.Observable;

/**
 * A count that starts at 0; its observers are handed this Counter.
 */
class Counter extends Observable {
	private int count = 0;

	public int value() {
		return count;
	}
}
