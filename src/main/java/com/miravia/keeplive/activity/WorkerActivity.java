/*
 * An activity that finishes inside onCreate, so starting it shows no screen of its own.
 */
package com.miravia.keeplive.activity;

import android.app.Activity;
import android.os.Bundle;

public class WorkerActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
