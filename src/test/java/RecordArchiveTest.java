/*
 * Reads and writes entries with the sequence loadRecord, open, saveRecord. Checks that a later
 * entry in an imported archive is found by name, and that a record keeps its length.
 */
import static org.junit.Assert.assertArrayEquals;

import java.io.DataInputStream;

import org.junit.Test;

public class RecordArchiveTest extends HeadlessTest {
	static byte[] read(RecordArchive entry) throws Exception {
		entry.loadRecord();
		DataInputStream reader = entry.openReader();
		// available() gives the record's whole length here, so the array takes all of it.
		byte[] bytes = new byte[reader.available()];
		reader.readFully(bytes);
		entry.saveRecord();
		return bytes;
	}
	
	static void write(RecordArchive entry, byte[] bytes) throws Exception {
		entry.loadRecord();
		entry.openWriter().write(bytes);
		entry.saveRecord();
	}
	
	@Test
	public void anEntryThatIsNotTheFirstIsFoundByName() throws Exception {
		start("memory");
		awaitTop(ImageMenu.class);
		RecordArchive.importFrom("two.mfs");
		RecordArchive.loadDirectory();
		assertArrayEquals(new byte[] { 1, 2, 3 }, read(new RecordArchive("second")));
	}
	
	@Test
	public void aRecordKeepsItsSizeWhenMoreOrFewerBytesAreWritten() throws Exception {
		start("memory");
		awaitTop(ImageMenu.class);
		RecordArchive entry = new RecordArchive("options");
		write(entry, new byte[] { 5, 6, 7 });
		// The options record is two bytes long: the third byte written is dropped, and writing one
		// byte later changes only the first.
		assertArrayEquals(new byte[] { 5, 6 }, read(entry));
		write(entry, new byte[] { 9 });
		assertArrayEquals(new byte[] { 9, 6 }, read(entry));
	}
}
