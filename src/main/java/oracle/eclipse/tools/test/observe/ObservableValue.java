package oracle.eclipse.tools.test.observe;

import java.util.Observable;

/**
 * Holds an int; setValue notifies the observers, with the new value, only when the value changes.
 */
public class ObservableValue extends Observable {
	private int value;

	public ObservableValue(int value) {
		this.value = value;
	}

	public void setValue(int value) {
		if (this.value != value) {
			this.value = value;
			setChanged();
			notifyObservers(Integer.valueOf(value));
		}
	}
}
