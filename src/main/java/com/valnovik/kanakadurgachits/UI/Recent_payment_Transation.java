/*
 * Shows the signed-in user's recent payments as a vertical list. onCreate styles the status bar
 * and sets a custom action bar with a back button and a title. It then binds an adapter to an
 * empty list and requests the transactions for the stored user ID, but only while a network is
 * connected; with no network it shows a centred custom toast instead. The result callback parses
 * the JSON reply, adds one RecenttxnModel per entry to that same list and refreshes the adapter,
 * while the error callback only shows a toast. A single progress dialog, built on first use, is
 * shown before the request and dismissed in both callbacks and in onDestroy.
 */
package com.valnovik.kanakadurgachits.UI;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.valnovik.kanakadurgachits.Adapter.Recent_Txn_Adapter;
import com.valnovik.kanakadurgachits.InterFaces.CustomListener;
import com.valnovik.kanakadurgachits.InterFaces.customerrorListener;
import com.valnovik.kanakadurgachits.Model.RecenttxnModel;
import com.valnovik.kanakadurgachits.PrefrKGChits.MyApplication;
import com.valnovik.kanakadurgachits.R;
import com.valnovik.kanakadurgachits.RestFull.RestFullRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recent_payment_Transation extends AppCompatActivity {
    RecyclerView recent_tx;
    private RecyclerView.LayoutManager layoutManager;
    /** This screen's own list, filled by its own request's result callback. */
    private ArrayList<RecenttxnModel> data;
    /**
     * Stays null until the first showLoadingDialog() call creates it, and the same dialog is
     * reused after that; dismissLoadingDialog() checks for null before touching it.
     */
    private ProgressDialog progress;
    Recent_Txn_Adapter adapter;
    TextView title_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_payment__transation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Window.setStatusBarColor exists only from API 21, so the call is guarded by the SDK
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
        }
        // DISPLAY_SHOW_CUSTOM makes the action bar show the inflated custom view, whose back
        // button and title text are looked up just below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_tabbar_back);

        View view = getSupportActionBar().getCustomView();
        ImageButton back= view.findViewById(R.id.backb);
        title_text= view.findViewById(R.id.title_text);
        title_text.setText("Recent Payments");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recent_tx= findViewById(R.id.recent_txn);
        recent_tx.setHasFixedSize(true);
        layoutManager= new LinearLayoutManager(Recent_payment_Transation.this);
        recent_tx.setLayoutManager(layoutManager);
        recent_tx.setItemAnimator(new DefaultItemAnimator());

        // The adapter is given this list object, and the result callback adds rows to it before
        // calling notifyDataSetChanged.
        data=new ArrayList<RecenttxnModel>();
        adapter = new Recent_Txn_Adapter(getApplicationContext(),data);
        recent_tx.setAdapter(adapter);

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        if(activeNetwork != null &&
                activeNetwork.isConnected()) {
            get_Recent_Txns(MyApplication.getInstance().getPrefManager().getUser().getUserID());
        }else {
            // No dialog has been shown yet on this path, so progress is still null and this call
            // does nothing.
            dismissLoadingDialog();
            LayoutInflater inflater = getLayoutInflater();
            View toastLayout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.custom_toast_layout));
            TextView textToShow = toastLayout.findViewById(R.id.textToShow);

            // Setting text
            textToShow.setText("Please Check INTERNET Connection!!");

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toastLayout);
            // show the toast message
            toast.show();
        }
    }

    private void get_Recent_Txns(String id) {
        // The dialog is shown before the request starts, so either callback can dismiss it when
        // the reply arrives.
        showLoadingDialog();
        RestFullRequest.getInstance(getApplicationContext()).User_GetMy_recent_txns(id, new customerrorListener<String>() {
            @Override
            public void getError(String error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), "Server Error, Please Try Again", Toast.LENGTH_LONG).show();
            }

        }, new CustomListener<String>() {
            @Override
            public void getResult(String result) {
                dismissLoadingDialog();
                // An empty reply skips parsing and leaves the list as it was.
                if (!result.isEmpty()) {
                    Log.d("R result",result.toString());
                    try {
                        JSONObject jObject= new JSONObject(result);
                        // "success" is read as a string and must equal "1". Any other value shows
                        // the server's "message" text as a toast instead. A missing "success" key
                        // throws the JSONException caught below.
                        if(jObject.getString("success").equals("1")){

                            JSONArray jsonArray = jObject.getJSONArray("result");
                            RecenttxnModel recent;
                            // Each array element becomes one row; for example, a "result" array of
                            // 3 objects adds 3 rows. If any element lacks one of these keys,
                            // getString throws and the loop stops. Rows added before that point
                            // stay in data, and the catch refreshes the adapter so they still
                            // show.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject transaction = jsonArray.getJSONObject(i);
                                Log.d("object", i+" : "+ transaction.toString());
                             recent=  new RecenttxnModel();
                                recent.setID(transaction.getString("id"));
                                recent.setBranch(transaction.getString("branch"));
                                recent.setChitGroup(transaction.getString("chit_group"));
                                recent.setTicketNo(transaction.getString("ticket_no"));
                                recent.setAmount(transaction.getString("paid_amount"));
                                recent.setStatus(transaction.getString("status"));
                                recent.setTansactionid(transaction.getString("tansactionid"));
                                data.add(recent);
                            }
                           // The adapter is refreshed once, after all rows have been added.
                           adapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(getApplication(), "" + jObject.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    }

                }

            }
        });
    }
    public void showLoadingDialog() {
        if (progress == null) {
            progress = new ProgressDialog(this,R.style.Theme_AppCompat_Dialog_Alert);
            progress.setTitle(getString(R.string.loading_title));
            progress.setMessage(getString(R.string.loading_message));
        }
        progress.show();
    }
    public void dismissLoadingDialog() {
        if (progress != null && progress.isShowing()) { progress.dismiss(); }
    }

    @Override
    protected void onDestroy() {
        // A dialog that is still showing is dismissed before the activity's window goes away.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
