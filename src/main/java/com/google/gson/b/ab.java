package com.google.gson.b;

import com.google.gson.d.a;

import java.io.EOFException;
import java.io.IOException;

public final class ab {
	/**
	 * Reads a {@link com.google.gson.u} tree from the given reader.
	 */
	public static com.google.gson.u a(a input) {
		// Stays true only if the first call on input throws EOFException, which then yields w.a
		// instead of an error.
		boolean isEmpty = true;
		try {
			input.f();
			isEmpty = false;
			return com.google.gson.b.a.v.X.a(input);
		} catch (EOFException e) {
			// an empty document yields the null element; a truncated one is an error
			if (isEmpty) {
				return com.google.gson.w.a;
			}
			throw new com.google.gson.ac(e);
		} catch (com.google.gson.d.e e) {
			// Parse and number-format failures surface as ac; other I/O failures surface as v.
			throw new com.google.gson.ac(e);
		} catch (IOException e) {
			throw new com.google.gson.v(e);
		} catch (NumberFormatException e) {
			throw new com.google.gson.ac(e);
		}
	}

	public static void a(com.google.gson.u tree, com.google.gson.d.d out) throws IOException {
		com.google.gson.b.a.v.X.a(out, tree);
	}
}
