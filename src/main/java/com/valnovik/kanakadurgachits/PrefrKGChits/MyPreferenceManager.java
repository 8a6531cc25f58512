/*
 * Wraps the private SharedPreferences file "kg_chits" as the app's local store. It keeps
 * accumulated notifications, the login mobile/email and password, the cached user profile,
 * enrollment and edit flags, the profile picture path and the selected chit id. One editor is
 * taken from the preferences at construction and reused by almost every setter, and each write
 * calls commit, which saves synchronously before returning. Keys are mostly inline literals and
 * are case-sensitive, so "Email" from StorePasssword and "email" from storeUser are separate
 * entries.
 */
package com.valnovik.kanakadurgachits.PrefrKGChits;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnovik.kanakadurgachits.Model.User;

public class MyPreferenceManager {
    private String TAG = MyPreferenceManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    /**
     * Shared by the write methods. EditProfilePath replaces it with a fresh editor, and later
     * writes go through that one.
     */
    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preference file name
    private static final String PREF_NAME = "kg_chits";

    private static final String KEY_NOTIFICATIONS = "notifications";

    private static final String KEY_USER_ID = "user_id";

    private static final String KEY_TOKEN_ID = "FCMTOKENID";


    /**
     * Android returns the same SharedPreferences object for the same file name, so several manager
     * instances read and write one set of values.
     */
    public MyPreferenceManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Keeps all notifications in one string. If "a" is stored, adding "b" saves "a|b". On the
     * first call nothing is stored, so the value is just the new notification with no separator.
     */
    public void addNotification(String notification) {

        // get old notifications
        String oldNotifications = getNotifications();

        if (oldNotifications != null) {
            oldNotifications += "|" + notification;
        } else {
            oldNotifications = notification;
        }

        editor.putString(KEY_NOTIFICATIONS, oldNotifications);
        // commit blocks until the value is written, so a read right after this call sees the new
        // string.
        editor.commit();
    }

    public String getNotifications() {
        return pref.getString(KEY_NOTIFICATIONS, null);
    }

    /**
     * Removes every key in the file at once, including the cached user, password, notifications
     * and chit id.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }




    /**
     * Writes the flag as the text "true" or "false" under "pwdactivation".
     * StoreActivation_Edit_cat writes the same key, so whichever runs last wins.
     */
    public void StoreActivation_cat(boolean isActivation){

        editor.putString("pwdactivation",String.valueOf(isActivation));
        editor.commit();

    }

    public void StoreActivation_Edit_cat(boolean isActivation){

        editor.putString("pwdactivation",String.valueOf(isActivation));
        editor.commit();

    }

    /**
     * Returns the stored text or null if the key was never written. The else branch returns the
     * same result as the first lookup would.
     */
    public String get_StoreActivation_cat(){
        if(pref.getString("pwdactivation",null)!= null){
            return pref.getString("pwdactivation",null);
        }else {
            return null;
        }
    }
    /**
     * String.valueOf on a null String picks the Object overload, so a null password or email is
     * saved as the text "null". get_password would then return "null", not null.
     */
    public void StorePasssword(String password,String email){

        editor.putString("passwords",String.valueOf(password));
        editor.putString("Email",String.valueOf(email));
        editor.commit();

    }
    public String get_password(){
        if(pref.getString("passwords",null)!= null){
            return pref.getString("passwords",null);
        }else
        {
            return null;
        }
    }

    public String get_email(){
        if(pref.getString("Email",null)!= null){
            return pref.getString("Email",null);
        }else
        {
            return null;
        }
    }


    /**
     * Shares the key "user_id" with storeUser, so either call overwrites the id the other wrote.
     */
    public void storeUser_ID(String user_id){

        editor.putString("user_id",String.valueOf(user_id));
        editor.commit();

    }

    public String get_userid(){
        if(pref.getString("user_id",null)!= null){
            return pref.getString("user_id",null);
        }else {
            return null;
        }
    }

    /**
     * Writes fourteen profile fields, each under its own key. getUser reads back exactly these
     * keys.
     */
    public void storeUser(User user){

        editor.putString("user_id",user.getUserID());
        editor.putString("name",user.getFirstName());
        editor.putString("lname",user.getLastName());
        editor.putString("email",user.getEmail());
        editor.putString("mobile",user.getMobileNo());
        editor.putString("fathername",user.getFatherName());
        editor.putString("dob",user.getDOB());
        editor.putString("address",user.getAddress());
        editor.putString("city",user.getCity());
        editor.putString("district",user.getDistrict());
        editor.putString("state",user.getState());
        editor.putString("pincode",user.getPincode());

        editor.putString("district_id",user.getDistId());
        editor.putString("state_id",user.getSateId());
        editor.commit();

    }

    /**
     * Returns a User only when both "user_id" and "name" exist. With only storeUser_ID called, the
     * result is null. Other fields may still come back null if they were never stored.
     */
    public User getUser(){
        if(pref.getString("user_id",null)!= null && pref.getString("name",null)!= null) {
            User user = new User();

            String userId = pref.getString("user_id",null);
            String firstname = pref.getString("name", null);
            String fathername = pref.getString("fathername", null);
            String lastname = pref.getString("lname", null);
            String email = pref.getString("email", null);
            String mobileno = pref.getString("mobile", null);
            String dob = pref.getString("dob", null);
            String address = pref.getString("address", null);
            String city = pref.getString("city", null);
            String district = pref.getString("district", null);
            String state = pref.getString("state", null);
            String pincode = pref.getString("pincode", null);
            String districtId = pref.getString("district_id",null);
            String stateId = pref.getString("state_id", null);
            user.setUserID(userId);
            user.setFirstName(firstname);
            user.setLastName(lastname);
            user.setEmail(email);
            user.setMobileNo(mobileno);
            user.setDOB(dob);
            user.setAddress(address);
            user.setCity(city);
            user.setDistrict(district);
            user.setState(state);
            user.setPincode(pincode);
            user.setFatherName(fathername);
            user.setDistId(districtId);
            user.setSateId(stateId);
            return user;
        }else {
            return null;
        }
    }

    /**
     * Both this and EnrollStatus_Edit_cat write "enroll"; a null argument is stored as the text
     * "null" by String.valueOf.
     */
    public void storeEnrollStatus(String enroll){

        editor.putString("enroll",String.valueOf(enroll));
        editor.commit();

    }

    public void EnrollStatus_Edit_cat(String enroll){

        editor.putString("enroll",String.valueOf(enroll));
        editor.commit();

    }


    public String getEnrollStatus(){
        if(pref.getString("enroll",null)!= null){
            return pref.getString("enroll",null);
        }else {
            return null;
        }
    }


    public void StoreProfilePath(String Imagepath){

        editor.putString("profilepic", Imagepath);
        editor.commit();

    }

    /**
     * Takes a new editor before writing, and it becomes the shared editor used by every later
     * setter.
     */
    public void EditProfilePath(String Imagepath) {

        editor = pref.edit();
        editor.putString("profilepic", Imagepath);
        editor.commit();
    }

    /**
     * Uses its own editor, so the shared one is untouched. getProfilepath returns null after this
     * call.
     */
    public void DeleteProfilePath(){
        pref.edit().remove("profilepic").commit();
    }



    public String getProfilepath(){
        if(pref.getString("profilepic",null)!= null){
            return pref.getString("profilepic",null);
        }else {
            return null;
        }
    }


    /**
     * Stores the value under "edit", read back by getEditType.
     */
    public void storeEditType(String enroll){

        editor.putString("edit",enroll);
        editor.commit();

    }


    public String getEditType(){
        if(pref.getString("edit",null)!= null){
            return pref.getString("edit",null);
        }else {
            return null;
        }
    }


    /**
     * Holds one chit id under "chitId". A new call replaces the previous id.
     */
    public void storeChits_ID(String Chits_id){

        editor.putString("chitId",Chits_id);
        editor.commit();

    }


    public String getChits_ID(){
        if(pref.getString("chitId",null)!= null){
            return pref.getString("chitId",null);
        }else {
            return null;
        }
    }
}
