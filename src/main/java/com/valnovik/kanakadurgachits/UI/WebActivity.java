/*
 * Shows a web page in a WebView with JavaScript turned on, taking the page address and the screen
 * title from the launching Intent's "url" and "title" extras. A progress dialog appears before
 * loading and is dismissed when a page finishes. Link taps load inside the same view, and a load
 * error shows both a toast and an alert dialog holding the error description. The back button in
 * the custom action bar closes the activity.
 */
package com.valnovik.kanakadurgachits.UI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valnovik.kanakadurgachits.R;

public class WebActivity extends AppCompatActivity {
    String url;
    String title;
    private ProgressDialog progress;
    TextView title_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.black));
        }
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_tabbar_back);
        View view = getSupportActionBar().getCustomView();
        ImageButton back= view.findViewById(R.id.backb);
        title_text= view.findViewById(R.id.title_text);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView myWebView = findViewById(R.id.id_web);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // One alert dialog is created here and reused by every error callback, which sets its
        // title, message and button again each time.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        // The dialog is shown before the client is set and the first load starts, so the first
        // onPageFinished has a dialog to dismiss.
        showLoadingDialog();
        title_text.setText(title);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is loaded in this same view and true is returned, so navigations stay
                // inside this WebView and are not handed to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String finished) {
                // This runs for every page that finishes, including later link taps; once the
                // dialog is hidden, further calls find isShowing false and do nothing.
                dismissLoadingDialog();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                // Handle the error
                Toast.makeText(getApplication(), "Oh no! " + description,
                        Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The listener takes no action of its own; tapping the button simply closes the
                // dialog.
                alertDialog.setButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });
                alertDialog.show();
            }
        });
        myWebView.loadUrl(url);
    }

    public void showLoadingDialog() {
        // The dialog is built once, with fixed English title and message text, and then shown
        // again on later calls.
        if (progress == null) {
            progress = new ProgressDialog(this,R.style.Theme_AppCompat_Dialog_Alert);
            progress.setTitle("Loading...");
            progress.setMessage("Please Wait...");
        }
        progress.show();
    }
    public void dismissLoadingDialog() {
        if (progress != null && progress.isShowing()) { progress.dismiss(); }
    }
}
