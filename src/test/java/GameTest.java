/*
 * Runs Game in the headless emulator and checks its menu. On a memory store each start installs
 * fresh values. On the file store a restart finds the earlier data and shows the prompt, whose
 * answer keeps or resets the values.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameTest extends HeadlessTest {
	/**
	 * Reflection reads ImageMenu's private labels array to see the shown text.
	 */
	static String[] labels(ImageMenu menu) {
		try {
			java.lang.reflect.Field field = ImageMenu.class.getDeclaredField("labels");
			field.setAccessible(true);
			return (String[]) field.get(menu);
		}
		catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
	
	@Test
	public void firstRunInstallsAndShowsTheStoredValues() throws Exception {
		start("memory");
		ImageMenu menu = (ImageMenu) awaitTop(ImageMenu.class);
		assertArrayEquals(new String[] { "Sound: on", "Vibration: off", "Exit" }, labels(menu));
	}
	
	static void toggleSoundAndRestart() throws Exception {
		ImageMenu menu = startFromFirstValues();
		// -5 reaches the menu as FIRE, which toggles Sound on item 0.
		press(-5);
		await(() -> "Sound: off".equals(labels(menu)[0]));
		// -7 leaves the menu, and awaitEnd waits until Game is no longer the current MIDlet.
		press(-7);
		awaitEnd();
		start("file");
		// The file store outlives the run, so the archive exists and the prompt appears.
		awaitTop(LoadingScreen.class);
	}
	
	@Test
	public void aToggleIsStoredAndKeptAfterARestart() throws Exception {
		toggleSoundAndRestart();
		press(-5);
		assertEquals("Sound: off", labels((ImageMenu) awaitTop(ImageMenu.class))[0]);
	}
	
	@Test
	public void cancelAtThePromptResetsTheValues() throws Exception {
		toggleSoundAndRestart();
		press(-7);
		assertEquals("Sound: on", labels((ImageMenu) awaitTop(ImageMenu.class))[0]);
	}
	
	@Test
	public void theMenuWrapsAtBothEnds() throws Exception {
		start("memory");
		ImageMenu menu = (ImageMenu) awaitTop(ImageMenu.class);
		// UP from item 0 wraps to the last item, 2; DOWN then wraps back to 0.
		press(-1);
		await(() -> menu.selected == 2);
		press(-2);
		await(() -> menu.selected == 0);
	}
	
	@Test
	public void fireOnTheLastItemLeavesThroughOnBack() throws Exception {
		start("memory");
		ImageMenu menu = (ImageMenu) awaitTop(ImageMenu.class);
		press(-1);
		await(() -> menu.selected == 2);
		press(-5);
		awaitEnd();
		// Leaving through Exit keeps the selection at 2, whereas -7 leaves it at -1.
		assertEquals(2, menu.selected);
	}
	
	@Test
	public void theRightSoftKeyLeavesWithNoSelection() throws Exception {
		start("memory");
		ImageMenu menu = (ImageMenu) awaitTop(ImageMenu.class);
		press(-7);
		awaitEnd();
		assertEquals(-1, menu.selected);
	}
}
