// Part of the stand-in for the app's backend, which can't be had: a tiny JSON reader and writer.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses JSON text with one cursor, i, which value() moves through s, descending into objects and
 * arrays and leaving i just past each value, so that parse can reject any text left after it.
 * write goes by type: it writes maps, collections, numbers, booleans and null as they are, and
 * quotes anything else through toString, escaping quotes, backslashes and control characters.
 */
final class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	/** Objects become LinkedHashMaps, arrays ArrayLists, whole numbers Longs, other numbers Doubles. */
	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.ws();
		if (p.i < p.s.length())
			throw p.err();
		return v;
	}

	static Object read(Path file) throws IOException {
		return parse(Files.readString(file, StandardCharsets.UTF_8));
	}

	/** An object from key, value, key, value ... in that order. */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v == null || v instanceof Number || v instanceof Boolean) {
			b.append(v);
		} else if (v instanceof Map) {
			char sep = '{';
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(sep);
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ',';
			}
			b.append(sep == '{' ? "{}" : "}");
		} else if (v instanceof Collection) {
			char sep = '[';
			for (Object o : (Collection<?>) v) {
				b.append(sep);
				write(b, o);
				sep = ',';
			}
			b.append(sep == '[' ? "[]" : "]");
		} else {
			quote(b, v.toString());
		}
	}

	private static void quote(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}

	private Object value() {
		ws();
		char c = s.charAt(i++);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			if (close('}'))
				return m;
			do {
				ws();
				if (s.charAt(i++) != '"')
					throw err();
				String k = str();
				ws();
				if (s.charAt(i++) != ':')
					throw err();
				m.put(k, value());
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != '}')
				throw err();
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			if (close(']'))
				return l;
			do {
				l.add(value());
				ws();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != ']')
				throw err();
			return l;
		}
		if (c == '"')
			return str();
		for (String w : new String[] { "true", "false", "null" })
			if (s.startsWith(w, i - 1)) {
				i += w.length() - 1;
				return w.equals("null") ? null : Boolean.valueOf(w);
			}
		int st = --i;
		while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0)
			i++;
		String n = s.substring(st, i);
		if (n.isEmpty())
			throw err();
		return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
	}

	private boolean close(char c) {
		ws();
		if (s.charAt(i) != c)
			return false;
		i++;
		return true;
	}

	private String str() {
		StringBuilder b = new StringBuilder();
		for (char c; (c = s.charAt(i++)) != '"';) {
			if (c == '\\') {
				c = s.charAt(i++);
				if (c == 'u') {
					c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
					i += 4;
				} else {
					int k = "bfnrt".indexOf(c);
					if (k >= 0)
						c = "\b\f\n\r\t".charAt(k);
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	private void ws() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private IllegalArgumentException err() {
		return new IllegalArgumentException("bad JSON at " + i);
	}
}
