package com.meldabex.adv.model;

/**
 * Why an ad was not loaded or reported; the code is the error log's type.
 */
public enum AdvLoadType {
    Max(1);

    private final int code;

    AdvLoadType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
