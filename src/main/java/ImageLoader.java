/*
 * The static half measures and draws multi-line text in one shared font, optionally inside a clip
 * rectangle kept in static fields. The font must be chosen through selectFont, directly or by
 * load(name, width, fontName), before any measuring, wrapping or drawing. The instance half caches
 * each Backdrop by name with a use count: load adds a user and release removes one.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text of several lines in the selected font, and shares each loaded Backdrop by name until
 * its last release.
 */
public final class ImageLoader {
	private static Font font;
	private static boolean clipping;
	private static int clipX, clipY, clipWidth, clipHeight;
	
	private Hashtable backdrops = new Hashtable();
	
	public static void selectFont(String name) {
		// "fm" gives bold and any other name gives plain; the font is always proportional and
		// medium.
		font = Font.getFont(Font.FACE_PROPORTIONAL, name.equals("fm") ? Font.STYLE_BOLD : Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}
	
	public static int lineHeight() {
		return font.getHeight();
	}
	
	public static int stringWidth(String text) {
		int width = 0;
		// Because start may equal the length, a trailing newline yields a final empty line; "ab\n"
		// is measured as "ab" and "". Adding one to end skips the newline.
		for (int start = 0, end; start <= text.length(); start = end + 1) {
			end = lineEnd(text, start);
			width = Math.max(width, font.substringWidth(text, start, end - start));
		}
		return width;
	}
	
	public static int stringHeight(String text) {
		int lines = 1;
		// One line more than there are newlines, so "a\nb\n" counts three lines.
		for (int i = text.indexOf('\n'); i >= 0; i = text.indexOf('\n', i + 1))
			lines++;
		return lines * lineHeight();
	}
	
	private static int lineEnd(String text, int start) {
		int end = text.indexOf('\n', start);
		// With no further newline, the line runs to the end of the text.
		return end < 0 ? text.length() : end;
	}
	
	public static void setClip(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
		// The clip stays in force for every later drawString until resetClip.
		clipping = true;
	}
	
	public static void resetClip() {
		clipping = false;
	}
	
	/**
	 * The horizontal bits of the anchor place each line, the vertical ones the whole block.
	 */
	public static void drawString(Graphics graphics, int x, int y, int anchor, String text) {
		// Vertical anchoring moves the whole block. For example, three lines of 15 pixels with
		// VCENTER start 22 pixels higher (45 / 2).
		if ((anchor & Graphics.VCENTER) != 0)
			y -= stringHeight(text) / 2;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= stringHeight(text);
		
		// Saving the clip here and restoring it below leaves the caller's clip as it was.
		int oldX = graphics.getClipX(), oldY = graphics.getClipY(), oldWidth = graphics.getClipWidth(), oldHeight = graphics.getClipHeight();
		if (clipping)
			graphics.clipRect(clipX, clipY, clipWidth, clipHeight);
		graphics.setFont(font);
		graphics.setColor(0x000000);
		for (int start = 0, end; start <= text.length(); start = end + 1, y += lineHeight()) {
			end = lineEnd(text, start);
			// Only the horizontal bits are kept, with TOP forced, because text anchors do not take
			// VCENTER.
			graphics.drawSubstring(text, start, end - start, x, y, (anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) | Graphics.TOP);
		}
		graphics.setClip(oldX, oldY, oldWidth, oldHeight);
	}
	
	/**
	 * Breaks the text at spaces so that no line is wider than width; its own line breaks stay.
	 */
	public static String wrap(String text, int width) {
		StringBuffer wrapped = new StringBuffer();
		String line = "";
		// Each pass takes one word, up to the next space or newline.
		for (int start = 0, end; start <= text.length(); start = end + 1) {
			end = start;
			while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '\n')
				end++;
			
			String word = text.substring(start, end);
			// A word starts a new line only when the current line already has text, so a single
			// word wider than width stays whole on its own line.
			if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
				wrapped.append(line).append('\n');
				line = word;
			}
			else
				line = line.length() > 0 ? line + " " + word : word;
			
			// At a newline or at the end, the line is flushed, and a newline in the text is kept.
			// "\n\n" therefore produces an empty line.
			if (end == text.length() || text.charAt(end) == '\n') {
				wrapped.append(line);
				if (end < text.length())
					wrapped.append('\n');
				line = "";
			}
		}
		return wrapped.toString();
	}
	
	public static String load(String name, int width, String fontName) throws Exception {
		DataInputStream stream = ResourceUtils.openStream(name);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The resource is read byte by byte until -1, since its length is not known in advance.
		for (int b; (b = stream.read()) >= 0;)
			bytes.write(b);
		stream.close();
		
		// wrap measures with the static font, so it is chosen first; it stays selected for later
		// calls.
		selectFont(fontName);
		return wrap(new String(bytes.toByteArray(), "UTF-8"), width);
	}
	
	public final Backdrop load(String name) throws Exception {
		Backdrop backdrop = (Backdrop) this.backdrops.get(name);
		// Only the first load of a name reads the resource; later loads share that Backdrop.
		if (backdrop == null) {
			backdrop = new Backdrop(name);
			this.backdrops.put(name, backdrop);
		}
		backdrop.users++;
		return backdrop;
	}
	
	public final void release(Backdrop backdrop) {
		// At zero the entry is dropped, so the next load of that name reads the resource again.
		if (--backdrop.users == 0)
			this.backdrops.remove(backdrop.name);
	}
}
