package com.valnovik.kanakadurgachits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnovik.kanakadurgachits.UI.MyChits;
import com.valnovik.kanakadurgachits.UI.MyProfileView;
import com.valnovik.kanakadurgachits.UI.Recent_payment_Transation;
import com.valnovik.kanakadurgachits.UI.Registration;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

/** The start. README's start command runs this class: it prints the first screen. */
public class StartTest extends AppTest {

    @Test
    public void signedOutTheLauncherOpensRegistration() throws Exception {
        Activity main = launch();
        assertTrue(main.isFinishing());
        Activity first = follow();
        assertTrue(first instanceof Registration);
        System.out.println("First screen: " + first.getClass().getSimpleName());
        print(first.getWindow().getDecorView());
    }

    @Test
    public void signedInTheMainScreenOpensChitsProfileAndPayments() throws Exception {
        signIn("9876543210");
        Activity main = launch();
        click(main, R.id.my_chits);
        assertTrue(follow() instanceof MyChits);
        prefs().storeEditType("edit");
        click(main, R.id.my_profile);
        assertEquals("profile", prefs().getEditType());
        assertTrue(follow() instanceof MyProfileView);
        click(main, R.id.recent_payments);
        assertTrue(follow() instanceof Recent_payment_Transation);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout) {
            TextInputLayout field = (TextInputLayout) view;
            System.out.println("  [" + field.getHint() + "] " + field.getEditText().getText());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
