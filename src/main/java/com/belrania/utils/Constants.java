/*
 * Holds SharedPref keys plus a permission request code and the user type string "Dealer". Writers
 * such as MyFirebaseMessagingService and any readers share these keys, so changing a value leaves
 * data saved under the old key unreachable.
 */
package com.belrania.utils;

public class Constants {
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static final String USER_ID = "user_id";
    public static final String IS_LOGGED_IN = "is_login";
    public static final String FCM_ID = "fcm_id";
    public static final String USER_TYPE = "user_type";
    public static final String USER_NAME = "user_name";

    public static final String DEALER = "Dealer";

    public static final String FCM_TOKEN = "fcm_token";
    public static final String GPS_LAT = "gps_lat";
    public static final String GPS_LONG = "gps_long";
    public static final String MOBILE_INFO = "mobile_info";
}
