/*
 * Abstract AppCompat activity base whose onCreate only passes saved state to the superclass.
 */
package com.melratec.mp3musicfreedownloader;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
