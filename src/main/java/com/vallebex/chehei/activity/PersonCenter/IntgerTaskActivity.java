/*
 * Activity for the points task page; onCreate just runs the standard AppCompatActivity setup and
 * inflates activity_intger_task, with no other logic.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.vallebex.chehei.R;

/**
 * 积分任务
 */
public class IntgerTaskActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intger_task);
    }

}
