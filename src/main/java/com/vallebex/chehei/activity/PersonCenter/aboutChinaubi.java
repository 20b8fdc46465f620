/*
 * Displays the about screen layout, binds its toolbar views with ButterKnife, blanks the toolbar
 * title and closes the activity when the back icon is tapped.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;

public class aboutChinaubi extends BaseActivity {

    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private void clearToolbarTitle() {
        toolbarTitle.setText("");
    }

    @OnClick(R.id.toolbar_ic_back)
    public void onViewClicked(View view) {
        // Only the back icon is wired to this method.
        switch (view.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_chinaubi);
        // Binding must follow setContentView so the views exist, and must come before
        // clearToolbarTitle, which reads toolbarTitle.
        ButterKnife.bind(this);
        clearToolbarTitle();
    }
}
