/* Stand-in for a Gson class under its short name, written for this project: only the members com.google.gson.b.ab uses, handing on to the real Gson. */
package com.google.gson.d;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.Reader;

/** The JSON reader: the real {@link JsonReader}, with malformed input reported as {@link e}. */
public class a extends JsonReader {
    public a(Reader in) {
        super(in);
    }

    /** The next token without consuming it (peek). */
    public JsonToken f() throws IOException {
        try {
            return peek();
        } catch (MalformedJsonException ex) {
            throw new e(ex);
        }
    }
}
