package com.vallavel.szca.android;

/**
 * Values shared between screens: MainActivity sets the screen width and the banner height that
 * ImageFlipper sizes its images with; SplashActivity sets the app type that the update download
 * asks for.
 */
public class AppConstants {
    public static int screenWidth;
    public static int bannerHeight;
    public static int appType;
}
