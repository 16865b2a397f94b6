/*
 * Moves downloaded data into files: a response's declared length can be read, its stream copied
 * into a file while a listener gets running byte counts, and the file then exposed as a
 * FileProvider URI or a read-only descriptor.
 */
package de.selvavex.app.helper;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.client.Header;
import retrofit.client.Response;

public class FileUtils {

	public static Uri getUriForFile(Context context, File file){
		// The authority is the package name plus ".fileprovider".
		return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
	}

	public static void streamInFile(File out, InputStream is) throws IOException {
		streamInFile(out, is, null);
	}

	public static void streamInFile(File out, InputStream is, ProgressListener progressListener) throws IOException {
		// The output file is truncated and closed when the block exits, while the input stream is
		// left open for the caller.
		try (OutputStream outputStream = new FileOutputStream(out)) {
			byte[] dataBuffer = new byte[4096];
			int bytesRead;
			long totalBytesReaded = 0;
			while ((bytesRead = is.read(dataBuffer)) != -1) {
				outputStream.write(dataBuffer, 0, bytesRead);
				if (progressListener != null) {
					// The count is cumulative, so after three full 4096-byte reads the listener
					// sees 12288.
					totalBytesReaded += bytesRead;
					progressListener.onBytesLoaded(totalBytesReaded);
				}
			}
			outputStream.flush();
		}
	}

	public static ParcelFileDescriptor openFile(File f) {
		try {
			return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static long getContentSizeFromHeader(Response response) {
		// Stays -1 if no header matches; header names match in any case, as HTTP's do.
		long fileSize = -1;
		try {
			// The first Content-Length header wins
			for (Header header : response.getHeaders()) {
				if (header.getName().equalsIgnoreCase("Content-Length")) {
					// parseInt rejects values above Integer.MAX_VALUE, so larger lengths throw and
					// leave -1.
					fileSize = Integer.parseInt(header.getValue());
					break;
				}
			}
		} catch (NumberFormatException ignored) {}
		return fileSize;
	}

	public interface ProgressListener {
		void onBytesLoaded(long bytesLoaded);
	}
}
