/*
 * Sends every network call the app makes to the backend through one shared Volley RequestQueue.
 * Each method builds a StringRequest for an EndPoints URL, stores it in lastRequest and enqueues
 * it. POST methods supply form fields through a getParams override, and GET methods put the user
 * id into the URL query. Volley returns the raw response text to CustomListener.getResult.
 * Failures go to customerrorListener.getError as error.toString(), except in getAllLanLang, which
 * takes no error listener. getInstance(Context) must run once before the no-argument getInstance
 * returns anything but null.
 */
package com.valnovik.kanakadurgachits.RestFull;

import static com.valnovik.kanakadurgachits.PrefrKGChits.Config.*;

import android.content.Context;
import android.util.Log;

import com.valnovik.kanakadurgachits.InterFaces.CustomListener;
import com.valnovik.kanakadurgachits.InterFaces.customerrorListener;
import com.valnovik.kanakadurgachits.PrefrKGChits.EndPoints;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class RestFullRequest {
    /**
     * Used as the log tag in the error handlers that print network details.
     */
    private static final String TAG = RestFullRequest.class.getSimpleName();
    private static RestFullRequest instance;
    public RequestQueue requestQueue;
    /**
     * Overwritten by each call, so it refers only to the request built most recently.
     */
    StringRequest lastRequest;

    /**
     * Uses the application context so the queue is not tied to the lifecycle of whichever Activity
     * first asked for it.
     */
    private RestFullRequest(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two threads cannot both see null and build two queues. The context is used
     * only on the first call; later contexts are ignored.
     */
    public static synchronized RestFullRequest getInstance(Context context) {
        if (instance == null) {
            instance = new RestFullRequest(context);
        }
        return instance;
    }

    /**
     * Returns null until the Context overload has created the instance.
     */
    public static synchronized RestFullRequest getInstance() {
        return instance;
    }

    public void userLogin(final String mobile,final String password,customerrorListener<String> Errorlistener,
                          final CustomListener<String> userListener ) {

        // Volley encodes the getParams map as a URL-encoded form body for this POST.
        lastRequest = new StringRequest(Request.Method.POST,EndPoints.LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Any HTTP 2xx reply reaches the caller as unparsed text, whatever it says. Volley
                // routes non-2xx statuses, timeouts and connection failures to the error listener
                // instead.
                if (response.toString() != null) {
                    userListener.getResult(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The caller gets error.toString(), the error class and message, not the server's
                // response body.
                Errorlistener.getError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KGSERVICE_MOBILE, mobile);
                params.put(KGSERVICE_PASSWORD, password);
                return params;
            }
        };

        requestQueue.add(lastRequest);
    }

    /**
     * The single argument is sent under the KGSERVICE_EMAIL key ("email"), so the server reads it
     * as that field.
     */
    public void ForgotPassword(final String mobileno,customerrorListener<String> Errorlistener, final CustomListener<String> customListener){

        lastRequest = new StringRequest(Request.Method.POST, EndPoints.FORGOT_PWD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.toString() != null) {
                    customListener.getResult(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Errorlistener.getError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KGSERVICE_EMAIL, mobileno);
                Log.d("params", params.toString());
                return params;
            }
        };

        requestQueue.add(lastRequest);
    }
    /**
     * Registers a new user with twelve form fields. The response listener is built as a local
     * first but behaves like the inline listeners in the other methods.
     */
    public void User_Registration(final String f_name,final String s_name,final String father_name,final String phne_no,final String mail,
                                  final String pwd,final String dob,final String stateid,
                                  final String distid,final String city,final String address_s,final String pincod, customerrorListener<String> Errorlistener, final CustomListener<String> customListener) {


        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.toString() != null) {
                    customListener.getResult(response.toString());
                }
            }
        };

        lastRequest = new StringRequest(Request.Method.POST,EndPoints.REGISTRATION_URL, responseListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Errorlistener.getError(error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KGSERVICE_FIRST_NAME, f_name);
                params.put(KGSERVICE_LAST_NAME,s_name);
                params.put(KGSERVICE_EMAIL, mail);
                params.put(KGSERVICE_MOBILE, phne_no);
                params.put(KGSERVICE_PASSWORD, pwd);
                params.put(KGSERVICE_DOB, dob);
                params.put("address",address_s);
                params.put(KGSERVICE_CITY, city);
                // District and state are sent as ids under the literal keys "dist_id" and
                // "state_id", not under the Config constants.
                params.put("dist_id",distid);
                params.put("fathername",father_name);
                params.put("pincode",pincod);
                params.put("state_id",stateid);
                return params;

            }
        };

        requestQueue.add(lastRequest);

    }

    /**
     * Submits the OTP for a user id. The flag value is passed through to the server unchanged.
     */
    public void OTP_Verification(final String user_id,final String otp_no,final String flag, customerrorListener<String> Errorlistener,
                                 final CustomListener<String> customListener) {


        lastRequest = new StringRequest(Request.Method.POST,EndPoints.OTP_VERIFICATION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.toString() != null) {
                    customListener.getResult(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Errorlistener.getError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KGSERVICE_USER_ID, user_id);
                params.put(KGSERVICE_OTP, otp_no);
                params.put("flag", flag);
                return params;
            }
        };

        requestQueue.add(lastRequest);


    }

    /**
     * Issues a GET to whatever URL the caller built. There is no getParams here because Volley
     * sends no body for GET, so any query values must already be encoded in urls.
     */
    public void GetInfoFromServer(String urls, customerrorListener<String> Errorlistener,
                                  final CustomListener<String> customListener){

        lastRequest = new StringRequest(Request.Method.GET, urls,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Errorlistener.getError(error.toString());
                error.printStackTrace();
            }

        });
        requestQueue.add(lastRequest);
    }


    /**
     * Asks the server to send the OTP again, identified only by user_id.
     */
    public void OTP_Resend(final String user_id,customerrorListener<String> Errorlistener,
                           final CustomListener<String> customListener) {

        lastRequest = new StringRequest(Request.Method.POST,EndPoints.RESEND_OTP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.toString() != null) {
                    customListener.getResult(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Errorlistener.getError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KGSERVICE_USER_ID, user_id);

                Log.d("params", params.toString());

            return params;
            }
        };

        requestQueue.add(lastRequest);
    }

    /**
     * Sends the user id with the old and new passwords, under the OLD_PASSWORD and NEW_PASSWORD
     * keys.
     */
    public void Change_password(final String user_id,final String password,final String newpwd,customerrorListener<String> Errorlistener,
                                final CustomListener<String> customListener) {

        lastRequest = new StringRequest(Request.Method.POST, EndPoints.CHANGE_PWD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.toString() != null) {
                    customListener.getResult(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no reply arrived, such as a timeout or no
                // connection, so the log then shows "code: null". Otherwise it shows the response
                // object rather than only its status code.
                NetworkResponse response = error.networkResponse;
                Log.e(TAG, "Volley error: " + error.getMessage() + ", code: " + response);

                error.printStackTrace();
                Errorlistener.getError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KGSERVICE_USER_ID, user_id);
                params.put(KGSERVICE_OLD_PASSWORD, password);
                params.put(KGSERVICE_NEW_PASSWORD, newpwd);
                return params;
            }
        };

        requestQueue.add(lastRequest);
    }

    /**
     * Posts the order id, transaction id, amount and user chit id to PAYMENT_COMPLETE.
     * userPaymentInsert sends the same fields to PAYMENT_INSERT.
     */
    public void userPaymentUpdate(final String order_id,final String user_id,final String transaction_id,final String amount,final String user_chits_id,final String extra,customerrorListener<String> Errorlistener,
                                  final CustomListener<String> customListener) {

        lastRequest = new StringRequest(Request.Method.POST, EndPoints.PAYMENT_COMPLETE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.toString() != null) {
                    customListener.getResult(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                Log.e(TAG, "Volley error: " + error.getMessage() + ", code: " + response);

                error.printStackTrace();
                Errorlistener.getError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KGSERVICE_USER_ID, user_id);
                params.put("txn_id", transaction_id);
                params.put("amount", amount);
                params.put("user_chits_id", user_chits_id);
                params.put("order_id",order_id);
                return params;
            }
        };

        requestQueue.add(lastRequest);
    }


    /**
     * Because the body carries the parameters, the missing "?" on PAYMENT_INSERT does not affect
     * this POST.
     */
    public void userPaymentInsert(final String order_id,final String user_id,final String transaction_id,final String amount,final String user_chits_id,final String extra,customerrorListener<String> Errorlistener,
                                  final CustomListener<String> customListener) {

        lastRequest = new StringRequest(Request.Method.POST, EndPoints.PAYMENT_INSERT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.toString() != null) {
                    customListener.getResult(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                Log.e(TAG, "Volley error: " + error.getMessage() + ", code: " + response);

                error.printStackTrace();
                Errorlistener.getError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KGSERVICE_USER_ID, user_id);
                params.put("txn_id", transaction_id);
                params.put("amount", amount);
                params.put("order_id",order_id);
                params.put("user_chits_id", user_chits_id);
                return params;
            }
        };

        requestQueue.add(lastRequest);
    }


    /**
     * Links a chit and its ticket number at a branch to the user with four form fields.
     */
    public void User_AddChits(final String user_id, final String branch_id, final String chit_id, final String ticket_no,
                                      customerrorListener<String> Errorlistener, final CustomListener<String> customListener) {

        lastRequest = new StringRequest(Request.Method.POST, EndPoints.ADD_CHITS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.toString() != null) {
                    customListener.getResult(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                Log.e(TAG, "Volley error: " + error.getMessage() + ", code: " + response);

                error.printStackTrace();
                Errorlistener.getError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KGSERVICE_USER_ID, user_id);
                params.put("branch_id", branch_id);
                params.put("ticket_no", ticket_no);
                params.put("chit_id", chit_id);
                return params;
            }
        };

        requestQueue.add(lastRequest);
    }

    public void User_GetMychits(final String user_id,customerrorListener<String> Errorlistener,
                                final CustomListener<String> customListener) {

       // The id is appended without URL encoding. An id of "42" gives
       // ".../my_chits.php?user_id=42", and a null id produces the text "user_id=null".
       String urls = EndPoints.MY_CHITS + "user_id=" + user_id;

        lastRequest = new StringRequest(Request.Method.GET, urls,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Errorlistener.getError(error.toString());
                error.printStackTrace();
            }

        });
        requestQueue.add(lastRequest);

    }


    public void User_GetMy_recent_txns(final String user_id, customerrorListener<String> Errorlistener,
                                final CustomListener<String> customListener) {

        // Builds the URL the same way as User_GetMychits, with user_id added to the query.
        String urls = EndPoints.MY_RECENT_TXN + "user_id=" + user_id;

        lastRequest = new StringRequest(Request.Method.GET, urls,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Errorlistener.getError(error.toString());
                error.printStackTrace();
            }

        });
        requestQueue.add(lastRequest);

    }


    /**
     * Fetches the branch list by GET. Failures are only printed, so the caller gets no callback
     * when the request fails.
     */
    public void getAllLanLang(final CustomListener<String> customListener) {


        lastRequest = new StringRequest(Request.Method.GET, EndPoints.BRANCHES,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("langitude all",response);
                        if (response.toString() != null) {
                            customListener.getResult(response.toString());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }

        });
        requestQueue.add(lastRequest);

    }

    /**
     * Posts the edited profile to EDIT_PROFILE, keyed to the user by user_id, using the same field
     * names as registration.
     */
    public void getAccountInfo(final String user_id,final String f_name,final String s_name,final String father_name,final String phne_no,final String mail,
                               final String dob,final String stateid,
                               final String distid,final String city,final String address_s,final String pincod, customerrorListener<String> Errorlistener, final CustomListener<String> customListener){

        lastRequest = new StringRequest(Request.Method.POST, EndPoints.EDIT_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.toString() != null) {
                    customListener.getResult(response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Errorlistener.getError(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KGSERVICE_USER_ID, user_id);
                params.put(KGSERVICE_FIRST_NAME, f_name);
                params.put(KGSERVICE_LAST_NAME,s_name);
                params.put(KGSERVICE_EMAIL, mail);
                params.put(KGSERVICE_DOB, dob);
                params.put("address",address_s);
                params.put(KGSERVICE_CITY, city);
                params.put("fathername",father_name);
                params.put("pincode",pincod);
                params.put("state_id",stateid);
                params.put("dist_id",distid);
                Log.d("params", params.toString());
                return params;

            }
        };

        requestQueue.add(lastRequest);

    }

}
