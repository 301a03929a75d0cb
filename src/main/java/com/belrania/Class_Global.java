package com.belrania;

import android.widget.LinearLayout;

/**
 * Values shared by every screen: the company server's addresses, the e-mail pattern the forms
 * check, and the app bar that Act_Home hands over for fragments to show.
 */
public class Class_Global {
    /**
     * Placeholder host of the company server; request paths are appended, so it ends in '/'.
     */
    public static final String Base_Url = "http://server.example/api/";
    /**
     * Picture root on the same host; category/, products/ and disease/ lie below it.
     */
    public static final String IMAGE_URL = "http://server.example/images/";
    public static final String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    public static LinearLayout ll_appbar;
}
