/*
 * Horizontal AWT scrollbar ranging from 0 to 10 that starts at a Counter's value and, on each
 * update, adds the value of the Counter passed as the argument.
 */
package oracle.eclipse.tools.test.observe;

import java.awt.Scrollbar;
import java.util.Observable;
import java.util.Observer;

class ScrollView extends Scrollbar implements Observer {
	private static final long serialVersionUID = -5434931129118095286L;

	public ScrollView(Counter c) {
		super(Scrollbar.HORIZONTAL, 0, 1, 0, 10);
		setValue(c.value());
	}
	
	public void update(Observable o, Object counter) {
		setValue(getValue() + ((Counter)counter).value());
	}
}
