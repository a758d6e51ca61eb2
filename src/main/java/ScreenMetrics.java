/*
 * show creates the full-screen canvas, records its size and makes it current. The canvas sends
 * paint and key events through dispatch to the top screen, translating key codes. The stack
 * methods are synchronized because the canvas's event thread reads the top while other threads
 * push and pop.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The full screen canvas and the stack of running screens. The top screen is painted and gets the
 * keys while it is active. The canvas is held rather than extended, since a static repaint cannot
 * hide Canvas.repaint.
 */
public final class ScreenMetrics {
	public static int width;
	public static int height;
	public static int centerX;
	
	private static Canvas canvas;
	private static Vector screens = new Vector();
	
	public static void show(MIDlet midlet) {
		// A non-null Graphics marks a paint; otherwise pressed tells the two key events apart.
		canvas = new Canvas() {
			protected final void paint(Graphics graphics) {
				dispatch(graphics, 0, false);
			}
			
			protected final void keyPressed(int keyCode) {
				dispatch(null, keyCode, true);
			}
			
			protected final void keyReleased(int keyCode) {
				dispatch(null, keyCode, false);
			}
		};
		canvas.setFullScreenMode(true);
		// The size is read after full-screen mode is set, so it covers the whole display.
		width = canvas.getWidth();
		height = canvas.getHeight();
		centerX = width / 2;
		Display.getDisplay(midlet).setCurrent(canvas);
	}
	
	private static void dispatch(Graphics graphics, int keyCode, boolean pressed) {
		Screen screen = top();
		try {
			// A missing or inactive top screen gets neither paints nor keys.
			if (screen == null || !screen.active)
				return;
			if (graphics != null)
				screen.paint(graphics, true);
			else if (pressed)
				screen.keyPressed(translate(keyCode));
			else
				screen.keyReleased(translate(keyCode));
		}
		catch (Exception ex) {
			// Exceptions from a screen are printed and dropped instead of reaching the event
			// thread.
			ex.printStackTrace();
		}
	}
	
	private static int translate(int keyCode) {
		// These codes are checked before game actions. Digits pass unchanged, for example '5'
		// stays 53, and any other unmatched code passes through raw.
		if (keyCode == -6)
			return 22;
		if (keyCode == -7)
			return 21;
		if (keyCode >= '0' && keyCode <= '9')
			return keyCode;
		
		switch (canvas.getGameAction(keyCode)) {
			case Canvas.UP:
				return 12288;
			case Canvas.DOWN:
				return 16384;
			case Canvas.FIRE:
				return 20;
		}
		return keyCode;
	}
	
	public static synchronized Screen top() {
		return screens.isEmpty() ? null : (Screen) screens.lastElement();
	}
	
	public static synchronized void push(Screen screen) {
		screens.addElement(screen);
	}
	
	public static synchronized void pop() {
		screens.removeElementAt(screens.size() - 1);
	}
	
	public static void repaint() {
		// serviceRepaints waits for the pending paint, so the caller returns once the frame is
		// drawn.
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
