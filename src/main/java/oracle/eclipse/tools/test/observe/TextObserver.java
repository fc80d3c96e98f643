/*
 * On each notification, prints the observer and the notifying Observable joined by a colon.
 */
package oracle.eclipse.tools.test.observe;

import java.util.Observable;
import java.util.Observer;

public class TextObserver implements Observer {
	public void update(Observable obs, Object obj) {
		System.out.println(this + ":" + obs);
	}
}
