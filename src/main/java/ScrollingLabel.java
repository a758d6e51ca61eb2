/*
 * Draws a box of text with skinned corners and, when the wrapped text is taller than the box, a
 * scroll bar with a thumb. The one-argument constructor sizes the box to the text, while the other
 * takes a fixed box. Both load the skin first, because the padding comes from the arrow frame
 * size, and layoutBox turns on scrolling when wrapped text overflows. Callers move the text with
 * scrollBack and scrollAhead, draw with paint or paintPlain, and call release to return the skin.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollingLabel {
	private String text;
	
	private int posX; //screen pos
	private int posY;
	
	private int textWidth;
	private int textHeight;
	private int boxWidth;
	private int boxHeight;
	
	private int padX; //padding
	private int padY;
	
	private Backdrop skin; //contains <scroll box> sprites
	private int arrowWidth;
	private int arrowHeight;
	
	public boolean scrolling; //manually check this
	private int scrollOffset;
	private int scrollRange;
	private boolean centered;
		
	public ScrollingLabel(String text) throws Exception {
		loadSkin();
		ImageLoader.selectFont("fg");
		
		this.text = text;
		this.textWidth = ImageLoader.stringWidth(this.text);
		this.textHeight = ImageLoader.stringHeight(this.text);
		this.boxWidth = textWidth + this.padX * 2;
		this.boxHeight = this.textHeight + this.padY * 2;
		
		// The box is at least two arrow heights tall so the top and bottom corner frames fit, and
		// the extra height goes into padY to keep the text centered: arrowHeight 12 gives padY 6,
		// text 8 high gives a box of 20, so padY becomes 8 and the box 24.
		if (this.boxHeight < this.arrowHeight * 2) {
			this.padY += (this.arrowHeight * 2 - this.boxHeight) / 2;
			this.boxHeight = this.arrowHeight * 2;
			return;
		}
		else if (this.boxHeight > ScreenMetrics.height) {
			this.layoutBox(this.boxWidth, ScreenMetrics.height, text);
			return;
		}
		
		this.scrollOffset = 0;
		this.scrolling = false;
	}
	
	public ScrollingLabel(int boxWidth, int boxHeight, String text, boolean centered) throws Exception {
		loadSkin();
		this.layoutBox(boxWidth, boxHeight, text);
		this.centered = centered;
	}
	
	private void layoutBox(int boxWidth, int boxHeight, String text) throws Exception {
		ImageLoader.selectFont("fg");
		
		this.boxWidth = boxWidth;
		this.boxHeight = boxHeight;
		this.textWidth = this.boxWidth - this.padX * 2;
		this.textHeight = this.boxHeight - this.padY * 2;
		
		// When the wrapped text overflows, it is rewrapped 2 * padX narrower to make room for the
		// bar, and scrollRange is how far it can move: 200 px of text in a 120 px area gives a
		// range of 80, so scrollOffset runs from 0 down to -80.
		this.text = ImageLoader.wrap(text, this.textWidth);
		if (ImageLoader.stringHeight(this.text) > this.textHeight) {
			//wrap narrower to leave room for the scroll bar
			this.text = ImageLoader.wrap(text, textWidth - this.padX * 2);
			
			//precalculate scrolling stuff
			this.scrollRange = ImageLoader.stringHeight(this.text) - this.textHeight;
			this.scrollOffset = 0;
			this.scrolling = true;
		}
	}
	
	private void loadSkin() throws Exception {
		this.skin = Game.assets.load("tab.is");
		this.arrowWidth = this.skin.frameWidth(0);
		this.arrowHeight = this.skin.frameHeight(0);
		
		padX = this.arrowWidth / 2;
		padY = this.arrowHeight / 2;
	}
	
	public final void release() {
		Game.assets.release(this.skin);
	}
	
	public final void setPosition(int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
	}
	
	public final void center() {
		this.posX = (ScreenMetrics.width - this.boxWidth) >> 1;
		this.posY = (ScreenMetrics.height - this.boxHeight) >> 1;
	}
	
	public final void scrollBack() {
		// Moves the text down one line, clamped at 0; scrollAhead does the reverse, clamped at
		// -scrollRange. Both do nothing when scrolling is off.
		if (this.scrolling && (this.scrollOffset += ImageLoader.lineHeight()) > 0)
			this.scrollOffset = 0;
	}
	
	public final void scrollAhead() {
		if (this.scrolling && (this.scrollOffset -= ImageLoader.lineHeight()) < -this.scrollRange)
			this.scrollOffset = -this.scrollRange;
	}
	
	/**
	 * For a label that never scrolls, scrollOffset and scrollRange stay 0, so isAtStart and
	 * isAtEnd both report true.
	 */
	public final boolean isAtStart() {
		if (this.scrollOffset == 0)
			return true;
		return false;
	}
	
	public final boolean isAtEnd() {
		if (-this.scrollOffset == this.scrollRange)
			return true;
		return false;
	}
	
	public final void paint(Graphics graphics) throws Exception {
		//draw the black outline
		graphics.setColor(0x000000);
		// Two overlapping rectangles form a cross that leaves the four corners empty for the skin
		// frames; the white pass is inset by 2 px, leaving a 2 px black border.
		graphics.fillRect(this.posX + this.arrowWidth, this.posY, this.boxWidth - this.arrowWidth * 2, this.boxHeight);
		graphics.fillRect(this.posX, this.posY + this.arrowHeight, this.boxWidth, this.boxHeight - this.arrowHeight * 2);
		
		//fill the inside white
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(this.posX + this.arrowWidth, this.posY + 2, this.boxWidth - this.arrowWidth * 2, this.boxHeight - 4);
		graphics.fillRect(this.posX + 2, this.posY + this.arrowHeight, this.boxWidth - 4, this.boxHeight - this.arrowHeight * 2);
		
		//draw the corners
		this.skin.drawFrame(graphics, 0, this.posX, this.posY, 0xFF000014, 0);
		this.skin.drawFrame(graphics, 1, this.posX + this.boxWidth - this.skin.frameWidth(1), this.posY, 0xFF000014, 0);
		// The bottom corners reuse frames 0 and 1 with transform argument 1.
		this.skin.drawFrame(graphics, 0, this.posX, this.posY + this.boxHeight - this.skin.frameHeight(0), 0xFF000014, 1);
		this.skin.drawFrame(graphics, 1, this.posX + this.boxWidth - this.skin.frameWidth(1), this.posY + this.boxHeight - this.skin.frameHeight(1), 0xFF000014, 1);
		
		this.drawText(graphics);
		this.drawScrollBar(graphics);
	}
	
	public final void paintPlain(Graphics graphics) throws Exception {
		//draw white background behind text box
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(this.posX + this.padX, this.posY + this.padY, this.textWidth, this.textHeight);
		
		this.drawText(graphics);
		this.drawScrollBar(graphics);
	}
	
	private void drawText(Graphics graphics) throws Exception {
		ImageLoader.selectFont("fg");
		// Text that neither scrolls nor is centered is drawn around the vertical middle of the
		// text area; otherwise it is clipped to that area and shifted by scrollOffset.
		if (!this.scrolling && !this.centered)
			ImageLoader.drawString(graphics, ScreenMetrics.centerX - (this.scrolling ? this.padX / 2 : 0), this.posY + this.padY + this.textHeight / 2, 0xFF000003, this.text);
		else {
			ImageLoader.setClip(this.posX + this.padX, this.posY + this.padY, this.textWidth, this.textHeight);
			ImageLoader.drawString(graphics, ScreenMetrics.centerX - (this.scrolling ? this.padX / 2 : 0), this.posY + this.padY + this.scrollOffset, 0xFF000011, this.text);
			ImageLoader.resetClip();
		}
	}
	
	/**
	 * The thumb's top moves through the track in proportion to -scrollOffset / scrollRange: with a
	 * 100 px track, a 20 px thumb and an offset of -40 in a range of 80, it sits 40 px below y0.
	 */
	private void drawScrollBar(Graphics graphics) {
		if (this.scrolling) {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(this.posX + this.textWidth, this.posY + this.arrowHeight, this.arrowWidth - 2 - 1, this.boxHeight - this.arrowHeight * 2);
			
			int x = this.posX + this.textWidth;
			int y0 = this.posY + this.arrowHeight;
			int dy = this.skin.frameHeight(2);
			
			graphics.setClip(0, y0, ScreenMetrics.width, this.boxHeight - this.arrowHeight * 2);
			// The track is tiled with frame 2 and clipped to the space between the top and bottom
			// arrows.
			int y1 = y0 + this.textHeight - this.padY;
			
			//draw the track
			for (int y = y0; y < y1; y += dy)
				this.skin.drawFrame(graphics, 2, x, y, 0xFF000014, 0);
			
			graphics.setClip(0, 0, ScreenMetrics.width, ScreenMetrics.height);
			
			//draw the scroll thing
			this.skin.drawFrame(graphics, 3, x, y0 + (((this.boxHeight - this.arrowHeight * 2) - this.skin.frameHeight(3)) * -this.scrollOffset) / this.scrollRange, 0xFF000014, 0);
		}
	}
}
