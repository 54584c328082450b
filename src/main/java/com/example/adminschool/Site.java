package com.example.adminschool;

import android.graphics.Bitmap;

/**
 * Values shared between screens: the student's photo once loaded, and the one-slot fields of the
 * complaint that the complaint form saves and of the message list.
 */
public class Site {
    public static Bitmap userImage;
    /**
     * One-element arrays read and written at [0]; every screen shares the same slot, so the latest
     * write wins.
     */
    public static String[] id = new String[1];
    public static String[] adm_id = new String[1];
    public static String[] complain_text = new String[1];
    public static String[] department_id = new String[1];
    public static String[] department_name = new String[1];
    public static String[] status_id = new String[1];
    public static String[] status_name = new String[1];
    public static String[] complain_date = new String[1];
    public static String[] lstLength = new String[1];
}
