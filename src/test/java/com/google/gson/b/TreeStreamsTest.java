/*
 * Round-trips JSON text through the read helper and a JsonWriter. It checks the results against
 * JsonParser's tree and the exact input text, and expects JsonSyntaxException for truncated or
 * malformed input.
 */
package com.google.gson.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * JSON trees read from a reader and written back.
 */
public class TreeStreamsTest {

    /**
     * Builds a new StringReader-backed JsonReader on every call, so no reader state carries over
     * between assertions.
     */
    private static JsonElement read(String json) {
        return ab.a(new JsonReader(new StringReader(json)));
    }

    @Test
    public void readsAndWritesTrees() throws Exception {
        JsonElement tree = read("{\"a\":[1,2],\"b\":{\"c\":\"x\"}}");
        assertEquals(JsonParser.parseString("{\"a\":[1,2],\"b\":{\"c\":\"x\"}}"), tree);
        StringWriter out = new StringWriter();
        ab.a(tree, new JsonWriter(out));
        // The expected output is the input byte for byte with no spaces, so both key order and
        // compact formatting are checked here.
        assertEquals("{\"a\":[1,2],\"b\":{\"c\":\"x\"}}", out.toString());
        // an empty document is the null element
        assertSame(JsonNull.INSTANCE, read(""));
    }

    @Test(expected = JsonSyntaxException.class)
    public void truncatedDocumentIsASyntaxError() {
        read("{\"a\":");
    }

    @Test(expected = JsonSyntaxException.class)
    public void malformedDocumentIsASyntaxError() {
        read("{bad");
    }
}
