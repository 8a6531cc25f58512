/*
 * Shows the signed-in user's stored profile and, when the stored edit type is "edit", lets the
 * user change it and send it to the server. onCreate fills the fields from the user held by the
 * preference manager. In edit mode it wires the state and district fields to getDataFromServer,
 * which loads alert_repotedModel and opens getStateAlert, whose ReporterAlert rows write the
 * chosen id back into state_id or dist_id. Submitting validates the form, checks connectivity and
 * calls getAccountInfo; on success the returned user is stored, the edit type is reset to
 * "profile" and the activity restarts. The menu's edit item does the reverse, storing "edit" and
 * restarting.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valnovik.kanakadurgachits.InterFaces.CustomListener;
import com.valnovik.kanakadurgachits.InterFaces.customerrorListener;
import com.valnovik.kanakadurgachits.Model.Constants;
import com.valnovik.kanakadurgachits.Model.NameandID;
import com.valnovik.kanakadurgachits.Model.User;
import com.valnovik.kanakadurgachits.PrefrKGChits.MyApplication;
import com.valnovik.kanakadurgachits.R;
import com.valnovik.kanakadurgachits.RestFull.RestFullRequest;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is passed to the calendar picker as its date-set listener, so onDateSet
 * receives the birth date the user chooses.
 */
public class MyProfileView extends AppCompatActivity implements AdapterView.OnItemSelectedListener, RadialTimePickerDialogFragment.OnTimeSetListener, CalendarDatePickerDialogFragment.OnDateSetListener {
    /**
     * select_city shows the district name and pairs with dist_id, while select_dist holds the
     * typed city text; dobbtn is an EditText used as a tap target for the date picker.
     */
    EditText first_name,second_name,phne_number,user_email,pincode,select_state,select_city,dobbtn, select_dist, select_addres, father_name;
    Button btn_submit;
    private AwesomeValidation awesomeValidation;
    Calendar calendar;
    AlertDialog OptionDialog;
    /**
     * These ids are sent on submit. They start from the stored user, are replaced by list picks,
     * and a null value stops the submit with a toast.
     */
    String  state_id,dist_id;
    String city_id,month_name;
    /**
     * Set only when a row in the state or district list is tapped.
     */
    String dist_name,state_name,otp_staus;
    /**
     * Shared between getDataFromServer, which refills it, and the adapter built in getStateAlert,
     * which reads the same list. It is cleared on each successful fetch, so it only holds entries
     * of the last fetched type.
     */
    private ArrayList<NameandID> alert_repotedModel = new ArrayList<>();
    /**
     * Built lazily by showLoadingDialog and then reused for every request.
     */
    private ProgressDialog progress;
    TextView title_text;
    String sidt_id;

    /**
     * Builds the screen from the stored user. The edit type read from the preference manager
     * decides whether pickers, typing and the submit button are enabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Window window = getWindow();
        // Clearing the translucent flag and adding the bar-background flag are both needed for
        // setStatusBarColor to take effect. That call exists only from Lollipop on, hence the
        // version check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
        }
        //Date Picker
        calendar = Calendar.getInstance();
        calendar.getTime();

        // Moves the calendar ten years back so the picker opens on the same day and month ten
        // years before today. The month is Calendar's zero-based value, and onDateSet adds one
        // when it formats the chosen date.
        int  maxyear=10;
        calendar.add(Calendar.YEAR, -maxyear);    //  DATE PICKER
        int year= calendar.get(Calendar.YEAR);
        int month= calendar.get(Calendar.MONTH);
        int day= calendar.get(Calendar.DATE);

        int hour=calendar.get(Calendar.HOUR);
        int minute=calendar.get(Calendar.MINUTE);
        // Replaces the action bar title with a custom layout that has its own back button and
        // title text.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_tabbar_back);
        View v = getSupportActionBar().getCustomView();
        ImageButton back= v.findViewById(R.id.backb);
        title_text= v.findViewById(R.id.title_text);
        title_text.setText("Profile View");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps the soft keyboard closed when the screen opens, even though an EditText may take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Rules are registered now and checked together by validate() when submit is tapped.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        first_name= findViewById(R.id.first_name);
        second_name= findViewById(R.id.second_name);
        phne_number= findViewById(R.id.phne_number);
        user_email= findViewById(R.id.user_email);
        btn_submit= findViewById(R.id.btn_submit);
        pincode= findViewById(R.id.pincode);
        select_state= findViewById(R.id.select_state);
        select_city= findViewById(R.id.select_city);
        dobbtn= findViewById(R.id.dobbtn);
        select_dist= findViewById(R.id.select_dist);
        select_addres= findViewById(R.id.select_addres);
        father_name= findViewById(R.id.father_name);

        // Each field is filled from the stored user. Note the pairing: select_city gets the
        // district and select_dist gets the city.
        first_name.setText(MyApplication.getInstance().getPrefManager().getUser().getFirstName());
        second_name.setText(MyApplication.getInstance().getPrefManager().getUser().getLastName());
        phne_number.setText(MyApplication.getInstance().getPrefManager().getUser().getMobileNo());
        user_email.setText(MyApplication.getInstance().getPrefManager().getUser().getEmail());
        pincode.setText(MyApplication.getInstance().getPrefManager().getUser().getPincode());
        select_state.setText(MyApplication.getInstance().getPrefManager().getUser().getState());
        select_city.setText(MyApplication.getInstance().getPrefManager().getUser().getDistrict());
        dobbtn.setText(MyApplication.getInstance().getPrefManager().getUser().getDOB());
        select_dist.setText(MyApplication.getInstance().getPrefManager().getUser().getCity());
        select_addres.setText(MyApplication.getInstance().getPrefManager().getUser().getAddress());
        father_name.setText(MyApplication.getInstance().getPrefManager().getUser().getFatherName());
        // Seeding the ids from the stored user lets a submit pass the id checks without re-picking
        // state and district.
        state_id=MyApplication.getInstance().getPrefManager().getUser().getSateId();
        dist_id=MyApplication.getInstance().getPrefManager().getUser().getDistId();

        // One or more letters or spaces, at most one dot, then letters or spaces. "J. Smith"
        // passes, but "A.B.C" fails because it has two dots.
        awesomeValidation.addValidation(MyProfileView.this, R.id.first_name, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.nameerror);
        awesomeValidation.addValidation(MyProfileView.this,R.id.second_name,"^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.nameerror);
        awesomeValidation.addValidation(MyProfileView.this,R.id.user_email, Patterns.EMAIL_ADDRESS, R.string.emailerror);
        awesomeValidation.addValidation(MyProfileView.this,R.id.father_name,"^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.fathernameerror);
        // The mobile number rule is a run of ten digits.
        awesomeValidation.addValidation(MyProfileView.this,R.id.phne_number,"[0-9]{10}", R.string.mobileerror);

        // Only in edit mode are the pickers wired, typing enabled on most fields and the submit
        // button made visible.
        if (MyApplication.getInstance().getPrefManager().getEditType().equals("edit")){

            // If either the static state id or name is set, both are copied from Constants. A name
            // set with a null id leaves state_id null, so the submit stops with "Please Select
            // State".
            if(Constants.STATE_ID!=null||Constants.STATE_NAME!=null){

                select_state.setText(Constants.STATE_NAME);
                state_id=Constants.STATE_ID;
            }

            // The static city values go into the district text field and city_id. The district id
            // sent on submit stays the one from the stored user or from a list pick.
            if(Constants.CITY_ID!=null||Constants.CITY_NAME!=null){

                select_city.setText(Constants.CITY_NAME);
                city_id=Constants.CITY_ID;
            }
            btn_submit.setVisibility(View.VISIBLE);

            // Text fields take the keyboard on touch. State, district and DOB are not focusable in
            // touch mode, so a tap fires their click listeners and opens a picker instead. The
            // phone number stays non-editable.
            father_name.setFocusableInTouchMode(true);
            select_addres.setFocusableInTouchMode(true);
            select_dist.setFocusableInTouchMode(true);
            pincode.setFocusableInTouchMode(true);

            select_state.setFocusableInTouchMode(false);
            select_city.setFocusableInTouchMode(false);
            dobbtn.setFocusableInTouchMode(false);


            first_name.setFocusableInTouchMode(true);
            second_name.setFocusableInTouchMode(true);
            phne_number.setFocusableInTouchMode(false);
            user_email.setFocusableInTouchMode(true);


            select_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The "state" tag tells the adapter's row click which id and field to update.
                    String state_url="http://profile-service.example/service/dynamictables.php?table=state";
                    getDataFromServer(state_url,"state");
                }
            });

            select_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // District lists are per state, so a state id must exist first; it is appended
                    // to the request as the id parameter.
                    if(state_id==null){
                        Toast.makeText(getApplicationContext(),"Please Select State",Toast.LENGTH_LONG).show();

                    }else {
                        String dist_url="http://profile-service.example/service/dynamictables.php?table=district&id="+state_id;
                        getDataFromServer(dist_url,"city");
                    }
                }
            });

            dobbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens on the ten-years-back date worked out above. "Yes" confirms and calls
                    // onDateSet; "No" leaves dobbtn unchanged.
                    CalendarDatePickerDialogFragment calendarDatePickerDialogFragment = new CalendarDatePickerDialogFragment()
                            .setOnDateSetListener(MyProfileView.this)
                            .setFirstDayOfWeek(Calendar.SUNDAY)
                            .setPreselectedDate(year, month, day)
                            .setDoneText("Yes")
                            .setCancelText("No");
                    calendarDatePickerDialogFragment.show(getSupportFragmentManager(), "Date_picker");
                }
            });
        }

        // Registered in every mode, although the button is only made visible in edit mode.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first so toasts and field errors are not covered by it.
                hidden_keyboard();
                // A failed validate() ends the click here; the validation library marks the
                // failing fields.
                if (!awesomeValidation.validate()) {
                }else {

                    // The checks run in order: DOB, state text, state id, district text, district
                    // id, city, address, pincode. The first one that fails sets an error or shows
                    // a toast and returns, so later checks do not run. A field counts as missing
                    // when it is empty or still shows its placeholder text.
                    if (dobbtn.getText().toString().equals("Select Date Of Birth") || dobbtn.getText().toString().isEmpty() || dobbtn.getText().toString() == null) {
                        dobbtn.setError("Select DOB");
                        Toast.makeText(getApplicationContext(),"Please Select DOB",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (select_state.getText().toString().equals("Select State") || select_state.getText().toString().isEmpty() || select_state.getText().toString() == null) {
                        select_state.setError("Select State");
                        Toast.makeText(getApplicationContext(),"Please Select State",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (state_id==null) {
                        Toast.makeText(getApplicationContext(),"Please Select State",Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (select_city.getText().toString().equals("Select Dist") || select_city.getText().toString().isEmpty() || select_city.getText().toString() == null) {
                        select_city.setError("Select Dist");
                        Toast.makeText(getApplicationContext(),"Please Select Dist",Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (dist_id==null) {
                        Toast.makeText(getApplicationContext(),"Please Select Dist",Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (select_dist.getText().toString().equals("Enter City") || select_dist.getText().toString().isEmpty() || select_dist.getText().toString() == null) {
                        select_dist.setError("Enter City");
                        Toast.makeText(getApplicationContext(),"Please Enter City",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (select_addres.getText().toString().equals("Enter Address") || select_addres.getText().toString().isEmpty() || select_addres.getText().toString() == null) {
                        select_addres.setError("Enter Address");
                        Toast.makeText(getApplicationContext(),"Please Enter Address",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (pincode.getText().toString().equals("Enter Pincode") || pincode.getText().toString().isEmpty() || pincode.getText().toString() == null) {
                        pincode.setError("Enter Pincode");
                        Toast.makeText(getApplicationContext(),"Please Enter Pincode",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // With no active network or no connection, a centred custom toast is shown and
                    // nothing is sent.
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                    if (activeNetwork == null || !activeNetwork.isConnected()) {
                        LayoutInflater inflater = getLayoutInflater();
                        // The custom toast layout is inflated with its root view as parent, and
                        // its text view receives the message.
                        View layout = inflater.inflate(R.layout.custom_toast,findViewById(R.id.custom_toast_layout));
                        // set a message
                        TextView text = layout.findViewById(R.id.textToShow);
                        text.setText("Please Check INTERNET Connection!!");
                        // Toast...
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0 ,0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        return;
                    }else{

                        // The error callback always dismisses this dialog; the result callback
                        // dismisses it only when the body is non-empty.
                        showLoadingDialog();

                        // Field values are read once here, at the moment of submit.
                        final String f_name = first_name.getText().toString(),s_name=second_name.getText().toString(),
                                mobileno=phne_number.getText().toString(),email_id=user_email.getText().toString(),
                                dob=dobbtn.getText().toString(),fathername=father_name.getText().toString(),
                                city=select_dist.getText().toString(),address=select_addres.getText().toString(),
                                zip=pincode.getText().toString();
                        String user_id= MyApplication.getInstance().getPrefManager().getUser().getUserID();
                        RestFullRequest requestfactory = RestFullRequest.getInstance(getApplicationContext());

                        // Arguments go in this order: user id, first name, surname, father name,
                        // mobile, email, DOB, state id, district id, city, address, pincode. The
                        // first listener handles errors and the second handles the response body.
                        requestfactory.getAccountInfo(user_id, f_name,s_name, fathername, mobileno, email_id, dob, state_id, dist_id, city, address, zip, new customerrorListener<String>() {
                            @Override
                            public void getError(String result) {
                                Log.d("Error Result",result);
                                dismissLoadingDialog();
                                Toast.makeText(getApplicationContext(),"Server Error, Please Try Again",Toast.LENGTH_LONG).show();

                            }
                        }, new CustomListener<String>() {
                            @Override
                            public void getResult(String result) {
                                if (!result.isEmpty()) {
                                    dismissLoadingDialog();
                                    Log.d("R prof result",result.toString());
                                    try {
                                        JSONObject jsonResponse = new JSONObject(result);
                                        // Success is the string "1". A missing key makes getString
                                        // throw a JSONException, which is caught below and only
                                        // printed.
                                        if (jsonResponse.getString("success").equals("1")) {

                                            // Resetting the edit type to "profile" makes the
                                            // restarted screen view-only and brings back the edit
                                            // menu item.
                                            MyApplication.getInstance().getPrefManager().storeEditType("profile");
                                            JSONArray jsonArray = jsonResponse.getJSONArray("logindetails");
                                            // storeUser is called once per element of
                                            // "logindetails", in order, with each User built from
                                            // the element's string fields.
                                            for (int select = 0; select < jsonArray.length(); select++) {
                                                JSONObject child = jsonArray.getJSONObject(select);
                                                User user=new User();
                                                user.setUserID(child.getString("user_id"));
                                                user.setFirstName(child.getString("name"));
                                                user.setLastName(child.getString("surname"));
                                                user.setFatherName(child.getString("father_name"));
                                                user.setEmail(child.getString("email"));
                                                user.setMobileNo(child.getString("mobile"));
                                                user.setDOB(child.getString("dob"));
                                                user.setAddress(child.getString("address"));
                                                user.setCity(child.getString("city"));
                                                user.setDistrict(child.getString("district"));
                                                user.setState(child.getString("state"));
                                                user.setPincode(child.getString("pincode"));
                                                user.setDistId(child.getString("district_id"));
                                                user.setSateId(child.getString("state_id"));
                                                MyApplication.getInstance().getPrefManager().storeUser(user);
                                            }

                                            Toast.makeText(getApplicationContext(),""+jsonResponse.getString("message"),Toast.LENGTH_LONG).show();
                                            // Restarts with the same intent and no animation.
                                            // Finishing first and then starting again makes
                                            // onCreate re-read the stored user and edit type.
                                            Intent intent = getIntent();
                                            overridePendingTransition(0, 0);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            finish();
                                            overridePendingTransition(0, 0);
                                            startActivity(intent);


                                        } else {
                                            // The server's message is shown as is when success is
                                            // not "1"; the stored user and edit type stay
                                            // unchanged.
                                            Toast.makeText(getApplicationContext(),""+jsonResponse.getString("message"),Toast.LENGTH_LONG).show();

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        });



                    }
                }
            }
        });

    }

    /**
     * Fetches a list of id and name pairs from the given URL, tags each pair with type, stores
     * them in alert_repotedModel and opens the picker dialog. A failed request or a non-success
     * response leaves the previous list untouched.
     */
    private void getDataFromServer(String url,final String type) {
        showLoadingDialog();

        RestFullRequest requestfactory = RestFullRequest.getInstance(getApplicationContext());
        requestfactory.GetInfoFromServer(url, new customerrorListener<String>() {
            @Override
            public void getError(String result) {
                Log.d("Error Result",result);
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),"Server Error, Please Try Again",Toast.LENGTH_LONG).show();

            }
        }, new CustomListener<String>() {
            @Override
            public void getResult(String response) {
                Log.d("l result",response.toString());
                if (!response.isEmpty()) {
                    dismissLoadingDialog();
                    Log.d("R result",response.toString());
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        // The list is cleared only after a success response, so it never mixes
                        // state and district entries.
                        if (jsonResponse.getString("success").equals("1")) {

                            alert_repotedModel.clear();
                            JSONArray jsonArray = jsonResponse.getJSONArray("searchvalues");
                            for (int select = 0; select < jsonArray.length(); select++) {
                                JSONObject child = jsonArray.getJSONObject(select);
                                NameandID model = new NameandID();
                                model.setID(child.getString("id"));
                                model.setName(child.getString("name"));
                                model.setType(type);
                                alert_repotedModel.add(model);
                            }

                            // The dialog may already be dismissed above; dismissLoadingDialog does
                            // nothing then because it checks isShowing.
                            dismissLoadingDialog();
                            getStateAlert();

                        } else {
                            Toast.makeText(getApplicationContext(),""+jsonResponse.getString("message"),Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Builds a new dialog listing the current alert_repotedModel entries on each call. It is
     * stored in OptionDialog so the adapter's row click and the close button can dismiss it.
     */
    private void getStateAlert() {
        AlertDialog.Builder listBuilder;
        LayoutInflater inflater = LayoutInflater.from(MyProfileView.this);
        final View convertView = inflater.inflate(R.layout.superate_report_alert, null);
        final Button cance= convertView.findViewById(R.id.alert_close);
        final TextView title= convertView.findViewById(R.id.textTitle);
        final ListView listView = convertView.findViewById(R.id.listview);

        // The adapter keeps a reference to the shared list, so getCount and getView read its
        // current contents.
        ReporterAlert adapter = new ReporterAlert(getApplicationContext(), alert_repotedModel);
        listView.setAdapter(adapter);
        listBuilder = new AlertDialog.Builder(MyProfileView.this);
        listBuilder.setView(convertView);
        OptionDialog=listBuilder.create();
        OptionDialog.show();
        cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionDialog.dismiss();

            }
        });



    }

    /**
     * List adapter for the picker dialog. Each row shows an id and a name, and tapping a row
     * writes the choice into the activity's fields according to the row's type tag.
     */
    private class ReporterAlert extends BaseAdapter {
        // Declare Variables
        Context context;
        LayoutInflater inflater;
        private List<NameandID> nameandid = null;
        private ArrayList<NameandID> arraylist;

        public ReporterAlert(Context context, List<NameandID> _nameandid) {
            this.context = context;
            this.nameandid = _nameandid;
            inflater = LayoutInflater.from(context);
            this.arraylist = new ArrayList<NameandID>();
            this.arraylist.addAll(_nameandid);
            Log.d("_nameandid",_nameandid.toString());
        }

        /**
         * Caches the two row TextViews in the view's tag so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView id;
            TextView name;
        }

        @Override
        public int getCount() {
            // Counts the live list passed in, not the copy made in the constructor.
            return nameandid.size();
        }

        @Override
        public NameandID getItem(int position) {
            return nameandid.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // A null view means no recycled row is available, so one is inflated and its holder
            // attached. Otherwise the holder stored in the tag is reused.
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
            // Set the results into TextViews
            holder.id.setText(nameandid.get(position).getId());
            holder.name.setText(nameandid.get(position).getName());
            // Listen for ListView Item Click
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String s=nameandid.get(position).getType();
                    // Picking a different state clears dist_id and the district text, because the
                    // old district belongs to the old state. Picking the state already held keeps
                    // the district.
                    if(s.equals("state")){
                        if(!nameandid.get(position).getId().equals(state_id)){
                            dist_id=null;
                            select_city.setText("");
                        }
                        state_name=nameandid.get(position).getName();
                        state_id=nameandid.get(position).getId();
                        select_state.setText(state_name);
                    }else if(s.equals("city")){
                        dist_name=nameandid.get(position).getName();
                        dist_id=nameandid.get(position).getId();
                        select_city.setText(dist_name);
                    }



                    // Each tap closes the dialog, so only one choice is made per opening.
                    OptionDialog.dismiss();




                }
            });

            return view;
        }

    }

    /**
     * The edit item is inflated only when a stored user exists and the edit type is "profile", so
     * edit mode shows no menu. The null check runs before getEditType is read.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (MyApplication.getInstance().getPrefManager().getUser()!=null&&MyApplication.getInstance().getPrefManager().getEditType().equals("profile")){
            getMenuInflater().inflate(R.menu.edit_main,menu);}
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Storing "edit" and restarting the activity makes onCreate take the edit branch. The
        // restart uses the same no-animation pattern as the submit success path.
        if (item.getItemId() == R.id.edit_profile) {
            MyApplication.getInstance().getPrefManager().storeEditType("edit");
            Intent intent = getIntent();
            overridePendingTransition(0, 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // Formats the date as day-month-year with no zero padding, adding one to the zero-based
        // month. For example, day 5 in month index 0 gives "5-1-" followed by the year.
        String date=dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
        dobbtn.setText(date);
    }

    /**
     * The window token comes from the view that currently has focus, and the flag 0 passes no
     * extra hide options.
     */
    private void hidden_keyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // nothing focused, so no keyboard to hide
        }
    }

    /**
     * Creates the dialog once with the alert dialog theme and string resources. Later calls only
     * show it again.
     */
    public void showLoadingDialog() {
        if (progress == null) {
            progress = new ProgressDialog(this,R.style.Theme_AppCompat_Dialog_Alert);
            progress.setTitle(getString(R.string.loading_title));
            progress.setMessage(getString(R.string.loading_message));
        }
        progress.show();
    }

    /**
     * Calling this when the dialog was never built or is already hidden does nothing, so more than
     * one callback can call it.
     */
    public void dismissLoadingDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
