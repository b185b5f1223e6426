package zuo.biao.library.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnHttpCallBack;
import zuo.biao.library.model.EntityBase;

/**
 * Stand-in for ZBLibrary's base fragment (the library is not served). Its host is a
 * {@link BaseActivity}, which shows the toasts and dialogs and passes error codes through the
 * fragment's {@link IErrorCodeTool}.
 */
public abstract class BaseFragment extends Fragment implements OnHttpCallBack {

    protected BaseActivity context;
    protected View view;
    protected LayoutInflater inflater;
    protected ViewGroup container;
    private boolean isAlive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (BaseActivity) getActivity();
        isAlive = true;
        this.inflater = inflater;
        this.container = container;
        return view;
    }

    public void setContentView(int layoutResID) {
        view = inflater.inflate(layoutResID, container, false);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) view.findViewById(id);
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initEvent() {
    }

    public IErrorCodeTool getErrorCodeTool() {
        return null;
    }

    public boolean isAlive() {
        return isAlive && context != null && context.isAlive();
    }

    public void toActivity(Intent intent) {
        toActivity(intent, -1);
    }

    public void toActivity(Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        if (requestCode < 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    public void showShortToast(int stringResId) {
        context.showShortToast(stringResId);
    }

    public void showShortToast(String string) {
        context.showShortToast(string);
    }

    public void showProgressDialog(int stringResId) {
        context.showProgressDialog(stringResId);
    }

    public void showProgressDialog(String message) {
        context.showProgressDialog(message);
    }

    public void dismissProgressDialog() {
        context.dismissProgressDialog();
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        dismissProgressDialog();
    }

    @Override
    public void CodeError(String url, int RequestCode, EntityBase entityBase) {
        context.showCodeError(getErrorCodeTool(), entityBase);
    }

    @Override
    public void Error(String url, int RequestCode, Exception e) {
        context.Error(url, RequestCode, e);
    }

    @Override
    public void onDestroyView() {
        isAlive = false;
        super.onDestroyView();
    }
}
