/* Stand-in for a Gson class under its short name, written for this project: only the members com.google.gson.b.ab uses, handing on to the real Gson. */
package com.google.gson;

/**
 * An I/O failure while reading JSON. The real JsonIOException is final, so this extends its
 * parent {@link JsonParseException}.
 */
public class v extends JsonParseException {
    private static final long serialVersionUID = 1L;

    public v(Throwable cause) {
        super(cause);
    }
}
