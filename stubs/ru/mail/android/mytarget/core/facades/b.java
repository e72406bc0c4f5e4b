/* Stand-in for the myTarget SDK class, written for this project: only the members the SDK calls. */
package ru.mail.android.mytarget.core.facades;

/** The ad object handed to the promo ad listener callbacks; NativePromoAd is one. */
public abstract class b {
}
