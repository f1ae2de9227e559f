package com.alrovo.fanjiaolive.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;

import com.bravoto.lib_base.view.BaseAppDialog;

/**
 * Base of the app's dialogs: the lib_base dialog (layout, window sizing) that is also the click
 * listener of its own views. Subclasses call super.onClick before their own switch.
 */
public abstract class BaseDialog extends BaseAppDialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The Activity a view belongs to, found by unwrapping its Context; null when there is none.
     */
    protected Activity getActivityFromView(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
