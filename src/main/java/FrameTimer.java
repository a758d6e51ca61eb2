/**
 * Measures time since start() and pads each frame to a fixed length by sleeping off whatever
 * remains of the frame time.
 */
public final class FrameTimer
{
	private long startTime;
	
	public final void start()
	{
		startTime = System.currentTimeMillis();
	}
	
	public final int elapsed()
	{
		return (int) (System.currentTimeMillis() - startTime);
	}
	
	public final void throttle( long frameTime )
	{
		long remainingTime = frameTime - elapsed();

		if( remainingTime > 0L ) {
			try {
				Thread.sleep( remainingTime );
			}
			catch( Exception e )
			{
			}
		}
	}
}
