/* Stand-in for a Gson class under its short name, written for this project: only the members com.google.gson.b.ab uses, handing on to the real Gson. */
package com.google.gson.d;

import java.io.IOException;

/** Malformed JSON met by the reader; stands where the real reader throws MalformedJsonException. */
public class e extends IOException {
    private static final long serialVersionUID = 1L;

    public e(Throwable cause) {
        super(cause);
    }
}
