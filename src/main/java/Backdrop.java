import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from one image. An .is resource holds a short frame count, then x, y, width and
 * height as shorts for each frame, then the PNG bytes.
 */
public final class Backdrop {
	String name;
	int users;
	private short[] frames;
	private Image image;
	
	public Backdrop(String name) throws Exception {
		this.name = name;
		DataInputStream stream = ResourceUtils.openStream(name);
		// Four shorts per frame, so frame n's x, y, width and height sit at n*4 to n*4+3.
		this.frames = new short[stream.readShort() * 4];
		for (int i = 0; i < this.frames.length; i++)
			this.frames[i] = stream.readShort();
		// The PNG is read from the rest of the stream, so the frame table must be read first.
		this.image = Image.createImage(stream);
		stream.close();
	}
	
	public final int frameWidth(int frame) {
		return this.frames[frame * 4 + 2];
	}
	
	public final int frameHeight(int frame) {
		return this.frames[frame * 4 + 3];
	}
	
	public final void drawFrame(Graphics graphics, int frame, int x, int y, int anchor, int transform) {
		// Only the low eight bits of the anchor reach drawRegion.
		graphics.drawRegion(this.image, this.frames[frame * 4], this.frames[frame * 4 + 1], this.frameWidth(frame), this.frameHeight(frame), transform, x, y, anchor & 0xFF);
	}
}
