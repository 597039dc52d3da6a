/*
 * Consent dialog fragment that shows an intro with two clickable titles, followed by the terms
 * text, plus agree and refuse buttons. Agreeing stores USER_IS_FIRST_LOGIN as false through
 * HnPrefUtils before closing, while refusing closes without storing anything. Either way,
 * onDismiss calls onClickInterface.getThing with an empty string, so the host learns that the
 * dialog closed but not which button was pressed. The host can tell only by reading the stored
 * flag. Back presses and outside touches are blocked, so the two buttons are the only way to close
 * the dialog.
 */
package com.exception.jkao.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.exception.jkao.R;
import com.exception.jkao.common.NavigationHelper;
import com.exception.jkao.common.base.BaseDialogFragment;
import com.exception.jkao.common.base.OnClickLstenerInterface;
import com.exception.jkao.common.util.HnPrefUtils;
import com.exception.jkao.common.util.SpannableStringUtils;

public class XieyiDialog extends BaseDialogFragment {

    private OnClickLstenerInterface.OnThingClickInterface onClickInterface;

    public void setOnClickInterface(OnClickLstenerInterface.OnThingClickInterface onClickInterface) {
        this.onClickInterface = onClickInterface;
    }

    @Override
    public void initView(View view) {

        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes both its down and up events, which keeps the
        // dialog open. All other keys fall through to the default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // The app name comes from the app_name string resource, so the intro follows whatever that
        // resource holds.
        String intro = "欢迎使用" + getContext().getResources().getString(R.string.app_name) + "！我们将通过";
        String agreementTitle = "《用户协议》";
        String joiner = "和";
        String privacyTitle = "《隐私政策》";
        String terms = "，帮助您了解我们为您提供服务时收集、处理个人信息的方式。\n" +
                "点击“同意并使用”，表示您已同意前述协议以及以下约定：\n" +
                "1.在使用服务时，我们会申请网络访问和收集设备属性（如标识码IMEI,MAC地址信息），用于数据统计分析和安全风控，并可能申请存储权限，用于下载和保存相关文件。\n" +
                "2.我们可能会申请安装应用权限，用于检测和安装新版本。上述权限均不会默认和强制开启收集信息。";

        // Text is appended in this order: intro, agreement title, joiner, privacy title, terms. A
        // click span is set right after each of the two titles, and no other piece gets one.
        SpannableStringBuilder ssb = SpannableStringUtils.getBuilder(intro)
                .append(agreementTitle).setClickSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The link colour is applied with no underline, so the two titles differ
                        // from the surrounding text only by colour.
                        ds.setColor(Color.parseColor("#D40523"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        // Opens the agreement page through NavigationHelper, using the fragment's
                        // context.
                        NavigationHelper.INSTANCE.toAgreement(context);
                    }
                })
                .append(joiner)
                .append(privacyTitle).setClickSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {

                        ds.setColor(Color.parseColor("#D40523"));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        NavigationHelper.INSTANCE.toPrivacy(context);

                    }
                })
                .append(terms)
                .create();

        TextView info = view.findViewById(R.id.info);
        // Without LinkMovementMethod, the TextView does not route taps to the ClickableSpans, so
        // neither title would respond.
        info.setMovementMethod(LinkMovementMethod.getInstance());//焦点 可以点击 可以滑动
        info.setText(ssb);
        TextView agree = view.findViewById(R.id.double_text);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only path that writes the flag, and it is written before dismissing
                // so it is already stored when onDismiss notifies the host.
                HnPrefUtils.setFirstLogin(context, "USER_IS_FIRST_LOGIN", false);
                dismissDialog();
            }
        });

        TextView refuse = view.findViewById(R.id.refuse);
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing stores nothing, so the flag keeps its earlier value.
                dismissDialog();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, whether the user agreed or refused. The empty string carries no
        // information about which button was pressed.
        if (onClickInterface != null)
            onClickInterface.getThing("");
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_xieyi;
    }

}
