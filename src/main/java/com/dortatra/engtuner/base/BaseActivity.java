/*
 * Common base activity for the app; it adds nothing beyond AppCompatActivity's onCreate.
 */
package com.dortatra.engtuner.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
