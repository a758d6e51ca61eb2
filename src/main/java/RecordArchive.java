/*
 * Keeps named binary entries in a device record store: importFrom copies a bundled file's header
 * and entries into it, loadDirectory reads the directory back from record 1, and each instance
 * reads or rewrites one entry by name. The store, directory and record cache are static and
 * shared, so loadDirectory must run before any instance is built.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordArchive
{
	private String name;
	private int index;
	private ByteArrayOutputStream buffer;

	private static RecordStore store = null;
	private static int recordCount, headerSize;
	private static byte[] directory;
	private static byte[][] records;
	
	public RecordArchive( String name ) throws Exception
	{
		this.name = name;
		index = 0;
		buffer = null;

		// Each directory entry is a UTF name, an int and a short, so a non-matching entry skips 6
		// bytes; an unknown name leaves index at 0, the first entry.
		DataInputStream stream = new DataInputStream( new ByteArrayInputStream( directory ) );
		
		for( int i = 0; i < recordCount; i++ ) {
			if( stream.readUTF().equals( this.name ) ) {
				stream.readInt();
				stream.readShort();
				index = i;
				break;
			} else {
				stream.skip( 6L );
			}
		}
		
		stream.close();		
	}
	
	// Record 1 holds the archive header; entries start at record 2
	public final void loadRecord()
		throws Exception
	{
		records[ index ] = store.getRecord( index + 2 );
	}
	
	public final void saveRecord()
		throws Exception
	{
		if( records[ index ] != null ) {
			if( buffer != null ) {
				byte[] output = buffer.toByteArray();

				// Only the shorter length is copied, so an entry never changes size: longer output
				// is cut off and shorter output keeps the old tail bytes. E.g. 10 written bytes
				// into a 16-byte record overwrite bytes 0 to 9.
				for( int e = Math.min( output.length, records[ index ].length ); --e >= 0; ) {
					records[ index ][ e ] = output[ e ];
				}

				store.setRecord( index + 2, records[ index ], 0, records[ index ].length );
				buffer = null;
			}
	
			// The cached bytes are dropped even when nothing was written, so loadRecord must run
			// again before the next read.
			records[ index ] = null;
		}
	}
	
	public final DataInputStream openReader()
		throws Exception
	{
		return new DataInputStream( new ByteArrayInputStream( records[ index ] ) );
	}
	
	public final DataOutputStream openWriter()
		throws Exception
	{
		// The buffer is kept so that saveRecord can store what was written through this stream.
		return new DataOutputStream( buffer = new ByteArrayOutputStream() );
	}
	
	public static boolean exists()
	{
		boolean exists = false;
		
		openStore( false );
		
		try {
			if( store.getNumRecords() > 1 ) {
				exists = new String( store.getRecord( 1 ), 0, 5 ).equals( "MFS00" );
			}
		} catch( Exception e ) {}
		
		closeStore();

		return exists;		
	}
	
	public static void importFrom( String file )
		throws Exception
	{
		openStore( true );

		int count = store.getNumRecords();
		// The header bytes are read twice: once to parse the counts and directory, then again from
		// the start to copy the whole header. The files and the record store are closed even when
		// the import fails part way.
		DataInputStream stream = ResourceUtils.openStream( file );

		try {
			stream.skip( 5L );

			recordCount = stream.readShort();
			headerSize = stream.readShort();
			directory = new byte[ stream.readShort() ];

			stream.readFully( directory );
			stream.close();
		
			stream = ResourceUtils.openStream( file );
		
			byte[] header = new byte[ headerSize ];

			stream.readFully( header );
		
			// An empty store gets a placeholder first record so entries land at record 2 onwards;
			// the header replaces it at the end.
			if( count == 0 ) {
				store.addRecord( new byte[ 5 ], 0, 5 );
			}
		
			DataInputStream r = new DataInputStream( new ByteArrayInputStream( directory ) );
		
			for( int i = 0; i < recordCount; i++ ) {
				r.readUTF();
				r.readInt();

				byte[] record = new byte[ r.readShort() ];

				stream.readFully( record );
			
				if( i > 0 ) {
					ResourceUtils.pause( 250L );
				}

				// Records left from an earlier import are reused and the rest are added; e.g. with
				// count 3, entries 0 and 1 overwrite records 2 and 3 and entry 2 is added.
				if( 1 + i < count ) {
					store.setRecord( i + 2, record, 0, record.length );
				} else {
					store.addRecord( record, 0, record.length );
				}
			}
		
			r.close();

			// The header is written last, so record 1 changes only once every entry has been
			// stored.
			store.setRecord( 1, header, 0, header.length );
		} finally {
			stream.close();
			closeStore();
		}
	}
	
	public static void loadDirectory()
		throws Exception
	{
		openStore( false );
		
		DataInputStream stream = new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) );

		stream.skip( 5L );

		recordCount = stream.readShort();
		headerSize = stream.readShort();
		directory = new byte[ stream.readShort() ];
		records = new byte[ recordCount ][];
				
		stream.readFully( directory );
		stream.close();
	}
	
	public static void release()
	{
		closeStore();
		directory = null;
		records = null;
	}
	
	private static void openStore( boolean create )
	{
		try {
			store = RecordStore.openRecordStore( "store", create );
		} catch( Exception e ) {}
	}
	
	private static void closeStore()
	{
		try {
			store.closeRecordStore();
			store = null;
		} catch( Exception e ) {}
	}
}
