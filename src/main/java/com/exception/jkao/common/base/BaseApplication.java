package com.exception.jkao.common.base;

import android.app.Application;
import android.content.Context;

import com.exception.jkao.common.util.HnPrefUtils;
import com.exception.jkao.common.util.Utils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.litepal.LitePal;

public class BaseApplication extends Application {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static BaseApplication application;

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return application;
    }

    public static BaseApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other inits, so they can already reach getContext.
        application = this;
        Utils.init(this);
        HnPrefUtils.init(this);
        LitePal.initialize(this);
        // Once the agreement was accepted (SplashActivity), the SDKs start with the app.
        if (!HnPrefUtils.getFirstLogin(this, "USER_IS_FIRST_LOGIN", true)) {
            // With no stored value the default true applies, so a fresh install starts no SDK
            // here.
            initMySdk();
        }
    }

    /**
     * Starts the SDKs that may only run after the user accepted the privacy agreement.
     */
    public void initMySdk() {
        WXAPIFactory.createWXAPI(this, WX_APP_ID, true).registerApp(WX_APP_ID);
    }
}
