/* Stand-in for the Mobvista SDK class, written for this project: only the members the SDK calls. */
package com.mobvista.msdk.out;

/** A frame of ads, as named by MvNativeHandler.NativeAdListener; this stand-in never loads any. */
public class Frame {
}
