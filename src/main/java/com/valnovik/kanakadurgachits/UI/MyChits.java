/*
 * Lists the signed-in user's chits and takes a payment for any accepted chit through a payment
 * SDK. onCreate checks connectivity and calls getMyChits, which fills the list shared with the
 * MyChitsAdapter. Tapping pay on a row opens an amount dialog, then runs paymentInsert,
 * startCheckout and startPayment in that order. The payment screen's reply comes back through
 * onActivityResult to paymentOnActivityResult, which on success sends paymentStatus to the server.
 * The steps share state through the paymentAmount and paymentStatus fields and through the chit ID
 * saved in the preference manager.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnovik.kanakadurgachits.InterFaces.CustomListener;
import com.valnovik.kanakadurgachits.InterFaces.customerrorListener;
import com.valnovik.kanakadurgachits.Model.MyChitsModel;
import com.valnovik.kanakadurgachits.PrefrKGChits.MyApplication;
import com.valnovik.kanakadurgachits.R;
import com.valnovik.kanakadurgachits.RestFull.RestFullRequest;
import com.paynimo.android.payment.PaymentModesActivity;
import com.paynimo.android.payment.model.Checkout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChits extends AppCompatActivity {
    RecyclerView recent_txn;
    TextView title_text;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * This is the same list instance handed to the adapter in onCreate, so rows appended in
     * getMyChits show up once notifyDataSetChanged runs.
     */
    private ArrayList<MyChitsModel> data;
    MyChitsAdapter madapter;
    public View.OnClickListener myOnClickListener;
    /**
     * paymentAmount is written by the dialog's proceed handler and later read by paymentInsert,
     * startCheckout and paymentStatus. paymentStatus is written by paymentOnActivityResult.
     */
    String paymentStatus, paymentAmount, timeStamp;
    /**
     * Holds the most recently shown payment dialog; the proceed and cancel handlers close it
     * through this field.
     */
    AlertDialog OptionDialog;
    String TAG = "MyChits";
    /**
     * Created lazily by showLoadingDialog and then reused, so each show and dismiss acts on one
     * dialog.
     */
    private ProgressDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chits);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Window window = getWindow();
        // Clearing the translucent flag and asking the window to draw system bar backgrounds lets
        // setStatusBarColor take effect; that call exists only from Lollipop on, hence the version
        // check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        }
        // Replaces the default title with a custom bar whose back button finishes the activity and
        // whose title text is set by hand.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_tabbar_back);

        View view = getSupportActionBar().getCustomView();
        ImageButton backb = view.findViewById(R.id.backb);
        title_text = view.findViewById(R.id.title_text);
        title_text.setText("My Chits");
        backb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recent_txn = findViewById(R.id.recent_txn);
        // Row sizes do not change the RecyclerView's own size, which lets it skip re-measuring
        // itself when the adapter changes.
        recent_txn.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recent_txn.setLayoutManager(layoutManager);
        recent_txn.setItemAnimator(new DefaultItemAnimator());
        data = new ArrayList<>();
        madapter = new MyChitsAdapter(getApplicationContext(), data);
        recent_txn.setAdapter(madapter);
        myOnClickListener = new MyOnClickListener(MyChits.this);
        // The chits are fetched only when there is an active network that reports itself
        // connected. Otherwise the user gets a centred custom toast and the list stays empty.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            getMyChits(MyApplication.getInstance().getPrefManager().getUser().getUserID());
        } else {
            // On this first pass progress has not yet been created, so this call does nothing.
            dismissLoadingDialog();
            LayoutInflater inflater = getLayoutInflater();
            // Inflates the toast layout from custom_toast and sets its message before it is
            // attached to a Toast as a custom view.
            View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.custom_toast_layout));
            TextView text = layout.findViewById(R.id.textToShow);
            text.setText("Please Check INTERNET Connection!!");
            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    /**
     * Shows the loading dialog and asks the server for the chits belonging to userid. A server
     * error hides the dialog and shows a toast. A successful reply is parsed in getResult and
     * appended to data.
     */
    private void getMyChits(String userid) {
        showLoadingDialog();
        RestFullRequest.getInstance(getApplicationContext()).User_GetMychits(userid, new customerrorListener<String>() {
            @Override
            public void getError(String Error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), "Server Error, Please Try Again", Toast.LENGTH_LONG).show();
            }
        }, new CustomListener<String>() {
            @Override
            public void getResult(String result) {
                // Only a non-empty reply is parsed and hides the dialog; an empty reply leaves the
                // list as it is.
                if (!result.isEmpty()) {
                    dismissLoadingDialog();
                    Log.d("R result", result.toString());
                    try {
                        JSONObject object = new JSONObject(result);
                        String success = object.getString("success");
                        // The server reports success as the string "1". Any other value shows the
                        // reply's message field in a toast.
                        if (success.equals("1")) {
                            JSONArray array = object.getJSONArray("result");
                            // Each array element becomes one MyChitsModel. getString throws
                            // JSONException when a key is missing, and that exception is caught
                            // below, where only the stack trace is printed.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject objects = array.getJSONObject(i);
                                MyChitsModel model = new MyChitsModel();
                                model.setID(objects.getString("id"));
                                model.setBranch(objects.getString("branch"));
                                model.setChitGroup(objects.getString("chit_group"));
                                model.setStatus(objects.getString("status"));
                                model.setTicketNo(objects.getString("ticket_no"));
                                model.setChitId(objects.getString("user_chits_id"));
                                model.setMainSchemaCode(objects.getString("main_schema"));
                                model.setBranchSchemaCode(objects.getString("branch_schema"));
                                data.add(model);
                            }
                            // One full refresh after the loop redraws every row at once instead of
                            // notifying once per item.
                            madapter.notifyDataSetChanged();
                        } else {
                            dismissLoadingDialog();
                            String Message = object.getString("message");
                            Toast.makeText(MyChits.this.getApplicationContext(), "" + Message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the dialog only on first use, with the alert dialog theme and the loading strings,
     * and shows it on every call.
     */
    public void showLoadingDialog() {
        if (progress == null) {
            progress = new ProgressDialog(this, R.style.Theme_AppCompat_Dialog_Alert);
            progress.setTitle(getString(R.string.loading_title));
            progress.setMessage(getString(R.string.loading_message));
        }
        progress.show();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so callers may call it on
     * any path.
     */
    public void dismissLoadingDialog() {
        if (null != progress && progress.isShowing())
            progress.dismiss();
    }

    private class MyOnClickListener implements View.OnClickListener {

        private final Context context;

        private MyOnClickListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            recent_txn.getChildPosition(v);
        }

    }

    /**
     * An inner, non-static class, so its click handlers can reach the activity's paymentAmount,
     * OptionDialog, validatename and paymentInsert directly.
     */
    public class MyChitsAdapter extends RecyclerView.Adapter<MyChitsAdapter.MyViewHolder> {
        public Context mContext;
        public ArrayList<MyChitsModel> data;
        ArrayList<HashMap<String, String>> custom_post_parameters;
        private static final int ACC_ID = 0;
        private static final String SECRET_KEY = "YOUR_SECRET_KEY";
        MyChitsModel catmodel;
        String[] weblist;
        double amount = 1, totalamount;

        /**
         * Looks up each row's views once, so binding only sets text and visibility.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView sno, chitnumber, branchname, chitstatus, payment_btn, tickeNoTv;

            public MyViewHolder(View view) {
                super(view);
                sno = view.findViewById(R.id.sno);
                chitnumber = view.findViewById(R.id.chitnumber);
                branchname = view.findViewById(R.id.branchname);
                chitstatus = view.findViewById(R.id.chitstatus);
                payment_btn = view.findViewById(R.id.payment_btn);
                tickeNoTv = view.findViewById(R.id.ticket_no_tv);


            }
        }

        public MyChitsAdapter(Context mContext, ArrayList<MyChitsModel> data) {
            this.mContext = mContext;
            this.data = data;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView itself attaches the row; parent is
            // passed only so the layout params resolve.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mychitslayout, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
            TextView sno = holder.sno;
            TextView chitnumber = holder.chitnumber;
            TextView branchname = holder.branchname;
            TextView chitstatus = holder.chitstatus;
            TextView payment_btn = holder.payment_btn;
            TextView tickeNoTv = holder.tickeNoTv;

            // Rows are numbered from one, so position 0 shows "1".
            sno.setText((listPosition + 1) + "");
            chitnumber.setText("Group : " + data.get(listPosition).getChitGroup());
            branchname.setText(data.get(listPosition).getBranch());
            chitstatus.setText(data.get(listPosition).getStatus());
            tickeNoTv.setText("TicketNumber : " + data.get(listPosition).getTicketNo());

            // The status match is exact and case-sensitive. Only "Accepted" rows get a visible pay
            // button and, from API 23 where Context.getColor exists, green status text. Other rows
            // use INVISIBLE, which hides the button but keeps its space in the layout.
            if (data.get(listPosition).getStatus().equals("Accepted")) {
                holder.payment_btn.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.chitstatus.setTextColor(mContext.getColor(R.color.light_green));
                }
            } else {

                holder.payment_btn.setVisibility(View.INVISIBLE);
            }

            // The listener is set again on every bind and captures this bind's listPosition, which
            // it uses to read the row's scheme codes and chit ID.
            holder.payment_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inflated with the activity rather than mContext, the application context, so
                    // the dialog views get the activity's theme.
                    View alertLayout = LayoutInflater.from(MyChits.this).inflate(R.layout.payment_alert, null);

                    Button cancel = alertLayout.findViewById(R.id.alert_cancel);
                    final Button proceed = alertLayout.findViewById(R.id.alert_proceed);
                    final TextView alerttitle = alertLayout.findViewById(R.id.textTitle);

                    final EditText amount = alertLayout.findViewById(R.id.amount);

                    // Both scheme codes are read when the pay button is tapped and passed along
                    // paymentInsert to startCheckout, which picks one of them for the cart item.
                    final String mainSchemaCode = data.get(listPosition).getMainSchemaCode();
                    final String branchSchemaCode = data.get(listPosition).getBranchSchemaCode();

                    Log.e("#mainSchemaCode", mainSchemaCode);
                    Log.e("#branchSchemaCode", branchSchemaCode);

                    AlertDialog.Builder OptionBuilder = new AlertDialog.Builder(MyChits.this);
                    OptionDialog = OptionBuilder.setView(alertLayout).create();
                    OptionDialog.show();

                    proceed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // When validatename fails, the field shows its error and the dialog
                            // stays open for another try.
                            if (!validatename(amount, "Please Enter Amount")) {

                            } else {
                                // The text is parsed as an int and widened to double, so for input
                                // "500" paymentAmount becomes "500.0".
                                double amount1 = Integer.parseInt(amount.getText().toString());
                                double totalamount = amount1 * 1.0;
                                // paymentInsert and paymentStatus read the chit ID back from the
                                // preference manager, so it has to be stored before paymentInsert
                                // runs.
                                MyApplication.getInstance().getPrefManager().storeChits_ID(data.get(listPosition).getChitId());

                                // paymentInsert reads this field rather than taking the amount as
                                // an argument, so it must be set first.
                                paymentAmount = String.valueOf(totalamount);

                                paymentInsert(mainSchemaCode, branchSchemaCode);

                                OptionDialog.dismiss();
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OptionDialog.dismiss();
                        }
                    });
                }
            });

        }

        @Override
        public int getItemCount() {
            return data.size();
        }


    }

    /**
     * Returns true when the trimmed text is non-empty. Otherwise it sets msg as the field's error
     * and returns false; text made only of spaces counts as empty.
     */
    private boolean validatename(EditText edittext, String msg) {
        if (edittext.getText().toString().trim().length() > 0) {
            return true;
        } else {
            if (edittext.getText().toString().trim().length() > 0) {
                edittext.setError(msg);
                return false;
            } else {
                edittext.setError(msg);
                return false;
            }
        }
    }

    /**
     * Builds a Checkout request from the timestamp-based identifier, the amount and the stored
     * user profile, then hands it to startPayment. Called only after the server has accepted the
     * payment record in paymentInsert.
     */
    public void startCheckout(String transactionIdentifier,String paymentAmount,String mainSchemaCode,String branchSchemaCode) {

        Date c = Calendar.getInstance().getTime();
        // Uses day, month and four-digit year joined by hyphens, the same pattern paymentInsert
        // uses.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c);
        Log.e("currentDate", formattedDate);

        final Checkout checkout = new Checkout();

        checkout.setMerchantIdentifier("YOUR_MERCHANT_ID");
        // Adding the same prefixes as paymentInsert makes the checkout's transaction and reference
        // IDs equal the paymentTranID and paymentorderID already sent to the server.
        checkout.setTransactionIdentifier("TXN"+transactionIdentifier);
        checkout.setTransactionReference("ORD"+transactionIdentifier);
        checkout.setTransactionType("SALE");
        checkout.setTransactionSubType("DEBIT");
        checkout.setTransactionCurrency("INR");
        checkout.setTransactionAmount(paymentAmount);
        checkout.setTransactionDateTime(formattedDate);

        final String consumerId = MyApplication.getInstance().getPrefManager().getUser().getFirstName();
        final String consumerEmail = MyApplication.getInstance().getPrefManager().getUser().getEmail();
        final String consumerMobileNo =  MyApplication.getInstance().getPrefManager().getUser().getMobileNo();
        // The regex removes only space characters from the first name, so "ab cd" becomes "abcd";
        // tabs and other whitespace stay.
        checkout.setConsumerIdentifier(consumerId.replaceAll("\\ ", ""));
        checkout.setConsumerEmailID(consumerEmail);
        checkout.setConsumerMobileNumber(consumerMobileNo);
        checkout.setConsumerAccountNo("");
        Log.e("#mainSchemaCode",mainSchemaCode);
        Log.e("#branchSchemaCode",branchSchemaCode);
        // The branch scheme code takes precedence over the main scheme code when present
       if(branchSchemaCode !=null && !branchSchemaCode.equalsIgnoreCase("")) {
           checkout.addCartItem(branchSchemaCode, paymentAmount, "0.0", "0.0", "", "", "", "");
       } else {
           checkout.addCartItem(mainSchemaCode, paymentAmount, "0.0", "0.0", "", "", "", "");
       }
        startPayment(checkout);
    }
    /**
     * Packs the checkout, public key, payment mode "All" and default settings into the intent from
     * PaymentModesActivity.Factory, then launches it for a result.
     */
    public void startPayment(Checkout checkout) {

        Intent intent = PaymentModesActivity.Factory.getAuthorizationIntent(this, true);
        // Logs the request payload the checkout will send, before launching the payment screen.
        Log.d("Checkout Request Object", checkout.getMerchantRequestPayload().toString());
        intent.putExtra("checkoutData", checkout);
        intent.putExtra("paynimo.payment.publicKey", "YOUR_PUBLIC_KEY");
        intent.putExtra("paynimo.payment.requestedPaymentMode", "All");

        PaymentModesActivity.Settings settings = new PaymentModesActivity.Settings();
        intent.putExtra("settingData", settings);
        // 7281 is the request code matched in onActivityResult
        startActivityForResult(intent, 7281);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCoderequestCode" + requestCode + resultCode + data);
        if (requestCode == 7281) {
            Log.e("#resultCode", "==> " + resultCode);
            paymentOnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the payment screen's reply. RESULT_OK with data parses the returned Checkout, sets
     * paymentStatus, and on success reports to the server through paymentStatus. Result code -2
     * and RESULT_CANCELED set paymentStatus to "Failed" and show a toast, with no server call.
     */
    public void paymentOnActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            Log.d(TAG, "Result Code :-1");
            if (data != null) {
                try {
                    // The returned Checkout arrives as a serializable extra. Any exception while
                    // casting or walking its nested getters is caught at the end of this block,
                    // where only the stack trace is printed.
                    Checkout resCheckoutObj = (Checkout) data.getSerializableExtra("checkoutData");
                    Log.d("Checkout Response Obj", resCheckoutObj.getMerchantResponsePayload().toString());

                    String type = resCheckoutObj.getMerchantRequestPayload().getTransaction().getType();
                    String subType = resCheckoutObj.getMerchantRequestPayload().getTransaction().getSubType();

                    // Status code "0300" marks a successful transaction
                    if (resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                        Toast.makeText(getApplicationContext(), "Transaction Status - Success", Toast.LENGTH_SHORT).show();
                        Log.v("TRANSACTION STATUS=>", "SUCCESS");
                        // Set before calling paymentStatus below, because that method sends this
                        // field to the server.
                        paymentStatus = "Success";

                        String merchantCode = resCheckoutObj.getMerchantResponsePayload().getMerchantCode();
                        String merchantAdditionalDetails = resCheckoutObj.getMerchantResponsePayload().getMerchantAdditionalDetails();
                        String merchantTransactionIdentifier = resCheckoutObj.getMerchantResponsePayload().getMerchantTransactionIdentifier();
                        String transactionState = resCheckoutObj.getMerchantResponsePayload().getTransactionState();
                        String bankSelectionCode = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode();
                        String identifier = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier();

                        Log.e("#merchantCode", "" + merchantCode);
                        Log.e("#merchantAdditional", "" + merchantAdditionalDetails);
                        Log.e("#merchantTransactionI", "" + merchantTransactionIdentifier);
                        Log.e("#transactionState", "" + transactionState);
                        Log.e("#bankSelectionCode", "" + bankSelectionCode);
                        // The gateway's transaction identifier and the merchant transaction
                        // identifier are sent in the update request. This is the only place the
                        // server learns the payment's outcome.
                        paymentStatus(identifier, merchantTransactionIdentifier);

                        // This checks the instruction ID: an empty ID logs that no standing
                        // instruction was set up, a non-empty ID logs success, and a null ID logs
                        // nothing.
                        if (resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId() != null && resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId().isEmpty()) {
                            Log.v("TRANSACTION SI STATUS=>", "SI Transaction Not Initiated");

                        } else if (resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId() != null && !resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId().isEmpty()) {
                            Log.v("TRANSACTION SI STATUS=>", "SUCCESS");
                        }

                    } else {
                        Log.v("TRANSACTION STATUS=>", "FAILURE");
                        Toast.makeText(getApplicationContext(), "Transaction Status - Failure", Toast.LENGTH_SHORT).show();
                        // The failure branch records "Failed" in the field but makes no server
                        // call.
                        paymentStatus = "Failed";

                    }

                    String statusCode = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusCode();
                    String statusMessage = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getStatusMessage();
                    String errorMessage = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getErrorMessage();
                    String amount = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getAmount();
                    String dateTime = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getDateTime();
                    String merchantTransactionIdentifier1 = resCheckoutObj.getMerchantResponsePayload().getMerchantTransactionIdentifier();
                    String identifier = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getIdentifier();
                    String bankSelectionCode1 = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getBankSelectionCode();
                    String bankRefIdentifier = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBankReferenceIdentifier();
                    String refundIdentifier = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getRefundIdentifier();
                    String balanceAmount = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getBalanceAmount();
                    String instrumentAliasName = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getInstrumentAliasName();

                    String instruction_id = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getId();
                    String instructionType = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getStatusCode();
                    String errorCode = resCheckoutObj.getMerchantResponsePayload().getPaymentMethod().getPaymentTransaction().getInstruction().getErrorcode();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (resultCode == -2) {
            Log.d(TAG, "got an error");
            paymentStatus = "Failed";

            // The error details are shown only when both the error_code and error_description
            // extras are present.
            if (data.hasExtra("error_code") && data.hasExtra("error_description")) {
                String errCode = data.getStringExtra("error_code");
                String errDesc = data.getStringExtra("error_description");
                Toast.makeText(getApplicationContext(), " Got error :" + errCode + "--- " + errDesc, Toast.LENGTH_SHORT).show();
                Log.d(TAG + " Code=>", errCode);
                Log.d(TAG + " Desc=>", errDesc);

            }
        } else if (resultCode == RESULT_CANCELED) {
            // Pressing back on the payment screen ends here, and the payment is treated as failed.
            Toast.makeText(getApplicationContext(), "Transaction Aborted by User", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "User pressed back button");
            paymentStatus = "Failed";

        }
    }

    /**
     * Records the pending payment on the server before checkout starts. The server's reply
     * triggers startCheckout, so the payment screen opens only after this call succeeds.
     */
    private void paymentInsert(final String mainSchemaCode, final String branchSchemaCode) {

        showLoadingDialog();
        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c);
        Log.e("currentDate", formattedDate);

        // The timestamp is epoch seconds and serves as the shared identifier. For a ts of "123"
        // the order ID is "ORD123" and the transaction ID is "TXN123", and startCheckout rebuilds
        // the same pair from ts.
        final Long tsLong = System.currentTimeMillis() / 1000;
        final String ts = tsLong.toString();

        Log.e("timeStamp", ts);

        String userID = MyApplication.getInstance().getPrefManager().getUser().getUserID();
        String paymentorderID = "ORD" + ts;
        String paymentTranID = "TXN" + ts;
        // This is the chit ID the dialog's proceed handler stored just before calling this method.
        String paymentChitId = MyApplication.getInstance().getPrefManager().getChits_ID();


        // Sends the current paymentAmount and paymentStatus fields along with the generated IDs.
        // On error the dialog is hidden and a toast is shown, and checkout never starts.
        RestFullRequest.getInstance(getApplicationContext()).userPaymentInsert(paymentorderID, userID, paymentTranID, paymentAmount, paymentChitId, paymentStatus
                , new customerrorListener<String>() {
                    @Override
                    public void getError(String Error) {
                        Log.d("Error Result", Error);
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), "Server Error, Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }, new CustomListener<String>() {
                    @Override
                    public void getResult(String result) {
                        Log.d("l result", result.toString());
                        // Only a non-empty reply hides the dialog and moves on to checkout. The
                        // reply's content is logged but not inspected.
                        if (!result.isEmpty()) {
                            dismissLoadingDialog();
                            Log.d("RPayinsert result", result.toString());
                            startCheckout(ts,paymentAmount,mainSchemaCode,branchSchemaCode);
                        }
                    }
                });


    }

    /**
     * Sends the payment outcome to the server, using the user ID and chit ID from preferences and
     * the paymentAmount and paymentStatus fields. paymentOnActivityResult calls it only on a
     * successful transaction.
     */
    private void paymentStatus(final String identifier, String merchantTransactionIdentifier1) {
        showLoadingDialog();
        String paymentUserId = MyApplication.getInstance().getPrefManager().getUser().getUserID();
        String paymentChitId = MyApplication.getInstance().getPrefManager().getChits_ID();


        RestFullRequest.getInstance(getApplicationContext()).userPaymentUpdate(identifier, paymentUserId, merchantTransactionIdentifier1, paymentAmount, paymentChitId, paymentStatus, new customerrorListener<String>() {
            @Override
            public void getError(String Error) {
                Log.d("Error Result", Error);
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), "Server Error, Please Try Again", Toast.LENGTH_LONG).show();
            }
        }, new CustomListener<String>() {
            @Override
            public void getResult(String result) {
                Log.d("l result", result.toString());
                // A non-empty reply only hides the loading dialog and is logged; the list is not
                // reloaded.
                if (!result.isEmpty()) {
                    dismissLoadingDialog();
                    Log.d("R result", result.toString());
                }
            }
        });


    }

}
