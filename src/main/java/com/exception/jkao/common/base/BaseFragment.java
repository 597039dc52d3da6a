/*
 * Inflates getLayoutId() without attaching it, leaving the fragment manager to add the view.
 * initView is called with the saved state each time a view is created, so it runs again after the
 * view is recreated. onAttach stores the context that openActivity builds its Intent from.
 */
package com.exception.jkao.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.exception.jkao.global.NetConstant;

public abstract class BaseFragment extends Fragment {
    /**
     * Null until onAttach has run.
     */
    protected Context context;

    public abstract int getLayoutId();

    /**
     * Runs once per created view, after the layout is inflated.
     */
    public abstract void initView(Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    public boolean isLogin() {
        // A null or empty user id counts as logged out.
        return !TextUtils.isEmpty(NetConstant.getUserinfoBean().getId());
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }
}
