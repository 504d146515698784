package com.android.volley.toolbox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile that gathers writes in a buffer and writes them out on seek and close, so a
 * "rwd" file is not synced for every small write.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {
	private static final int BUFFER_SIZE = 64 * 1024;
	private final byte[] buffer = new byte[BUFFER_SIZE];
	private int count;

	public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// Flushing first when len won't fit keeps bytes in write order; a chunk of 64 KB or more
		// then goes straight to the file.
		if (len > BUFFER_SIZE - count) {
			flushBuffer();
		}
		if (len >= BUFFER_SIZE) {
			super.write(b, off, len);
			return;
		}
		System.arraycopy(b, off, buffer, count, len);
		count += len;
	}

	@Override
	public void seek(long pos) throws IOException {
		// Buffered bytes belong at the old position, so they are written out before moving.
		flushBuffer();
		super.seek(pos);
	}

	@Override
	public void close() throws IOException {
		flushBuffer();
		super.close();
	}

	private void flushBuffer() throws IOException {
		if (count > 0) {
			super.write(buffer, 0, count);
			count = 0;
		}
	}
}
