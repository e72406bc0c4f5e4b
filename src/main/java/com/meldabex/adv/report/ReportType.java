/*
 * Report kinds with fixed codes 0 to 7; getCode keys pendingTypes and forms request tags.
 */
package com.meldabex.adv.report;

public enum ReportType {
    All(0), Request(1),Show(2), Click(3), Install(4), LaunchApp(5),
    RequestFailed(6),ObtainAdv(7);

    private int code = 0;
    private ReportType(int v) {
        this.code = v;
    }
    public final int getCode() { return this.code; }
}
