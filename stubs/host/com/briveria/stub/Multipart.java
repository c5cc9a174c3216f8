/* Part of the stub server (see StubServer): reads one part of a multipart/form-data body. */
package com.briveria.stub;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Multipart {
	private Multipart() {
	}

	/** The bytes of the part with this name, or null. */
	static byte[] part(StubServer.Request request, String name) {
		if (request.contentType == null || !request.contentType.contains("boundary=")) {
			return null;
		}
		String boundary = request.contentType.substring(request.contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		byte[] body = request.body;
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int at = text.indexOf("name=\"" + name + "\"");
		if (at < 0) {
			return null;
		}
		int start = text.indexOf("\r\n\r\n", at) + 4;
		int end = text.indexOf("\r\n--" + boundary, start);
		return Arrays.copyOfRange(body, start, end);
	}
}
