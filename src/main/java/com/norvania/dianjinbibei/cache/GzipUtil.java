/*
 * Decompresses a whole gzip byte array in memory and returns the inflated bytes; null input is
 * returned unchanged.
 */
package com.norvania.dianjinbibei.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {
	public static byte[] gunzip(byte[] data) throws IOException {
		if (data == null) {
			return data;
		} else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			ByteArrayInputStream in = new ByteArrayInputStream(data);

			// Input without a valid gzip header throws IOException here, before any read.
			GZIPInputStream ungzip = new GZIPInputStream(in);

			byte[] buffer = new byte[256];

			int n;

			// Copies 256-byte chunks until read returns -1 at the end of the compressed stream.
			while ((n = ungzip.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			byte[] newdata = out.toByteArray();
			out.close();
			ungzip.close();
			in.close();
			return newdata;
		}

	}
}
