/*
 * Builds 31 lines, taller than the screen, and checks that the label scrolls. Scrolling back stays
 * at the start, forty steps ahead reach the end, and one step back leaves both ends.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScrollingLabelTest extends HeadlessTest {
	@Test
	public void aTextTallerThanTheScreenScrollsAndClampsAtBothEnds() throws Exception {
		start("memory");
		awaitTop(ImageMenu.class);
		StringBuffer text = new StringBuffer("line");
		for (int i = 0; i < 30; i++)
			text.append("\nline");
		ScrollingLabel label = new ScrollingLabel(text.toString());
		assertTrue(label.scrolling);
		label.scrollBack();
		assertTrue(label.isAtStart());
		for (int i = 0; i < 40; i++)
			label.scrollAhead();
		assertTrue(label.isAtEnd());
		label.scrollBack();
		assertFalse(label.isAtEnd() || label.isAtStart());
		label.release();
	}
}
