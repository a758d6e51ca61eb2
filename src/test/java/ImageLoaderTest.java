/*
 * Wraps two lines of words at the width of "aa aa" in the fg font, keeping the blank line.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ImageLoaderTest extends HeadlessTest {
	@Test
	public void wrapBreaksAtSpacesAndKeepsTheLineBreaks() throws Exception {
		start("memory");
		awaitTop(ImageMenu.class);
		ImageLoader.selectFont("fg");
		assertEquals("aa aa\naa aa\n\nbb", ImageLoader.wrap("aa aa aa aa\n\nbb", ImageLoader.stringWidth("aa aa")));
	}
}
