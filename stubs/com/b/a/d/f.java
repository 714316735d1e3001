// Stand-in for the request parameters of an HTTP client that can't be had
// (see com.b.a.c_2): text fields, and stream fields that make a POST multipart/form-data.
package com.b.a.d;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class f {

	private final List<Object[]> fields = new ArrayList<Object[]>();

	private boolean hasStreams;

	public void a(String name, String value) {
		fields.add(new Object[] { name, value == null ? "" : value });
	}

	public void a(String name, InputStream stream, long length) {
		fields.add(new Object[] { name, stream, length });
		hasStreams = true;
	}

	public boolean hasStreams() {
		return hasStreams;
	}

	/** The text fields url-encoded, as a query or a form body. */
	public String encoded() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object[] field : fields) {
			if (field[1] instanceof String) {
				if (sb.length() > 0)
					sb.append('&');
				sb.append(URLEncoder.encode((String) field[0], "UTF-8")).append('=')
						.append(URLEncoder.encode((String) field[1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** Every field as a multipart/form-data body with the given boundary. */
	public void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (Object[] field : fields) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"";
			if (field[1] instanceof String) {
				out.write((head + "\r\n\r\n" + field[1] + "\r\n").getBytes("UTF-8"));
				continue;
			}
			out.write((head + "; filename=\"" + field[0]
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = (InputStream) field[1];
			long left = (Long) field[2];
			byte[] buf = new byte[8192];
			int n;
			while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
				out.write(buf, 0, n);
				left -= n;
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
	}
}
