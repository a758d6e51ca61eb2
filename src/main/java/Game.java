/*
 * On first run, imports the bundled archive into record storage. On later runs, a prompt first
 * decides whether the saved data is kept. The worker thread then loads the archive directory and
 * runs a menu with two options and Exit, with Game as its listener. The values array holds one
 * byte per option: it is read from the "options" record when the menu opens, and written back
 * whole after each toggle. When the menu returns, or anything throws, the archive is released and
 * the MIDlet ends.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Installs or keeps the saved data, then runs the options menu on its own thread.
 */
public final class Game extends MIDlet implements Runnable, MenuListener {
	public static ImageLoader assets = new ImageLoader();
	
	private static final String[] OPTIONS = { "Sound", "Vibration" };
	private byte[] values = new byte[OPTIONS.length];
	private boolean started;
	
	protected final void startApp() {
		// The MIDlet can be started again after a pause, so the canvas and the worker thread are
		// set up only the first time.
		if (!this.started) {
			this.started = true;
			ScreenMetrics.show(this);
			// run() does not finish until the menu's run returns, so it gets its own thread and
			// startApp returns at once.
			new Thread(this).start();
		}
	}
	
	protected final void pauseApp() {}
	
	protected final void destroyApp(boolean unconditional) {
		Screen screen = ScreenMetrics.top();
		if (screen != null)
			screen.onExit();
	}
	
	public final void run() {
		try {
			if (!RecordArchive.exists())
				RecordArchive.importFrom("archive.mfs");
			else {
				// Confirming keeps the saved options; cancelling imports the bundled archive again.
				LoadingScreen prompt = new LoadingScreen("keep.txt");
				prompt.run();
				if (!prompt.confirmed)
					RecordArchive.importFrom("archive.mfs");
			}
			// Runs after either import path, before any entry is opened by name.
			RecordArchive.loadDirectory();
			// Indices 0 and 1 match values. Exit at index 2 falls outside isSelectable.
			new ImageMenu(new String[] { OPTIONS[0], OPTIONS[1], "Exit" }, this).run();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached both after the menu ends and after a caught exception, so the MIDlet always ends
		// here.
		RecordArchive.release();
		this.notifyDestroyed();
	}
	
	public final void onOpen(ImageMenu menu) throws Exception {
		RecordArchive entry = new RecordArchive("options");
		entry.loadRecord();
		// Reads exactly values.length bytes, which is two.
		entry.openReader().readFully(this.values);
		entry.saveRecord();
		for (int i = 0; i < this.values.length; i++)
			this.showValue(menu, i);
	}
	
	public final boolean isSelectable(int index) {
		return index >= 0 && index < this.values.length;
	}
	
	public final void onSelect(ImageMenu menu, int index) throws Exception {
		// XOR flips 0 and 1; for example, Sound at 1 becomes 0 and is shown as "Sound: off".
		this.values[index] ^= 1;
		RecordArchive entry = new RecordArchive("options");
		entry.loadRecord();
		// Writes both bytes back, not just the one that changed.
		entry.openWriter().write(this.values);
		entry.saveRecord();
		this.showValue(menu, index);
	}
	
	public final boolean onBack() {
		return true;
	}
	
	private void showValue(ImageMenu menu, int index) throws Exception {
		// Any nonzero byte shows as on.
		menu.setItem(index, OPTIONS[index] + (this.values[index] == 0 ? ": off" : ": on"));
	}
	
	/**
	 * Fills the screen with four equal bands of the given colours, from top to bottom.
	 */
	public static void fillBackground(Graphics graphics, int c1, int c2, int c3, int c4) {
		int[] colours = { c1, c2, c3, c4 };
		for (int i = 0; i < colours.length; i++) {
			graphics.setColor(colours[i]);
			// Each height is the difference of two rounded boundaries, so the bands tile the
			// screen without gaps. For a height of 322, the boundaries are 0, 80, 161, 241 and
			// 322, giving heights 80, 81, 80 and 81.
			graphics.fillRect(0, ScreenMetrics.height * i / 4, ScreenMetrics.width, ScreenMetrics.height * (i + 1) / 4 - ScreenMetrics.height * i / 4);
		}
	}
}
