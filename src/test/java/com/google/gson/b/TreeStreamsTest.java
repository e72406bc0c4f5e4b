package com.google.gson.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonParser;
import com.google.gson.ac;
import com.google.gson.d.a;
import com.google.gson.d.d;
import com.google.gson.u;
import com.google.gson.w;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * Job 14: JSON trees read from a reader and written back.
 */
public class TreeStreamsTest {

    private static u read(String json) {
        return ab.a(new a(new StringReader(json)));
    }

    @Test
    public void readsAndWritesTrees() throws Exception {
        u tree = read("{\"a\":[1,2],\"b\":{\"c\":\"x\"}}");
        assertEquals(JsonParser.parseString("{\"a\":[1,2],\"b\":{\"c\":\"x\"}}"), tree.getElement());
        StringWriter out = new StringWriter();
        ab.a(tree, new d(out));
        assertEquals("{\"a\":[1,2],\"b\":{\"c\":\"x\"}}", out.toString());
        // an empty document is the null element
        assertSame(w.a, read(""));
    }

    @Test(expected = ac.class)
    public void truncatedDocumentIsASyntaxError() {
        read("{\"a\":");
    }

    @Test(expected = ac.class)
    public void malformedDocumentIsASyntaxError() {
        read("{bad");
    }
}
