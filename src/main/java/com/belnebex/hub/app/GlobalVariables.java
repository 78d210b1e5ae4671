/*
 * Application subclass that holds two static team bitmaps, which live for the whole process.
 */
package com.belnebex.hub.app;

import android.app.Application;
import android.graphics.Bitmap;

public class GlobalVariables extends Application {
    public static Bitmap TeamImage1;
    public static Bitmap TeamImage2;
}
