/*
 * Base for full-screen states: run pushes the screen onto ScreenMetrics, clears active and hands
 * control to the subclass's blocking update, popping it even if update throws.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen {
	public boolean active;
	
	public final void run() throws Exception {
		ScreenMetrics.push(this);
		try {
			this.active = false;
			this.update();
		}
		finally {
			ScreenMetrics.pop();
		}
	}
	
	public static void tick() {
		ScreenMetrics.repaint();
	}
	
	public abstract void update() throws Exception;
	public abstract void paint(Graphics graphics, boolean fullRedraw) throws Exception;
	public void onExit() {}
	public abstract void keyPressed(int keyCode) throws Exception;
	public void keyReleased(int keyCode) throws Exception {}
}
