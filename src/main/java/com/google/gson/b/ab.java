package com.google.gson.b;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;

public final class ab {
	/**
	 * Reads a {@link JsonElement} tree from the given reader.
	 */
	public static JsonElement a(JsonReader input) {
		// Stays true only if the first call on input throws EOFException, which then yields
		// JsonNull.INSTANCE instead of an error.
		boolean isEmpty = true;
		try {
			input.peek();
			isEmpty = false;
			return TypeAdapters.JSON_ELEMENT.read(input);
		} catch (EOFException e) {
			// an empty document yields the null element; a truncated one is an error
			if (isEmpty) {
				return JsonNull.INSTANCE;
			}
			throw new JsonSyntaxException(e);
		} catch (MalformedJsonException e) {
			// Parse and number-format failures surface as JsonSyntaxException; other I/O failures
			// surface as JsonIOException.
			throw new JsonSyntaxException(e);
		} catch (IOException e) {
			throw new JsonIOException(e);
		} catch (NumberFormatException e) {
			throw new JsonSyntaxException(e);
		}
	}

	public static void a(JsonElement tree, JsonWriter out) throws IOException {
		TypeAdapters.JSON_ELEMENT.write(out, tree);
	}
}
