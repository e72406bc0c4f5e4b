/* Stand-in for a Gson class under its short name, written for this project: only the members com.google.gson.b.ab uses, handing on to the real Gson. */
package com.google.gson.d;

import com.google.gson.stream.JsonWriter;

import java.io.Writer;

/** The JSON writer: the real {@link JsonWriter}. */
public class d extends JsonWriter {
    public d(Writer out) {
        super(out);
    }
}
