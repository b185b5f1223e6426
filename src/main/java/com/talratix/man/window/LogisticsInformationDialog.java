/*
 * A centered pop-up that shows a status line above a vertical list of LogisticsTime entries
 * rendered by LogisticsInformationAdapter. The list data has to be supplied before the view is
 * built, because updataLogisticsTime only stores the list and an int that the adapter receives in
 * initView. The status text can also be changed afterwards through setStateStr. The close icon is
 * the only control, and it dismisses the dialog.
 */
package com.talratix.man.window;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.adapter.my.LogisticsInformationAdapter;
import com.talratix.man.model.LogisticsTime;

import java.util.ArrayList;
import java.util.List;

public class LogisticsInformationDialog extends DialogFragment implements View.OnClickListener {
    public OnItemClick mOnItemClick;

    public interface OnItemClick {

    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
    }

    private ImageView ivClose;
    private TextView tvState;
    private RecyclerView rclLogistic;

    private List<LogisticsTime> logisticsTimes = new ArrayList<>();
    private LogisticsInformationAdapter logisticsInformationAdapter;
    public String stateStr = "";
    /**
     * Passed unchanged to the adapter's constructor; how it is used is up to
     * LogisticsInformationAdapter.
     */
    private int visible = 0;

    /**
     * 刷新数据
     *
     * @param list
     * @param which
     */
    public void updataLogisticsTime(List<LogisticsTime> list, int which) {
        // Keeps the caller's list reference and leaves any existing adapter untouched, so calling
        // this after the view is built has no visible effect.
        this.logisticsTimes = list;
        this.visible = which;
    }

    public void setStateStr(String stateStr) {
        // Stored so that initView can show it later, and also written to the view at once if the
        // view already exists.
        this.stateStr = stateStr;
        setTvState(stateStr);
    }

    public void setTvState(String state) {
        if (tvState != null) {
            tvState.setText(state);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(android.support.v4.app.DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_logistics_information, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initParams();
    }

    private void initParams() {
        final Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // A fixed 780 pixels, not dp, so the physical height varies with screen density; the
            // width wraps the content.
            lp.height = 780;
            window.setAttributes(lp);
        }
    }

    private void initView(View mView) {
        ivClose = mView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        tvState = mView.findViewById(R.id.tv_state);
        tvState.setText(stateStr);

        rclLogistic = mView.findViewById(R.id.rcl_logistic);
        logisticsInformationAdapter = new LogisticsInformationAdapter(logisticsTimes, visible);
        rclLogistic.setLayoutManager(new LinearLayoutManager(getContext()));
        rclLogistic.setAdapter(logisticsInformationAdapter);
        // Starts the list at its top.
        rclLogistic.scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
