/*
 * Screen for editing personal information; it extends BaseActivity, and onCreate does only the
 * base setup and inflates activity_modif_person_info.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.os.Bundle;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;

/**
 * 编辑个人信息的页面
 */
public class ModifPersonInfo extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modif_person_info);
    }



}
