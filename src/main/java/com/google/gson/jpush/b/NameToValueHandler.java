/*
 * Reader handler that either calls o() on an h reader or rewrites the reader's state code i.
 * Values 13, 12 and 14 become 9, 8 and 10; any other value throws IllegalStateException. Error
 * text comes from decoded string constants joined with reader details.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class NameToValueHandler extends u_2 {

	private static final String[] MESSAGE_PARTS = {
			decode(""),
			decode(""),
			decode(""),
			decode("") };

	// XORs each char with a repeating five-value key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 32;
				break;
			case 2:
				key = 76;
				break;
			case 3:
				key = 35;
				break;
			default:
				key = 44;
				break;
			}
			cs[i] = (char) (key ^ cs[i]);
		}
		// Interning makes equal decoded messages share one String instance.
		return new String(cs).intern();
	}

	@Override
	public final void a(a reader) {

		if (reader instanceof h) {
			((h) reader).o();
		} else {
			// When field i is 0, the value is taken from doPeek() instead.
			int p = reader.i;
			if (p == 0) {
				p = reader.doPeek();
			}
			if (p == 13) {
				reader.i = 9;
			} else if (p == 12) {
				reader.i = 8;
			} else if (p == 14) {
				reader.i = 10;
			} else {
				// The message alternates decoded parts 2, 0, 1 and 3 with the results of f(),
				// peek(), u() and q().
				throw new IllegalStateException(new StringBuilder(
						MESSAGE_PARTS[2]).append(reader.f())
						.append(MESSAGE_PARTS[0]).append(reader.peek())
						.append(MESSAGE_PARTS[1]).append(reader.u())
						.append(MESSAGE_PARTS[3]).append(reader.q()).toString());
			}
		}

	}

}
