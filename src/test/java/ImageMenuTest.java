import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

public class ImageMenuTest extends HeadlessTest {
	/** Runs a menu of three items with this listener over Game's menu. */
	static ImageMenu open(MenuListener listener) throws Exception {
		start("memory");
		awaitTop(ImageMenu.class);
		// A second menu pushed over Game's, run on its own thread because run blocks.
		ImageMenu menu = new ImageMenu(new String[] { "One", "Two", "Three" }, listener);
		new Thread(() -> {
			try {
				menu.run();
			}
			catch (Exception e) {
			}
		}).start();
		// Waits for it to be top and active, or the keys would be dropped.
		await(() -> ScreenMetrics.top() == menu && menu.active);
		return menu;
	}
	
	static class Listener implements MenuListener {
		public void onOpen(ImageMenu menu) {}
		
		public boolean isSelectable(int index) {
			return true;
		}
		
		public void onSelect(ImageMenu menu, int index) {}
		
		public boolean onBack() {
			return true;
		}
	}
	
	@Test
	public void aPreselectionInOnOpenSurvivesOpening() throws Exception {
		ImageMenu menu = open(new Listener() {
			public void onOpen(ImageMenu menu) {
				// Set in onOpen; opening must not reset it.
				menu.selected = 1;
			}
		});
		assertEquals(1, menu.selected);
	}
	
	@Test
	public void theNewSelectionIsDrawnInTheFirstFrameAfterAMove() throws Exception {
		Boolean[] drawn = new Boolean[1];
		open(new Listener() {
			// Called while a frame is painted, after its items: the tile above each label (rows
			// are 20 pixels, the height of ob.is frame 0) shows whether that item was drawn.
			public boolean isSelectable(int index) {
				if (index == 1 && drawn[0] == null) {
					BufferedImage screen = (BufferedImage) ((J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage()).getImage();
					// The three rows are centred, so with a height of 320 the first row starts at
					// 130 and top is 131.
					int spacing = 20, top = (ScreenMetrics.height - spacing * 3) / 2 + 1;
					drawn[0] = screen.getRGB(ScreenMetrics.centerX, top) == screen.getRGB(ScreenMetrics.centerX, top + spacing);
				}
				return true;
			}
		});
		// Down moves the selection from 0 to 1, which triggers the check.
		press(-2);
		await(() -> drawn[0] != null);
		assertTrue(drawn[0]);
	}
}
