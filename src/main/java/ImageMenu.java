/*
 * Shows a vertically centered list of labels, each rendered into an image and framed by icon-set
 * strips, and blocks inside update until the user leaves. update loads the font and sprite sets,
 * slides the items in, then loops on a frame timer, applying moves that keyPressed only records
 * and requesting repaints through tick. paint draws the background, the items and the button
 * sprites. The optional listener is told when the menu opens and decides which items can be
 * chosen, what choosing does and whether back closes the menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageMenu extends Screen {
	private int itemCount;
	private String[] labels;
	private Image[] images;
	
	private Backdrop iconSet;
	private int[] imageWidths;
	private int[] itemWidths;
	private int imageHeight;
	private int itemSpacing;
	private int startY;
	
	/**
	 * Index of the highlighted item; it wraps at both ends when moving and is left at -1 after the
	 * quick-exit key.
	 */
	public int selected;
	private boolean done;
	
	/**
	 * 0 means no move, 1 up and 2 down; written by keyPressed and cleared by the update loop once
	 * applied.
	 */
	private int moveDirection;
	
	private Backdrop buttonSet;
	private FrameTimer timer;
	private int animTick;
	private int blinkTick;
	private boolean introPlaying;
	private int introOffset;
	
	private MenuListener listener;
	
	public ImageMenu(String[] labels) {
		this(labels, null);
	}
	
	public ImageMenu(String[] labels, MenuListener listener) {
		this.labels = labels;
		this.itemCount = labels.length;
		this.listener = listener;
	}
	
	/**
	 * Works only while assets are loaded, since it reads iconSet and the width arrays that
	 * loadAssets builds; the label is re-rendered at once so the next paint shows it.
	 */
	public final void setItem(int index, String newLabel) throws Exception {
		this.labels[index] = newLabel;
		this.imageWidths[index] = ImageLoader.stringWidth(newLabel);
		this.itemWidths[index] = this.imageWidths[index] + this.iconSet.frameWidth(0) * 2;
		
		this.renderItem(index);
	}
	
	public final void update() throws Exception {
		this.loadAssets();
		this.playIntro();
		// Key presses only record a direction, and this loop applies it. Each move resets animTick
		// to 0 so the new selection is drawn right away.
		do {
			this.timer.start();
			
			//move up
			if (this.moveDirection == 1) {
				// Moving up from 0 wraps to the last item, and moving down from the last item
				// wraps to 0.
				if (--this.selected < 0)
					this.selected = this.itemCount - 1;
				
				this.moveDirection = 0;
				this.animTick = 0;
			}
			//move down
			else if (this.moveDirection == 2) {
				if (++this.selected == this.itemCount)
					this.selected = 0;
				
				this.moveDirection = 0;
				this.animTick = 0;
			}
			
			this.animTick++;
			this.blinkTick++;
			tick();
			this.timer.throttle(100L);
		} while (!this.done);
		this.unload();
	}
	
	private void loadAssets() throws Exception {
		ImageLoader.selectFont("fm");
		this.buttonSet = Game.assets.load("bi.is");
		this.iconSet = Game.assets.load("ob.is");
		this.imageHeight = ImageLoader.lineHeight();
		this.itemSpacing = this.iconSet.frameHeight(0);
		// Centers the block of rows: with a height of 320, a spacing of 40 and 4 items, the first
		// row starts at (320 - 160) >> 1 = 80.
		this.startY = (ScreenMetrics.height - this.itemSpacing * this.itemCount) >> 1;
		
		this.imageWidths = new int[this.itemCount];
		this.itemWidths = new int[this.itemCount];
		int paddingX = this.iconSet.frameWidth(0) * 2;
		for (int i = 0; i < this.itemCount; i++) {
			this.imageWidths[i] = ImageLoader.stringWidth(this.labels[i]);
			this.itemWidths[i] = this.imageWidths[i] + paddingX;
		}
		
		this.images = new Image[this.itemCount];
		for (int i = 0; i < this.itemCount; i++)
			this.renderItem(i);
		this.selected = 0;
		this.done = false;
		this.moveDirection = 0;
		this.timer = new FrameTimer();
		this.animTick = 0;
		this.blinkTick = 0;
		this.introPlaying = false;
		// onOpen runs after the fields are reset, so a selection it sets stays.
		if (this.listener != null)
			this.listener.onOpen(this);
		super.active = true;
	}
	
	private void playIntro() {
		int maxWidth = 0;
		for (int i = 0, w; i < this.itemCount; i++) {
			if ((w = this.itemWidths[i]) > maxWidth)
				maxWidth = w;
		}
		
		final int durationMillis = 250;
		// Items start beyond the screen edge and move linearly to the center: with centerX 120 and
		// a widest item of 80, the offset starts at 160 and is 80 after 125 of the 250 ms.
		final int initialIntroOffset = ScreenMetrics.centerX + maxWidth / 2;
		this.introPlaying = true;
		this.timer.start();
		for (int elapsedMillis; (elapsedMillis = this.timer.elapsed()) < durationMillis;) {
			this.introOffset = initialIntroOffset - (initialIntroOffset * elapsedMillis) / durationMillis;
			tick();
			this.timer.throttle(elapsedMillis + 50);
		}
		this.introPlaying = false;
	}
	
	private void unload() {
		super.active = false;
		Game.assets.release(this.iconSet);
		Game.assets.release(this.buttonSet);
		this.iconSet = null;
		this.buttonSet = null;
		this.images = null;
	}
	
	private void renderItem(int index) throws Exception {
		this.images[index] = Image.createImage(this.imageWidths[index], this.imageHeight);
		this.drawLabel(this.images[index].getGraphics(), 0, 0, index);
	}

	public final void paint(Graphics graphics, boolean fullRedraw) throws Exception {
		Game.fillBackground(graphics, 0x008A00FF, 0x00A43BFF, 0x00B257FF, 0x00C683FF);
		this.drawItems(graphics);
		this.drawArrows(graphics);
	}
	
	private void drawItems(Graphics graphics) throws Exception {
		int y = this.startY;
		int offset = this.iconSet.frameHeight(2);
		for (int index = 0; index < this.itemCount; index++) {
			// The selected item is hidden on ticks 5 to 7 of every 8, which makes it blink;
			// animTick restarts at 0 on each move so a new selection shows at once, and during the
			// intro every item is drawn.
			if (index != this.selected || this.animTick % 8 < 5 || this.introPlaying) {
				int dx = 0;
				if (this.introPlaying)
					dx = this.introOffset * (index % 2 == 0 ? 1 : -1);
				this.drawItemFrame(graphics, ScreenMetrics.centerX + dx, y, index);
				graphics.drawImage(this.images[index], ScreenMetrics.centerX + dx, y + offset, Graphics.TOP | Graphics.HCENTER);
			}
			
			y += this.itemSpacing;
		}
	}
	
	private void drawArrows(Graphics graphics) {
		this.buttonSet.drawFrame(graphics, 0, ScreenMetrics.width, ScreenMetrics.height, 0xFF000028, 0);
		this.buttonSet.drawFrame(graphics, 1, 0, ScreenMetrics.height, 0xFF000024, 0);
		
		//blink the select button when the listener accepts the current item
		if (this.listener != null && this.listener.isSelectable(this.selected) && (this.blinkTick > 15 || this.blinkTick % 2 != 0))
			this.buttonSet.drawFrame(graphics, 6, ScreenMetrics.centerX, ScreenMetrics.height, 0xFF000021, 0);
	}
	
	private void drawItemFrame(Graphics graphics, int x, int y, int index) {
		final int imageWidth = this.imageWidths[index];
		final int left = x - imageWidth / 2;
		final int right = x + imageWidth / 2;
		
		this.iconSet.drawFrame(graphics, 0, left, y, 0xFF000018, 0);
		this.iconSet.drawFrame(graphics, 0, right, y, 0xFF000014, 2);
		
		// The middle is tiled with frame 1 from left onward and clipped so the last tile stops at
		// right; the clip is then restored to the full screen.
		graphics.setClip(left, 0, right - left, ScreenMetrics.height);
		for (int xb = left; xb < right; xb += this.iconSet.frameWidth(1))
			this.iconSet.drawFrame(graphics, 1, xb, y, 0xFF000014, 0);
		graphics.setClip(0, 0, ScreenMetrics.width, ScreenMetrics.height);
	}
	
	private void drawLabel(Graphics graphics, int x, int y, int index) throws Exception {
		//draw a white background for the item
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, this.imageWidths[index], this.imageHeight);
		ImageLoader.drawString(graphics, x, y, 0xFF000014, this.labels[index]);
	}
	
	public final void keyPressed(int keyCode) throws Exception {
		switch (keyCode) {
			case 20:
			case Canvas.KEY_NUM5:
				//use the selected item; otherwise handle like an exit
				if (this.listener != null && this.listener.isSelectable(this.selected)) {
					this.listener.onSelect(this, this.selected);
					break;
				}
				
			// The select key falls through to here when there is no listener or the item is not
			// selectable, so such presses act like back; a listener's onBack result decides
			// whether the menu closes.
			case 22:
				//exit cycle
				if (this.listener == null)
					this.done = true;
				else
					this.done = this.listener.onBack();
				break;
		
			case 21:
				//quick exit, just set selected to -1
				this.selected = -1;
				this.done = true;
				break;
				
			case Canvas.KEY_NUM2:
			case 12288:
				//up cycle
				this.moveDirection = 1;
				break;
				
			case Canvas.KEY_NUM8:
			case 16384:
				//down cycle
				this.moveDirection = 2;
				break;
		}
	}
}
