/*
 * Has no logic of its own: onCreate only inflates activity_rules, so the rules text lives in that
 * layout.
 */
package com.renvivan.guessthenumber;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the rules of the game as text.
 */
public class RulesActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
    }
}
