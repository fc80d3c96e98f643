/*
 * Attaches a printing observer to a value starting at 0, then sets it to 100.
 */
package oracle.eclipse.tools.test.observe;

public class Main {
	public static void main(String args[]) {
		TextObserver to = new TextObserver();
		ObservableValue ov = new ObservableValue(0);
		
		ov.addObserver(to);
		ov.setValue(100);
	}
}
