/*
 * Fixes the order in which each dialog builds its view. handleArgumentsData runs before
 * layoutResId() is inflated, and initView then binds the inflated root. Because of this order,
 * initView can use fields that were set from the arguments.
 */
package com.tapsdk.antiaddictionui.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the anti-addiction dialogs: reads the arguments, inflates layoutResId() and binds it.
 */
public abstract class AbsBaseDialogFragment extends DialogFragment {

    public abstract int layoutResId();

    public abstract void handleArgumentsData();

    public abstract void initView(View rootView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handleArgumentsData();
        final View rootView = inflater.inflate(layoutResId(), container, false);
        initView(rootView);
        return rootView;
    }
}
