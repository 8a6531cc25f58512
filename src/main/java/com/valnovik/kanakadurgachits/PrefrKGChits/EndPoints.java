/*
 * Builds every server URL by joining BASE_URL with a script name. Most constants end in "?" so GET
 * callers can append "key=value" directly; for example, MY_CHITS + "user_id=42" gives
 * ".../my_chits.php?user_id=42". POST calls send their fields in the body instead.
 */
package com.valnovik.kanakadurgachits.PrefrKGChits;

public class EndPoints {
    // Base url
    public static final String BASE_URL = "http://app-backend.example/service/";

    // Server user login url
    public static final String LOGIN = BASE_URL + "login.php?";

    /**
     * Unlike its neighbours this field is not final, so code can reassign it at runtime.
     */
    public static String REGISTRATION_URL = BASE_URL + "register.php?";

    public static final String OTP_VERIFICATION = BASE_URL + "otp_verfication.php?";

    public static final String RESEND_OTP = BASE_URL + "resend_otp.php?";

    public static final String FORGOT_PWD= BASE_URL + "forgot.php?";

    public static final String DYNAMIC_TABLE= BASE_URL + "dynamictables.php?";

    public static final String CHANGE_PWD = BASE_URL + "change-pwd.php?";

    public static final String PAYMENT_COMPLETE= BASE_URL + "payment_complete.php?";
    /**
     * Ends without "?"; in the shown code it is only a POST target, whose parameters travel in the
     * body.
     */
    public static final String PAYMENT_INSERT = BASE_URL + "payment_insert.php";

    public static final String ADD_CHITS= BASE_URL + "add_chit.php?";
    public static final String MY_CHITS= BASE_URL + "my_chits.php?";

    public static final String BRANCHES= BASE_URL + "branches.php?";

    public static final String MY_ACCOUNT= BASE_URL + "myaccount.php?";

    public static final String EDIT_PROFILE= BASE_URL + "edit_profile.php?";

    public static final String MY_RECENT_TXN= BASE_URL + "my_transactions.php?";
}
