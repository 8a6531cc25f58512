/*
 * Runs a two-stage sign-up screen. A long form collects personal, contact and address details, and
 * once the server accepts them the form is hidden and an OTP entry panel with verify and resend
 * buttons is shown in its place. State and district are picked from lists fetched by
 * getDataFromServer, which refills alert_repotedModel and opens a dialog whose ReporterAlert rows
 * write the chosen name into the field and the id into state_id or dist_id. Sign-up, OTP
 * verification and OTP resend each call RestFullRequest with a pair of callbacks, one for errors
 * and one for results. The user id that sign-up stores in the preference manager is read back by
 * verify and resend. When the otp_staus extra is "No", the screen opens straight on the OTP panel
 * and verification is sent with the "login" flag.
 */
package com.valnovik.kanakadurgachits.UI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valnovik.kanakadurgachits.InterFaces.CustomListener;
import com.valnovik.kanakadurgachits.InterFaces.customerrorListener;
import com.valnovik.kanakadurgachits.KGMainActivity;
import com.valnovik.kanakadurgachits.Model.NameandID;
import com.valnovik.kanakadurgachits.Model.User;
import com.valnovik.kanakadurgachits.PrefrKGChits.MyApplication;
import com.valnovik.kanakadurgachits.R;
import com.valnovik.kanakadurgachits.RestFull.RestFullRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as item-selected, time-set and date-set listener, but only
 * onDateSet does any work. The date picker started from dobbtn is the only place that hands the
 * activity back to itself as a listener.
 */
public class Registration extends AppCompatActivity implements AdapterView.OnItemSelectedListener, RadialTimePickerDialogFragment.OnTimeSetListener,
        CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * Holds the regex rules for the names, email and phone that onCreate adds. The sign-up button
     * runs validate() on them before any of its hand-written checks.
     */
    private AwesomeValidation awesomeValidation;
    /**
     * Created on the first call to showLoadingDialog and reused on every later call, so at most
     * one progress dialog exists per activity instance.
     */
    private ProgressDialog progress;
    ImageView imageView_back;
    TextView title_text, tv_tc, resend_btn;
    /**
     * otp_staus comes from the intent or the saved state, and "No" selects OTP-only mode. state_id
     * and dist_id stay null until a row is tapped in the selection dialog, and the sign-up checks
     * rely on that null.
     */
    String otp_staus, state_id, sidt_id, state_name, dist_name, dist_id;
    EditText first_name, second_name, select_dist, select_addres, phne_number, user_email, father_name, pincode,
            enter_passsword, enter_retype_passsword, select_state, select_city, verify_Otp, dobbtn;
    Calendar calendar;
    TextInputLayout input_layout_f_name, input_layout_s_name, input_layout_phne, input_layout_mail, input_layout_pwd, input_layout_retype_pwd,
            input_layout_otp, input_layout_pincode, input_layout_state, input_layout_city, input_layout_dob, input_layout_dist, input_layout_addres,
            input_layout_father;
    CheckBox checkbox_tc;
    Button btn_signIn, btn_otp_verify;
    String month_name;
    int year_name;
    AlertDialog OptionDialog;
    long totalSize = 0;
    /**
     * The single list filled by getDataFromServer and passed to every new ReporterAlert. The
     * adapter keeps a reference to this same object, so the adapter's clear and add calls change
     * this field as well.
     */
    private ArrayList<NameandID> alert_repotedModel = new ArrayList<>();
    TextView user_profile_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A fresh start reads otp_staus from the launching intent, which may carry no extras at
        // all, and then it stays null. A recreated activity reads the value that
        // onSaveInstanceState wrote instead.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                otp_staus = null;
            } else {
                otp_staus = extras.getString("otp_staus");
            }
        } else {
            otp_staus = (String) savedInstanceState.getSerializable("otp_staus");
        }
        // In BASIC style the library reports each failed rule on its own field rather than in one
        // combined message.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        // Clearing the translucent flag and asking to draw the system bar backgrounds must both
        // happen before setStatusBarColor, or the colour is not shown.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat
                    .getColor(getApplicationContext(), R.color.colorPrimary));
        }
        // Keeps the soft keyboard closed on entry, even though the first visible field may take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Replaces the standard action bar content with a custom layout. The back button and the
        // title are looked up inside that layout, not in the activity's own view tree.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_tabbar_back);
        View viewActionBar = getSupportActionBar().getCustomView();
        ImageButton back_b_btn = viewActionBar.findViewById(R.id.backb);
        title_text = viewActionBar.findViewById(R.id.title_text);
        title_text.setText("REGISTRATION");
        back_b_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Moves the calendar back ten years so the birth-date picker opens on that day. If today
        // is day d of month m in year Y, the picker starts at d, m, Y-10. Calendar.add shortens
        // the day when that month is shorter, as with the 29th of February in a non-leap year.
        calendar = Calendar.getInstance();
        calendar.getTime();
        calendar.add(Calendar.YEAR, -10);
        final int years = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, matching the month argument of setPreselectedDate and the
        // monthOfYear that onDateSet later receives.
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.HOUR);


        resend_btn = findViewById(R.id.resend_btn);
        first_name = findViewById(R.id.first_name);
        second_name = findViewById(R.id.second_name);
        phne_number = findViewById(R.id.phne_number);
        user_email = findViewById(R.id.user_email);
        enter_passsword = findViewById(R.id.enter_passsword);
        enter_retype_passsword = findViewById(R.id.enter_retype_passsword);

        input_layout_f_name = findViewById(R.id.input_layout_f_name);
        input_layout_s_name = findViewById(R.id.input_layout_s_name);
        input_layout_phne = findViewById(R.id.input_layout_phne);
        input_layout_mail = findViewById(R.id.input_layout_mail);
        input_layout_pwd = findViewById(R.id.input_layout_pwd);
        input_layout_retype_pwd = findViewById(R.id.input_layout_retype_pwd);
        input_layout_otp = findViewById(R.id.input_layout_otp);
        input_layout_pincode = findViewById(R.id.input_layout_pin);
        input_layout_state = findViewById(R.id.input_layout_state);
        input_layout_city = findViewById(R.id.input_layout_city);
        input_layout_dob = findViewById(R.id.input_layout_dob);
        input_layout_dist = findViewById(R.id.input_layout_dist);
        input_layout_addres = findViewById(R.id.input_layout_addres);
        input_layout_father = findViewById(R.id.input_layout_father);

        pincode = findViewById(R.id.pincode);
        select_state = findViewById(R.id.select_state);
        select_city = findViewById(R.id.select_city);
        dobbtn = findViewById(R.id.dobbtn);
        select_dist = findViewById(R.id.select_dist);
        select_addres = findViewById(R.id.select_addres);
        father_name = findViewById(R.id.father_name);

        checkbox_tc = findViewById(R.id.checkbox_tc);
        tv_tc = findViewById(R.id.tv_tc);
        verify_Otp = findViewById(R.id.verify_Otp);

        btn_otp_verify = findViewById(R.id.btn_otp_verify);
        btn_signIn = findViewById(R.id.btn_signIn);

        // OTP-only mode hides every sign-up field, the terms checkbox and the sign-up button, and
        // shows only the OTP input with its verify and resend buttons. The successful sign-up
        // callback performs almost the same swap.
        if ("No".equals(otp_staus)) {
            input_layout_f_name.setVisibility(View.GONE);
            input_layout_s_name.setVisibility(View.GONE);
            input_layout_phne.setVisibility(View.GONE);
            input_layout_mail.setVisibility(View.GONE);
            input_layout_pwd.setVisibility(View.GONE);
            input_layout_retype_pwd.setVisibility(View.GONE);
            btn_signIn.setVisibility(View.GONE);
            checkbox_tc.setVisibility(View.GONE);
            tv_tc.setVisibility(View.GONE);
            dobbtn.setVisibility(View.GONE);
            input_layout_pincode.setVisibility(View.GONE);
            input_layout_state.setVisibility(View.GONE);
            input_layout_city.setVisibility(View.GONE);
            input_layout_dob.setVisibility(View.GONE);
            input_layout_dist.setVisibility(View.GONE);
            input_layout_addres.setVisibility(View.GONE);
            input_layout_father.setVisibility(View.GONE);

            input_layout_otp.setVisibility(View.VISIBLE);
            btn_otp_verify.setVisibility(View.VISIBLE);
            resend_btn.setVisibility(View.VISIBLE);
        }
        // Name rule: one or more letters or spaces, at most one dot, then any number of letters or
        // spaces. For example "Ab Cd. Ef" passes, "Ab.Cd.Ef" fails on its second dot, and "Ab1"
        // fails on the digit.
        awesomeValidation.addValidation(this, R.id.first_name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.nameerror);
        awesomeValidation.addValidation(this, R.id.second_name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.nameerror);
        awesomeValidation.addValidation(this, R.id.user_email, Patterns.EMAIL_ADDRESS, R.string.emailerror);
        awesomeValidation.addValidation(this, R.id.father_name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.fathernameerror);
        // The phone rule is ten digits, such as 0123456789. Country prefixes, spaces and dashes do
        // not fit this pattern.
        awesomeValidation.addValidation(this, R.id.phne_number, "[0-9]{10}", R.string.mobileerror);

        // Opens WebActivity and passes the page title and address as extras, so the terms page
        // appears inside the app.
        tv_tc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                intent.putExtra("title","Terms and Conditions");
                intent.putExtra("url","http://savings-group.example/privacy_policy.php");
                startActivity(intent);
            }
        });
        // Shows the picker on the date computed above. The chosen date does not come back here; it
        // reaches onDateSet, which writes it into dobbtn.
        dobbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarDatePickerDialogFragment cdf = new CalendarDatePickerDialogFragment()
                        .setOnDateSetListener(Registration.this)
                        .setFirstDayOfWeek(Calendar.SUNDAY)
                        .setPreselectedDate(years, month, day)
                        .setDoneText("Yes")
                        .setCancelText("No");
                cdf.show(getSupportFragmentManager(), "Date_picker");
            }

        });
        // A district list only exists for a chosen state, so without state_id only a toast
        // appears. With it, the state id is added as the query's id parameter, and each row is
        // tagged "city" so a tap fills the district field.
        select_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state_id == null) {
                    Toast.makeText(getApplicationContext(), "Please Select State", Toast.LENGTH_LONG).show();
                } else {
                    String url = "http://savings-group.example/service/dynamictables.php?table=district&id=" + state_id;
                    getDataFromServer(url, "city");
                }
            }
        });

        // Fetches the state list again on every tap and tags each row "state". A tap on one of
        // those rows then sets state_id and may clear the district.
        select_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://savings-group.example/service/dynamictables.php?table=state";
                getDataFromServer(url, "state");

            }
        });
        // Sign-up runs the regex rules first, then an ordered chain of checks. The first failing
        // check shows its message and stops. Only when every field, the state and district ids and
        // the terms checkbox pass, and a network is present, is the request sent.
        btn_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidden_keyboard();
                if (awesomeValidation.validate()) {
                    if (enter_passsword.getText().toString().isEmpty() || enter_passsword.getText().toString() == null) {
                        enter_passsword.setError("Please Enter Password");
                        Toast.makeText(getApplicationContext(), "Please Enter Password", Toast.LENGTH_LONG).show();
                    } else if (enter_retype_passsword.getText().toString().isEmpty() || enter_retype_passsword.getText().toString() == null) {
                        enter_retype_passsword.setError("Please Enter Confirm Password");
                        Toast.makeText(getApplicationContext(), "Please Enter Confirm Password", Toast.LENGTH_LONG).show();
                    } else if (!enter_passsword.getText().toString().equals(enter_retype_passsword.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "Password Mismatch", Toast.LENGTH_LONG).show();
                    } else if (dobbtn.getText().toString().equals("Select Date Of Birth") || dobbtn.getText().toString().isEmpty() || dobbtn.getText().toString() == null) {
                        dobbtn.setError("Select DOB");
                        Toast.makeText(getApplicationContext(), "Please Select DOB", Toast.LENGTH_LONG).show();
                    } else if (select_state.getText().toString().equals("Select State") || select_state.getText().toString().isEmpty() || select_state.getText().toString() == null) {
                        select_state.setError("Select State");
                        Toast.makeText(getApplicationContext(), "Please Select State", Toast.LENGTH_LONG).show();
                    } else if (state_id == null || state_id.toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Please Select State", Toast.LENGTH_LONG).show();
                    } else if (select_city.getText().toString().equals("Select Dist") || select_city.getText().toString().isEmpty() || select_city.getText().toString() == null) {
                        select_city.setError("Select Dist");
                        Toast.makeText(getApplicationContext(), "Please Select Dist", Toast.LENGTH_LONG).show();
                    } else if (dist_id == null || dist_id.toString().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Please Select Dist", Toast.LENGTH_LONG).show();
                    } else if (select_dist.getText().toString().equals("Enter City") || select_dist.getText().toString().isEmpty() || select_dist.getText().toString() == null) {
                        select_dist.setError("Enter City");
                        Toast.makeText(getApplicationContext(), "Please Enter City", Toast.LENGTH_LONG).show();
                    } else if (select_addres.getText().toString().equals("Enter Address") || select_addres.getText().toString().isEmpty() || select_addres.getText().toString() == null) {
                        select_addres.setError("Enter Address");
                        Toast.makeText(getApplicationContext(), "Please Enter Address", Toast.LENGTH_LONG).show();
                    } else if (pincode.getText().toString().equals("Enter Pincode") || pincode.getText().toString().isEmpty() || pincode.getText().toString() == null) {
                        pincode.setError("Enter Pincode");
                        Toast.makeText(getApplicationContext(), "Please Enter Pincode", Toast.LENGTH_LONG).show();
                    } else if (checkbox_tc.isChecked()) {
                        // getActiveNetworkInfo returns null when there is no network, and the null
                        // check keeps isConnected false in that case.
                        ConnectivityManager cmr = (ConnectivityManager) Registration.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cmr.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                        if (isConnected) {
                            // The loading dialog opens before the request is sent, and both the
                            // error and the result callback close it.
                            showLoadingDialog();
                            // fetching user values from form
                            String F_name = first_name.getText().toString();
                            String S_name = second_name.getText().toString();
                            String Phone = phne_number.getText().toString();
                            String Email = user_email.getText().toString();
                            String password = enter_passsword.getText().toString();


                            String dobdate = dobbtn.getText().toString();
                            String FatherName = father_name.getText().toString();
                            String City = select_dist.getText().toString();
                            String Address = select_addres.getText().toString();
                            String PinCode = pincode.getText().toString();

                            // state_id and dist_id go to the server as ids, while the typed city,
                            // address and pincode go as plain text.
                            RestFullRequest.getInstance(getApplicationContext()).User_Registration(F_name, S_name, FatherName, Phone, Email,
                                    password, dobdate, state_id, dist_id, City, Address, PinCode, new customerrorListener<String>() {
                                        @Override
                                        public void getError(String _error) {
                                            Log.d("Error Result", _error);
                                            dismissLoadingDialog();
                                            Toast.makeText(getApplicationContext(), "Server Error, Please Try Again", Toast.LENGTH_LONG).show();
                                        }
                                    }, new CustomListener<String>() {
                                        @Override
                                        public void getResult(String _result) {

                                            // Only a non-empty body is parsed. A body with no
                                            // "success" or "message" key throws JSONException,
                                            // which is only printed to the log.
                                            if (!_result.isEmpty()) {

                                                dismissLoadingDialog();
                                                Log.d("R result", _result.toString());
                                                try {
                                                    JSONObject jObj = new JSONObject(_result);
                                                    // The success flag is compared as the string "1", so
                                                    // a numeric 1 in the JSON still matches once
                                                    // getString converts it. Any other value shows the
                                                    // server's message and leaves the form in place for
                                                    // correction.
                                                    if (jObj.getString("success").equals("1")) {
                                                        Toast.makeText(getApplicationContext(), jObj.getString("message"),
                                                                Toast.LENGTH_LONG).show();
                                                        // The stored user id is what the verify and resend
                                                        // buttons read back later, so it must be saved
                                                        // before the OTP panel is shown.
                                                        MyApplication.getInstance().getPrefManager().storeUser_ID(jObj.getString("user_id"));

                                                        input_layout_f_name.setVisibility(View.GONE);
                                                        input_layout_s_name.setVisibility(View.GONE);
                                                        input_layout_phne.setVisibility(View.GONE);
                                                        input_layout_mail.setVisibility(View.GONE);
                                                        input_layout_pwd.setVisibility(View.GONE);
                                                        input_layout_retype_pwd.setVisibility(View.GONE);
                                                        btn_signIn.setVisibility(View.GONE);
                                                        checkbox_tc.setVisibility(View.GONE);
                                                        tv_tc.setVisibility(View.GONE);
                                                        input_layout_pincode.setVisibility(View.GONE);
                                                        input_layout_state.setVisibility(View.GONE);
                                                        input_layout_city.setVisibility(View.GONE);
                                                        input_layout_dob.setVisibility(View.GONE);
                                                        input_layout_dist.setVisibility(View.GONE);
                                                        input_layout_addres.setVisibility(View.GONE);
                                                        input_layout_father.setVisibility(View.GONE);

                                                        input_layout_otp.setVisibility(View.VISIBLE);
                                                        btn_otp_verify.setVisibility(View.VISIBLE);
                                                        resend_btn.setVisibility(View.VISIBLE);
                                                    } else {
                                                        Toast.makeText(getApplicationContext(), jObj.getString("message"),
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                        } else {
                            // The offline warning uses a custom toast layout with centred gravity.
                            // The same block is repeated for the verify and resend buttons.
                            LayoutInflater inflater = getLayoutInflater();
                            View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.custom_toast_layout));

                            TextView textToShow = layout.findViewById(R.id.textToShow);
                            textToShow.setText("Please Check INTERNET Connection!!");
                            Toast toast = new Toast(getApplicationContext());
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "check Terms & Conditions", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Verification reads the user id from preferences. In OTP-only mode it relies on an id
        // already saved there, since no sign-up runs on this screen.
        btn_otp_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidden_keyboard();
                String userid = MyApplication.getInstance().getPrefManager().get_userid();
                // An empty OTP only marks the field with an error and sends nothing.
                if (verify_Otp.getText().toString().isEmpty()) {
                    verify_Otp.setError("Enter OTP");
                } else {
                    String _Otp = verify_Otp.getText().toString();
                    ConnectivityManager cmr = (ConnectivityManager) Registration.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cmr.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                    if (isConnected) {
                        // The server receives "login" only in OTP-only mode and an empty string
                        // after a fresh sign-up. It is the one difference between the two
                        // verification calls.
                        String login = "";
                        if ("No".equals(otp_staus)) {
                            login = "login";
                        }

                        RestFullRequest.getInstance(getApplicationContext()).OTP_Verification(userid, _Otp, login, new customerrorListener<String>() {
                                    @Override
                                    public void getError(String _error) {
                                        Log.d("Error Result", _error);
                                        dismissLoadingDialog();
                                        Toast.makeText(getApplicationContext(), "Server Error, Please Try Again", Toast.LENGTH_LONG).show();
                                    }
                                }, new CustomListener<String>() {
                                    @Override
                                    public void getResult(String _result) {

                                        if (!_result.isEmpty()) {
                                            dismissLoadingDialog();
                                            Log.d("R result", _result.toString());
                                            try {
                                                JSONObject jObj = new JSONObject(_result);
                                                // On success, each entry in logindetails is copied
                                                // field by field into a User, saved to preferences,
                                                // and followed by opening KGMainActivity and
                                                // finishing this screen. Any missing key throws
                                                // JSONException partway through the loop.
                                                if (jObj.getString("success").equals("1")) {
                                                    JSONArray jsonArray = jObj.getJSONArray("logindetails");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        User user = new User();
                                                        user.setUserID(jsonObject.getString("user_id"));
                                                        user.setFirstName(jsonObject.getString("name"));
                                                        user.setLastName(jsonObject.getString("surname"));
                                                        user.setFatherName(jsonObject.getString("father_name"));
                                                        user.setEmail(jsonObject.getString("email"));
                                                        user.setMobileNo(jsonObject.getString("mobile"));
                                                        user.setDOB(jsonObject.getString("dob"));
                                                        user.setAddress(jsonObject.getString("address"));
                                                        user.setCity(jsonObject.getString("city"));
                                                        user.setDistrict(jsonObject.getString("district"));
                                                        user.setState(jsonObject.getString("state"));
                                                        user.setPincode(jsonObject.getString("pincode"));
                                                        user.setDistId(jsonObject.getString("district_id"));
                                                        user.setSateId(jsonObject.getString("state_id"));

                                                        MyApplication.getInstance().getPrefManager().storeUser(user);
                                                        Intent intent = new Intent(getApplicationContext(), KGMainActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                    // The server message is shown after the loop,
                                                    // including when logindetails is empty. In that case
                                                    // no user is saved and the screen stays open.
                                                    Toast.makeText(getApplicationContext(), jObj.getString("message"),
                                                            Toast.LENGTH_LONG).show();
                                                } else {
                                                    dismissLoadingDialog();
                                                    Toast.makeText(getApplicationContext(), jObj.getString("message"),
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                        );
                    }  else {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.custom_toast_layout));

                    TextView textToShow = layout.findViewById(R.id.textToShow);
                    textToShow.setText("Please Check INTERNET Connection!!");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
                }
            }
        });
        // Resend empties the OTP field first, so a code typed before the new one arrives is not
        // submitted by mistake.
        resend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidden_keyboard();
                    verify_Otp.setText("");
                    ConnectivityManager cmr = (ConnectivityManager) Registration.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cmr.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
                    if (isConnected) {
                        showLoadingDialog();
                        // Uses the same stored user id as verification, so a resend after a
                        // successful sign-up targets the account created then.
                        String userid = MyApplication.getInstance().getPrefManager().get_userid();
                        RestFullRequest.getInstance(getApplicationContext()).OTP_Resend(userid, new customerrorListener<String>() {
                                    @Override
                                    public void getError(String _error) {
                                        Log.d("Error Result", _error);
                                        dismissLoadingDialog();
                                        Toast.makeText(getApplicationContext(), "Server Error, Please Try Again", Toast.LENGTH_LONG).show();
                                    }
                                }, new CustomListener<String>() {
                                    @Override
                                    public void getResult(String _result) {

                                        if (!_result.isEmpty()) {
                                            dismissLoadingDialog();
                                            Log.d("R result", _result.toString());
                                            try {
                                                JSONObject jObj = new JSONObject(_result);
                                                // Both branches show the server message, so the user
                                                // sees the outcome whether the resend succeeded or
                                                // not.
                                                if (jObj.getString("success").equals("1")) {
                                                    Toast.makeText(getApplicationContext(), jObj.getString("message"),
                                                            Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(getApplicationContext(), jObj.getString("message"),
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                        );
                    } else {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.custom_toast_layout));

                    TextView textToShow = layout.findViewById(R.id.textToShow);
                    textToShow.setText("Please Check INTERNET Connection!!");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);
                    toast.show();
                }
            }
        });
    }

    /**
     * Builds a new dialog on every call, with a new adapter over the shared list. It keeps the
     * dialog in OptionDialog so both the close button and any row tap can dismiss it. The same
     * dialog serves for both states and districts.
     */
    private void getStateAlert() {
        LayoutInflater myLayout = LayoutInflater.from(this);
        final View dialogView = myLayout.inflate(R.layout.superate_report_alert, null);
        final Button alert_close = dialogView.findViewById(R.id.alert_close);
        final TextView textTitle = dialogView.findViewById(R.id.textTitle);
        final ListView listview = dialogView.findViewById(R.id.listview);
        listview.setAdapter(new ReporterAlert(getApplicationContext(), alert_repotedModel));
        OptionDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        OptionDialog.show();
        alert_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OptionDialog.dismiss();
            }
        });
    }

    // Fetch data from server
    private void getDataFromServer(String url, final String type) {
        // Showing DialogBox
        showLoadingDialog();
        // Fetches a list of id and name pairs from the given address. Each row is tagged with type
        // so ReporterAlert knows whether a tap sets the state or the district.
        RestFullRequest.getInstance(getApplicationContext()).GetInfoFromServer(url, new customerrorListener<String>() {
                    @Override
                    public void getError(String _error) {
                        Log.d("Error Result", _error);
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), "Server Error, Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }, new CustomListener<String>() {
                    @Override
                    public void getResult(String _result) {
                        Log.d("l result", _result.toString());
                        if (!_result.isEmpty()) {
                            dismissLoadingDialog();
                            Log.d("R result", _result.toString());
                            try {
                                JSONObject jObj = new JSONObject(_result);
                                if (jObj.getString("success").equals("1")) {
                                    // The list is cleared before it is filled, so it holds only
                                    // the latest fetch. Loading districts replaces the state rows
                                    // instead of appending to them.
                                    alert_repotedModel.clear();
                                    JSONArray jsonArray = jObj.getJSONArray("searchvalues");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        NameandID nameandID = new NameandID();
                                        // Every entry must have "id" and "name". A missing key
                                        // throws, ends the loop, and skips opening the dialog.
                                        nameandID.setID(jsonObject.getString("id"));
                                        nameandID.setName(jsonObject.getString("name"));
                                        nameandID.setType(type);
                                        alert_repotedModel.add(nameandID);
                                    }
                                    // The loading dialog was already dismissed above. The second
                                    // call does nothing, because dismissLoadingDialog checks
                                    // isShowing first.
                                    dismissLoadingDialog();
                                    getStateAlert();
                                } else {
                                    // A non-"1" flag opens no dialog and only shows the server's
                                    // message.
                                    Toast.makeText(getApplicationContext(), jObj.getString("message"),
                                            Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    // Adapter for the state / district selection list
    private class ReporterAlert extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        /**
         * nameandid is the same list object passed in, which is the activity's alert_repotedModel,
         * so what the adapter shows and what the activity holds never differ. arraylist is a copy
         * made at construction, and filter uses it to restore rows.
         */
        private List<NameandID> nameandid = null;
        private ArrayList<NameandID> arraylist;

        /**
         * The copy into arraylist happens once here. Rows added to the shared list later are not
         * seen by filter unless a new adapter is built.
         */
        public ReporterAlert(Context context, List<NameandID> assetsModels) {
            this.context = context;
            nameandid = assetsModels;
            inflater = LayoutInflater.from(context);
            this.arraylist = new ArrayList<NameandID>();
            this.arraylist.addAll(nameandid);
            Log.d("_nameandid", nameandid.toString());
        }

        /**
         * Caches the two text views of a row so recycled rows skip repeated findViewById lookups.
         */
        public class ViewHolder {
            TextView id;
            TextView name;
        }

        @Override
        public int getCount() {
            return nameandid.size();
        }

        @Override
        public NameandID getItem(int position) {
            return nameandid.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself, because NameandID ids are strings and are shown
            // in the row instead.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates only when the ListView has no recycled row to offer. Otherwise it reuses
            // the holder stored in the view's tag.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.listview_item, null);
                // Locate the TextViews in listview_item.xml
                holder.id = view.findViewById(R.id._id);
                holder.name = view.findViewById(R.id._name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Both texts are set on every call, because a recycled row still shows whatever row it
            // last displayed.
            holder.id.setText(nameandid.get(position).getId());
            holder.name.setText(nameandid.get(position).getName());
            // Listen for ListView Item @ Click
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String _type = nameandid.get(position).getType();
                    // Choosing a different state clears dist_id and the district text, so a
                    // district from the old state cannot be submitted with the new one. If state
                    // "5" is picked and then "7", the district is cleared; picking "5" again keeps
                    // it.
                    if (_type.equals("state")) {
                        if (!nameandid.get(position).getId().equals(state_id)) {
                            dist_id = null;
                            select_city.setText("");
                        }
                        state_name = nameandid.get(position).getName();
                        state_id = nameandid.get(position).getId();
                        select_state.setText(state_name);
                    } else if (_type.equals("city")) {
                        dist_name = nameandid.get(position).getName();
                        dist_id = nameandid.get(position).getId();
                        select_city.setText(dist_name);
                    }
                    // OptionDialog always points to the most recently built dialog, which is the
                    // one holding this list.
                    OptionDialog.dismiss();
                }
            });
            return view;
        }

        // Filters the list by name
        public void filter(String charText) {
            // Matches names case-insensitively as substrings, using the default locale. An empty
            // query restores every row from the snapshot. The query "AR" becomes "ar" and keeps
            // "Mars" and "Arc" but not "Ram".
            charText = charText.toLowerCase(Locale.getDefault());
            // Clears the shared list in place, so the activity's alert_repotedModel shrinks
            // together with the view.
            nameandid.clear();
            if (charText.length() == 0) {
                nameandid.addAll(arraylist);
            } else {
                for (NameandID wp : arraylist) {
                    String name = wp.getName().toLowerCase(Locale.getDefault());
                    if (name.contains(charText)) {
                        nameandid.add(wp);
                    }
                }
            }
            // Tells the ListView to redraw after the list contents change.
            notifyDataSetChanged();
        }
    }

    /**
     * Returns early when no view has focus, since then there is no window token to hide the
     * keyboard from. Any exception is caught and ignored.
     */
    private void hidden_keyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // check if no view has focus:
            View v = Registration.this.getCurrentFocus();
            if (v == null)
                return;
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the dialog only on the first call. Later calls show the same instance again, with the
     * title and message from string resources.
     */
    public void showLoadingDialog() {
        // Initialize the progress dialog
        if (progress == null) {
            progress = new ProgressDialog(this, R.style.Theme_AppCompat_Dialog_Alert);
            progress.setTitle(getString(R.string.loading_title));
            progress.setMessage(getString(R.string.loading_message));
        }
        progress.show();
    }

    /**
     * The null and isShowing checks let callbacks call this whether or not the dialog was ever
     * created or is still on screen.
     */
    public void dismissLoadingDialog() {
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves otp_staus so onCreate can read it back with getSerializable after recreation and
        // choose the same OTP-only mode again.
        outState.putSerializable("otp_staus", otp_staus);
    }

    /**
     * Left empty; the class implements this callback for its interface, and the code only ever
     * shows a date picker.
     */
    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

    }

    /**
     * Left empty; nothing in the code shows this activity being attached to a spinner or similar
     * view.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // Builds the birth date as day-month-year without zero padding. monthOfYear is zero-based,
        // hence the +1, so day 5 with monthOfYear 0 gives "5-1-" followed by the year. That text
        // is what the sign-up request sends as dobdate.
        String date_times = (dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
        dobbtn.setText(date_times);
    }


}
