/*
 * Shows a centred scrolling label over a filled background and blocks in update(), ticking the
 * screen until a key ends it; confirmed then tells the caller which choice was made.
 */
import javax.microedition.lcdui.Graphics;

public final class LoadingScreen
	extends Screen
{
	private String name;
	private ScrollingLabel label;
	private boolean finished;
	public boolean confirmed;
	private Backdrop backdrop;
	private FrameTimer timer;

	public LoadingScreen( String name )
		throws Exception
	{
		this.name = name;
	}
	
	public final void update()
		throws Exception
	{
		load();

		// Each pass is padded to at least 100 ms; only keyPressed sets finished, which ends the
		// loop.
		do {
			timer.start();
			Screen.tick();
			timer.throttle( 100L );
		} while( !finished );

		unload();
	}
	
	private void load()
		throws Exception
	{
		// The label image is scaled to 80% of the screen width, e.g. 192 px on a 240 px screen.
		label = new ScrollingLabel( ImageLoader.load( name, ScreenMetrics.width * 8 / 10, "fg" ) );
		label.center();

		backdrop = Game.assets.load( "bi.is" );
		timer = new FrameTimer();
		finished = false;
		super.active = true;
	}
	
	private void unload()
	{
		super.active = false;
		Game.assets.release( backdrop );
		label.release();
		backdrop = null;
		label = null;
		timer = null;
	}
	
	public final void paint( Graphics graphics, boolean refreshing )
		throws Exception
	{
		Game.fillBackground( graphics, 0xFF7E00, 0xFF9C00, 0xFFB500, 0xFFCA00 );
		label.paint( graphics );

		backdrop.drawFrame( graphics, 0, ScreenMetrics.width, ScreenMetrics.height, 0xFF000028, 0 );
		backdrop.drawFrame( graphics, 1, 0, ScreenMetrics.height, 0xFF000024, 0 );
	}
	
	public final void keyPressed( int code )
	{
		switch( code ) {
			// Codes 20 and 22 confirm and 21 cancels; any other code is ignored and the loop keeps
			// running.
			case 20:
			case 22:
				this.confirmed = true;
				finished = true;
				return;

			case 21:
				confirmed = false;
				finished = true;
				break;
		}
	}
}
