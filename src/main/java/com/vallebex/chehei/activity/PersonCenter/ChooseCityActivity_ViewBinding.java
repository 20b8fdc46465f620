/*
 * Butter Knife binding for ChooseCityActivity. The constructor finds the back icon, the title, and
 * both lists by id and stores them in the activity's fields, registering no click listeners. The
 * activity wires its own back click instead.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lodz.android.imageloader.R;

public class ChooseCityActivity_ViewBinding implements Unbinder {
    private ChooseCityActivity target;

    @UiThread
    public ChooseCityActivity_ViewBinding(ChooseCityActivity target, View source) {
        this.target = target;

        target.toolbarIcBack = Utils.findRequiredViewAsType(source, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.cityrecyer = Utils.findRequiredViewAsType(source, R.id.cityrecyer, "field 'cityrecyer'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clears the four activity fields. A second call throws because target has already been
        // set to null.
        ChooseCityActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarIcBack = null;
        target.toolbarTitle = null;
        target.recycler = null;
        target.cityrecyer = null;
    }
}
