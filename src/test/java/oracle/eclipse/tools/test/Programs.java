package oracle.eclipse.tools.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

/** Runs the programs and captures their output; drives their windows' windows as a user would (needs a display: run under xvfb-run). */
public class Programs {

	/** A program's main with its arguments. */
	public interface Program {
		void run() throws Throwable;
	}

	/** Runs a program and returns what it printed (line ends as \n). */
	public static String capture(Program main) throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString().replace("\r", "");
	}

	/** Disposes this thread's display, if any, so that a program can make its own (one per JVM on GTK). */
	public static void disposeDisplay() {
		Display d = Display.getCurrent();
		if (d != null && !d.isDisposed())
			d.dispose();
	}

	/** Sends an event of the given type to a widget, with the item it is about. */
	public static void send(Widget w, int type, Widget item) {
		Event e = new Event();
		e.item = item;
		w.notifyListeners(type, e);
	}

	/** The n-th control of a type under c, depth first. */
	public static <T> T find(Composite c, Class<T> type, int n) {
		List<T> found = new ArrayList<>();
		collect(c, type, found);
		return found.get(n);
	}

	private static <T> void collect(Composite c, Class<T> type, List<T> found) {
		for (Control child : c.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				collect((Composite) child, type, found);
		}
	}

	/** A left click in the middle of a table cell (which selects the row first). */
	public static void click(Table table, int row, int column) {
		table.setSelection(row);
		Rectangle r = table.getItem(row).getBounds(column);
		Event e = new Event();
		e.x = r.x + r.width / 2;
		e.y = r.y + r.height / 2;
		e.button = 1;
		e.count = 1;
		table.notifyListeners(SWT.MouseDown, e);
		table.notifyListeners(SWT.MouseUp, e);
		while (table.getDisplay().readAndDispatch()) {
		}
	}

	/**
	 * Runs a program's main on this thread; once its first shell is open, runs the actions on it (in the
	 * display's thread), then closes it as the window's close button does. With newDisplay this thread's
	 * display is disposed first, for a program that makes its own (GTK allows one per JVM); the display
	 * the program leaves is left to the caller.
	 */
	public static void window(Program main, boolean newDisplay, Consumer<Shell> actions) throws Throwable {
		if (newDisplay)
			disposeDisplay();
		Thread ui = Thread.currentThread();
		AtomicBoolean done = new AtomicBoolean();
		Throwable[] failure = new Throwable[1];
		Thread driver = new Thread(() -> {
			boolean[] acted = new boolean[1];
			while (!done.get() && !acted[0]) {
				try {
					Thread.sleep(100);
					Display d = Display.findDisplay(ui);
					d.syncExec(() -> {
						for (Shell s : d.getShells())
							if (s.isVisible() && !acted[0]) {
								acted[0] = true;
								try {
									actions.accept(s);
								} catch (Throwable t) {
									failure[0] = t;
								}
								s.close();
							}
					});
				} catch (Exception notYet) {
					// no display yet, or one still being made
				}
			}
		});
		driver.start();
		try {
			main.run();
		} finally {
			done.set(true);
			while (driver.isAlive()) {
				Display d = Display.getCurrent();
				if (d != null && !d.isDisposed())
					d.readAndDispatch();
				driver.join(50);
			}
		}
		if (failure[0] != null)
			throw failure[0];
	}
}
