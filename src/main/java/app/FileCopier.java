/*
 * Copies bytes from a stream or a file to another one, 1024 bytes at a time. copyFile opens both
 * files with try-with-resources, so both are closed even if the copy fails, and an existing
 * destination is truncated. copyStream leaves closing to its caller.
 */
package app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {
	
	public static void copyFile(File src, File dst) throws IOException {
		try (InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dst)) {
			copyStream(in, out);
		}
	}

	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		// read returns -1 only at end of stream. Only the count actually read is written, because
		// a chunk can be shorter than the buffer.
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
	}

}
