import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Game in MicroEmulator's headless device, in this JVM, and presses the device's keys.
 */
public abstract class HeadlessTest {
	static void start(String rms) {
		// The system class loader lets the test and the MIDlet share statics such as
		// ScreenMetrics.
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "--logCallLocation", "false", "Game" });
	}
	
	/** Starts on the file record store, cancelling the prompt that an earlier start leaves. */
	static ImageMenu startFromFirstValues() throws Exception {
		start("file");
		// The prompt appears only when an earlier test left an archive in the file store.
		if (awaitTop(Screen.class) instanceof LoadingScreen)
			press(-7);
		return (ImageMenu) awaitTop(ImageMenu.class);
	}
	
	static Screen awaitTop(Class<?> type) throws Exception {
		// Active is checked too, since keys are dropped while a screen is inactive.
		await(() -> type.isInstance(ScreenMetrics.top()) && ScreenMetrics.top().active);
		return ScreenMetrics.top();
	}
	
	static void await(BooleanSupplier condition) throws Exception {
		// Polls every 20 ms and fails after 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20))
			assertTrue("timed out", System.currentTimeMillis() < end);
	}
	
	static void press(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
	}
	
	static void awaitEnd() throws Exception {
		await(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Game));
	}
	
	@After
	public void leave() throws Exception {
		// Exits with the right soft key until Game ends, so the next start begins fresh.
		while (MIDletBridge.getCurrentMIDlet() instanceof Game) {
			press(-7);
			Thread.sleep(200);
		}
	}
}
