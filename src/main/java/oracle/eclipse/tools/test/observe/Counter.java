package oracle.eclipse.tools.test.observe;

import java.util.Observable;

/**
 * A count that starts at 0; each increment notifies the observers, handing them this Counter.
 */
class Counter extends Observable {
	private int count = 0;

	public int value() {
		return count;
	}

	public void increment() {
		count++;
		setChanged();
		notifyObservers(this);
	}
}
