/* Stand-in for a Gson class under its short name, written for this project: only the members com.google.gson.b.ab uses, handing on to the real Gson. */
package com.google.gson;

/** The JSON null element. */
public final class w extends u {
    public static final w a = new w();

    private w() {
        super(JsonNull.INSTANCE);
    }
}
