/* Stand-in for a Gson class under its short name, written for this project: only the members com.google.gson.b.ab uses, handing on to the real Gson. */
package com.google.gson;

/** A JSON tree element: wraps a real {@link JsonElement}. */
public class u {
    private final JsonElement element;

    public u(JsonElement element) {
        if (element == null) {
            throw new NullPointerException("element");
        }
        this.element = element;
    }

    public JsonElement getElement() {
        return element;
    }
}
