/*
 * Shows a small settings popup pinned to the top-right corner, 44dp below the top edge, with
 * entries for changing the password, clearing the cache, opening provide, and exit. The exit and
 * provide flags must be set before the view is created, because initView reads them once to decide
 * which rows are visible. Each entry tap calls the matching listener method and then dismisses the
 * dialog.
 */
package com.talratix.man.window;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;

public class SettingDialog extends DialogFragment implements View.OnClickListener{

    private TextView tvModifyPsw;
    private TextView tvCleanCache;
    /**
     * A single flag controls both the exit row and the modify-password row.
     */
    private boolean exit;
    /**
     * Decides whether the open-provide row is shown.
     */
    private boolean provide;
    private TextView tvOpenProvide;
    private TextView tvExit;
    private LinearLayout llExit;
    private LinearLayout llModifyPsw;
    public OnItemClick mOnItemClick;
    private LinearLayout llOpenProvide;
    public interface OnItemClick {

        void ModifyPswClick(View view);

        void CleanCacheClick(View view);

        void OpenProvideClick(View view);

        void ExitClick(View view);


    }
    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Only initView reads this value, so calling it after the view is built does not change what
     * is shown.
     */
    public void setExit(boolean exit){
        this.exit=exit;
    }

    public void setOpenProvide(boolean provide){
        this.provide=provide;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_setting, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            // Gravity pins the window to the top-right corner, and lp.y then pushes it down from
            // the top edge.
            lp.gravity = Gravity.TOP| Gravity.RIGHT;
            float scale=getResources().getDisplayMetrics().density;
            // 44dp is converted to pixels with rounding. At density 3 this gives 44*3+0.5 = 132.5,
            // truncated to 132 px.
            int muchDp = (int)(44f*scale+0.5f);
            lp.y = muchDp;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView){
        tvModifyPsw = (TextView) mView.findViewById(R.id.tv_modify_psw);
        tvModifyPsw.setOnClickListener(this);
        tvCleanCache = (TextView) mView.findViewById(R.id.tv_clean_cache);
        tvCleanCache.setOnClickListener(this);
        tvOpenProvide = (TextView) mView.findViewById(R.id.tv_open_provide);
        tvOpenProvide.setOnClickListener(this);
        tvExit = (TextView) mView.findViewById(R.id.tv_exit);
        tvExit.setOnClickListener(this);


        llModifyPsw= (LinearLayout) mView.findViewById(R.id.ll_modify_psw);
        llExit= (LinearLayout) mView.findViewById(R.id.ll_exit);

        // Visibility is decided once here from the flags. Hidden rows use GONE, so they take up no
        // space in the wrapped popup.
        if(exit){
            llExit.setVisibility(View.VISIBLE);
            llModifyPsw.setVisibility(View.VISIBLE);
        }else{
            llExit.setVisibility(View.GONE);
            llModifyPsw.setVisibility(View.GONE);
        }

        llOpenProvide= (LinearLayout) mView.findViewById(R.id.ll_open_provider);
        if(provide){
            llOpenProvide.setVisibility(View.VISIBLE);
        }else {
            llOpenProvide.setVisibility(View.GONE);
        }

    }



    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing and the popup does not close.
        if (mOnItemClick != null) {
            switch (v.getId()) {


                case R.id.tv_modify_psw:

                    if (mOnItemClick != null) {
                        mOnItemClick.ModifyPswClick(v);
                    }
                    // The popup closes only after the host callback has run.
                    dismiss();
                    break;
                case R.id.tv_clean_cache:

                    if (mOnItemClick != null) {
                        mOnItemClick.CleanCacheClick(v);
                    }
                    dismiss();
                    break;
                case R.id.tv_open_provide:

                    if (mOnItemClick != null) {
                        mOnItemClick.OpenProvideClick(v);
                    }
                    dismiss();
                    break;
                case R.id.tv_exit:

                    if (mOnItemClick != null) {
                        mOnItemClick.ExitClick(v);
                    }
                    dismiss();
                    break;

            }
        }
    }
}
