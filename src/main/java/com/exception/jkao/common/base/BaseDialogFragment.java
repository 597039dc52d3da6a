/*
 * Gives dialog fragments a shared flow: onAttach keeps the context, and onCreateView drops the
 * window title and inflates getLayoutId(). onViewCreated hands the view to initView, and onStart
 * makes the window background transparent and 85% of the screen width wide.
 */
package com.exception.jkao.common.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Context context;

    public abstract int getLayoutId();

    /**
     * Runs after the view is created; the dialog already exists.
     */
    public abstract void initView(View view);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features can only be requested before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width is truncated to whole pixels, e.g. a 1080-pixel screen gives 918.
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(FragmentManager manager) {
        // Showing after the state was saved would throw IllegalStateException, so the call is
        // dropped instead. The tag is the class's simple name.
        if (manager != null && !manager.isStateSaved()) {
            show(manager, getClass().getSimpleName());
        }
    }

    public void dismissDialog() {
        if (getDialog() != null && getDialog().isShowing()) {
            // Allowing state loss keeps a dismiss after onSaveInstanceState from throwing.
            dismissAllowingStateLoss();
        }
    }
}
