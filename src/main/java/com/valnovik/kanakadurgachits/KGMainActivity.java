/*
 * Main menu screen. If the preference manager holds no user, it sends the user to Registration and
 * closes; otherwise it shows three buttons that open MyChits, MyProfileView and
 * Recent_payment_Transation.
 */
package com.valnovik.kanakadurgachits;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.valnovik.kanakadurgachits.PrefrKGChits.MyApplication;
import com.valnovik.kanakadurgachits.UI.MyChits;
import com.valnovik.kanakadurgachits.UI.MyProfileView;
import com.valnovik.kanakadurgachits.UI.Recent_payment_Transation;
import com.valnovik.kanakadurgachits.UI.Registration;

public class KGMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView, and return ends onCreate, so the buttons are never
        // looked up on a layout that was not set, where findViewById would give null.
        if (MyApplication.getInstance().getPrefManager().getUser() == null) {
            startActivity(new Intent(getApplicationContext(), Registration.class));
            // finish() removes this screen from the back stack, so pressing back from Registration
            // does not land here.
            finish();
            return;
        }
        setContentView(R.layout.activity_kg_main);
        Button my_chits = findViewById(R.id.my_chits);
        Button my_profile = findViewById(R.id.my_profile);
        Button recent_payments = findViewById(R.id.recent_payments);
        my_chits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MyChits.class));
            }
        });
        my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores "profile" as the edit type before starting MyProfileView, so the value is
                // already saved when that screen opens.
                MyApplication.getInstance().getPrefManager().storeEditType("profile");
                startActivity(new Intent(getApplicationContext(), MyProfileView.class));
            }
        });
        recent_payments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Recent_payment_Transation.class));
            }
        });
    }
}
