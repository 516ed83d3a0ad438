package pt.norvatra.bibliotecadaines.Lazyload;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * Copies in 1024-byte chunks until end of stream. Neither stream is flushed or closed here,
	 * and any exception silently ends the copy.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (; ; ) {
				// Read bytes from input stream

				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;

				// Write bytes to output stream
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}
}
