/* Stand-in for a Gson class under its short name, written for this project: only the members com.google.gson.b.ab uses, handing on to the real Gson. */
package com.google.gson;

/**
 * Malformed JSON. The real JsonSyntaxException is final, so this extends its parent
 * {@link JsonParseException}.
 */
public class ac extends JsonParseException {
    private static final long serialVersionUID = 1L;

    public ac(Throwable cause) {
        super(cause);
    }
}
