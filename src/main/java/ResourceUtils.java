/*
 * Opens jar resources from the root by name, and sleeps, ignoring interruption.
 */
import java.io.DataInputStream;

public final class ResourceUtils {
	public static DataInputStream openStream(String name) {
		return new DataInputStream(ResourceUtils.class.getResourceAsStream("/" + name));
	}
	
	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		}
		catch (InterruptedException e) {
		}
	}
}
