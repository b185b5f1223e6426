package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.interfaces.OnHttpCallBack;
import zuo.biao.library.model.EntityBase;

/**
 * Stand-in for ZBLibrary's base screen (the library is not served): sets the layout, finds views,
 * opens screens, shows toasts and a progress dialog, and handles the replies of the screen's
 * requests, passing error codes through the screen's {@link IErrorCodeTool}.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnHttpCallBack, OnBottomDragListener {

    protected BaseActivity context;
    protected View view;
    private OnBottomDragListener onBottomDragListener;
    private ProgressDialog progressDialog;
    private boolean isAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        isAlive = true;
    }

    public void setContentView(int layoutResID, OnBottomDragListener listener) {
        setContentView(layoutResID);
        view = findViewById(android.R.id.content);
        // The listener is only kept, and no gesture detection is set up, so onDragBottom is never
        // called by this stub. ZBLibrary instead detects drags across the bottom of the screen and
        // passes them to this listener.
        onBottomDragListener = listener;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    public void initView() {
    }

    public void initData() {
    }

    public void initEvent() {
    }

    public Activity getActivity() {
        return this;
    }

    public IErrorCodeTool getErrorCodeTool() {
        return null;
    }

    public boolean isAlive() {
        return isAlive && !isFinishing();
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
        showShortToast(getString(stringResId));
    }

    public void showShortToast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(int stringResId) {
        showProgressDialog(getString(stringResId));
    }

    public void showProgressDialog(String message) {
        if (!isAlive()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissLoading() {
        dismissProgressDialog();
    }

    /** A drag across the bottom: left to right goes back. */
    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (!rightToLeft) {
            finish();
        }
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        dismissProgressDialog();
    }

    @Override
    public void CodeError(String url, int RequestCode, EntityBase entityBase) {
        showCodeError(getErrorCodeTool(), entityBase);
    }

    /** Shows the message of a reply with an error code, as the screen's tool words it. */
    public void showCodeError(IErrorCodeTool tool, EntityBase entityBase) {
        dismissProgressDialog();
        String message = tool == null ? entityBase.getMsg() : tool.getErrorMessage(entityBase);
        if (message != null && !message.isEmpty()) {
            showShortToast(message);
        }
    }

    @Override
    public void Error(String url, int RequestCode, Exception e) {
        dismissProgressDialog();
        showShortToast("网络连接失败，请稍后重试");
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        isAlive = false;
        super.onDestroy();
    }
}
