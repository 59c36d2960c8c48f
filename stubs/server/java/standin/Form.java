// Part of the stand-in for the app's backend, which can't be had: the fields of a request.
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Form fields from the query string and an application/x-www-form-urlencoded UTF-8 body. */
final class Form {
	private final Map<String, String> fFields = new HashMap<>();

	Form(String rawQuery, String body) {
		add(rawQuery);
		add(body);
	}

	private void add(String s) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			fFields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The field, "" when absent. */
	String get(String name) {
		return fFields.getOrDefault(name, "");
	}

	/** The field as a number, fallback when it is none. */
	int number(String name, int fallback) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The 1-based page asked for in pageindex: 1 when absent or below 1. */
	int page() {
		return Math.max(1, number("pageindex", 1));
	}

	/** How many pages of size rows hold count rows. */
	static int pages(int count, int size) {
		return (count + size - 1) / size;
	}

	/** A field the client URL-encoded before form encoding (body, subject, pic, keyword, tagname, name, nickname). */
	String twice(String name) {
		return decode(get(name));
	}
}
