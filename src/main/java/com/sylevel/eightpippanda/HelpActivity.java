/*
 * Shows only the static help layout, where the test finds the pyramid rule text after opening it
 * from MainActivity.
 */
package com.sylevel.eightpippanda;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * How to play: the turn, the panda die and the rule of each score block.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
