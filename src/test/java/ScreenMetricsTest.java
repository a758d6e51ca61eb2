/*
 * Pushes a screen over Game's menu, presses six keys and checks the translated codes it receives.
 * After its update throws, the menu is on top again with selection 0, so none of the keys reached
 * the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class ScreenMetricsTest extends HeadlessTest {
	@Test
	public void theTopScreenGetsTranslatedKeysAndIsPoppedWhenItsUpdateThrows() throws Exception {
		start("memory");
		ImageMenu menu = (ImageMenu) awaitTop(ImageMenu.class);
		List<Integer> codes = new CopyOnWriteArrayList<>();
		Screen screen = new Screen() {
			public void update() throws Exception {
				// Sets active itself so that dispatch passes keys to this screen.
				this.active = true;
				while (codes.size() < 6)
					Thread.sleep(10);
				throw new Exception("done");
			}
			
			public void paint(Graphics graphics, boolean fullRedraw) {}
			
			public void keyPressed(int keyCode) {
				codes.add(keyCode);
			}
		};
		Thread thread = new Thread(() -> {
			try {
				screen.run();
			}
			catch (Exception e) {
			}
		});
		thread.start();
		awaitTop(screen.getClass());
		for (int keyCode : new int[] { -1, -2, -5, -6, -7, '5' })
			press(keyCode);
		thread.join(10000);
		assertEquals(Arrays.asList(12288, 16384, 20, 22, 21, 53), codes);
		assertSame(menu, ScreenMetrics.top());
		assertEquals(0, menu.selected);
	}
}
