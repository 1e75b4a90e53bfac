package com.vallavel.szca.android;

/**
 * Values shared between screens: MainActivity sets the screen width (sFailureCount) and the
 * banner height (sRetryCount) that ImageFlipper sizes its images with; SplashActivity sets the
 * app type (sPendingCount) that the update download asks for.
 */
public class AppConstants {
    public static int sFailureCount;
    public static int sRetryCount;
    public static int sPendingCount;
}
