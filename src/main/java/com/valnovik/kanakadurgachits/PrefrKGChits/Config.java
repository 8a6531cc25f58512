/*
 * Holds the string constants shared across the app. The KGSERVICE_ values are the form-field keys
 * that RestFullRequest, which imports this class statically, puts into request bodies. The _TABLE
 * values are names of server-side tables.
 */
package com.valnovik.kanakadurgachits.PrefrKGChits;

public class Config {

    /**
     * Each value is the exact parameter name the server reads. Changing one renames that field in
     * every request body that uses it.
     */
    public static final String KGSERVICE_ID = "id";
    public static final String KGSERVICE_FIRST_NAME = "name";
    public static final String KGSERVICE_LAST_NAME = "lname";
    public static final String KGSERVICE_TYPE = "type";
    public static final String KGSERVICE_EMAIL = "email";
    public static final String KGSERVICE_PASSWORD = "password";
    public static final String KGSERVICE_MOBILE = "mobile";
    public static final String KGSERVICE_GETINFO = "getinfo";
    public static final String KGSERVICE_DOB = "dob";
    public static final String KGSERVICE_ENROLL = "enroll";
    public static final String KGSERVICE_OTP = "otp";
    public static final String KGSERVICE_OLD_PASSWORD = "oldpassword";
    public static final String KGSERVICE_NEW_PASSWORD = "newpassword";
    public static final String KGSERVICE_STATE = "state";
    public static final String KGSERVICE_CITY = "city";
    public static final String KGSERVICE_COLLEGE = "college";
    public static final String KGSERVICE_USER_ID = "user_id";
    public static final String KGSERVICE_EDUCATION_ID = "eid";

    public static final String TABLE = "table" ;
    /**
     * Holds the same text as KGSERVICE_STATE, so both constants produce the identical key "state";
     * the same is true of CHOOSE_CITY with CITY and LIST_NAME with FIRST_NAME.
     */
    public static final String KGSERVICE_CHOOSE_STATE = "state";
    public static final String KGSERVICE_CHOOSE_CITY = "city";
    public static final String KGSERVICE_LIST_NAME = "name";
    public static final String OTP_STATUS = "otp_staus";
    public static final String PROFILE_IMAGE = "profilepic";

    //Table names
    public static final String STATE_TABLE = "state";
    public static final String CITY_TABLE = "district";
    public static final String COOLEGE_TABLE = "college";
    public static final String BRANCH_TABLE = "branch";
    public static final String COURSE_TABLE = "course";

    /**
     * Table name used for chit group information, separate from the location and education tables
     * above.
     */
    public static final String CHIT_INFO_TABLE = "chit_group";
}
