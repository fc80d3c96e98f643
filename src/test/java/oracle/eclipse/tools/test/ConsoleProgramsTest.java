/*
 * Runs three console programs through their main with Programs.capture and checks what they print,
 * and in one case how they change their arguments. The observer test then drives ObservableValue
 * directly to show when observers are notified.
 */
package oracle.eclipse.tools.test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import oracle.eclipse.tools.test.observe.ObservableValue;

/** The console programs P5 (NumberFormat), P6 (RegexTest) and P8 (observe.Main), run through their main. */
class ConsoleProgramsTest {

	@Test
	void numberFormatPrintsTheFloatWithThreeDecimals() throws Throwable {
		assertEquals("10000000.000\n", Programs.capture(() -> NumberFormat.main(new String[0])));
	}

	@Test
	void regexCollapsesRunsOfWhitespaceInEachArgument() throws Throwable {
		String[] args = { "a  \t b", "c\t\td" };
		// Each argument prints a before line and an after line, with no line end after the after
		// line. Its collapsed form is also written back into the array.
		assertEquals("before:a  \t b\nafter:a bbefore:c\t\td\nafter:c d", Programs.capture(() -> RegexTest.main(args)));
		assertArrayEquals(new String[] { "a b", "c d" }, args);
	}

	@Test
	void observerIsToldOnlyWhenTheValueChanges() throws Throwable {
		String out = Programs.capture(() -> oracle.eclipse.tools.test.observe.Main.main(new String[0]));
		// Prints the observer and the observable in their default toString form, joined by a
		// colon; the hash digits vary, so a pattern is matched.
		assertTrue(out.matches("oracle\\.eclipse\\.tools\\.test\\.observe\\.TextObserver@\\p{XDigit}+"
				+ ":oracle\\.eclipse\\.tools\\.test\\.observe\\.ObservableValue@\\p{XDigit}+\n"), out);
		List<Object> seen = new ArrayList<>();
		ObservableValue ov = new ObservableValue(0);
		ov.addObserver((o, arg) -> seen.add(arg));
		// Setting the current value 0, or 100 a second time, notifies nothing; only the change to
		// 100 is seen.
		ov.setValue(0);
		ov.setValue(100);
		ov.setValue(100);
		assertEquals(List.of(100), seen);
	}
}
