/* Stand-in for a Gson class under its short name, written for this project: only the members com.google.gson.b.ab uses, handing on to the real Gson. */
package com.google.gson.b.a;

import com.google.gson.JsonElement;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.MalformedJsonException;
import com.google.gson.u;
import com.google.gson.w;

import java.io.IOException;

/** Holds {@link #X}, which reads and writes JSON trees. */
public final class v {
    public static final TreeAdapter X = new TreeAdapter();

    private v() {
    }

    /** Reads and writes {@link u} trees with the real Gson tree adapter. */
    public static final class TreeAdapter {
        private TreeAdapter() {
        }

        /** Reads one tree; malformed input is reported as {@link com.google.gson.d.e}. */
        public u a(com.google.gson.d.a in) throws IOException {
            JsonElement element;
            try {
                element = TypeAdapters.JSON_ELEMENT.read(in);
            } catch (MalformedJsonException ex) {
                throw new com.google.gson.d.e(ex);
            }
            return element.isJsonNull() ? w.a : new u(element);
        }

        /** Writes one tree; null is written as JSON null. */
        public void a(com.google.gson.d.d out, u value) throws IOException {
            TypeAdapters.JSON_ELEMENT.write(out, value == null ? null : value.getElement());
        }
    }
}
