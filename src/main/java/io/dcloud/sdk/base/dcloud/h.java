package io.dcloud.sdk.base.dcloud;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class h {

	/**
	 * Writes the whole stream to the file at path, then closes both.
	 */
	public static void a(InputStream in, String path) {
		// in is declared first, so it is closed even when the file cannot be opened. After a read
		// or write error, the bytes already written stay in the file.
		try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = input.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
