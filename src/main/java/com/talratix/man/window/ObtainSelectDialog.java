/*
 * Shows a filter panel as a dialog placed below the top of the screen, collecting sex, education,
 * age, work-year, certificate, office and ship-type values. The public string fields seed the
 * views when the view is built, and the setters push text into views that already exist. Taps on
 * the selectable fields go to the host's OnItemClick, so the host can pick a value and write it
 * back with a setter. The demand button gathers each field's current text and hands it all to
 * DemandClick in one call.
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
import android.widget.EditText;
import android.widget.TextView;

import com.talratix.man.R;

import zuo.biao.library.util.DensityUtil;

/**
 * 浮层
 */
public class ObtainSelectDialog extends DialogFragment implements View.OnClickListener {

    /**
     * These fields are read once, in initView, to seed the views, and the setSexStr-style setters
     * never write them. Before the view is built, preset values here; after that, use the setters.
     * certificateStr seeds edtCertificate, not tvCertificate.
     */
    public String sexStr = "";
    public String educationStr = "";
    public String ageStr = "";
    public String workYearStr = "";
    public String certificateStr = "";
    public OnItemClick mOnItemClick;
    private TextView tvSex;
    private TextView tvEducation;
    private TextView tvAge;
    private TextView tvWorkYear;
    private TextView tvCertificate;
    private TextView tvDemand;
    private EditText edtOffice;
    private EditText edtShipType;
    private EditText edtCertificate;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Writes straight to the view without storing the value, so a call made before onCreateView
     * has no effect.
     */
    public void setSexStr(String sexStr) {
        setTvSex(sexStr);
    }

    public void setTvSex(String sex) {
        if (tvSex != null) {
            tvSex.setText(sex);
        }
    }

    /**
     * Returns the text the view shows, or an empty string while the view is not built yet.
     */
    public String getTvSex() {
        return tvSex != null ? tvSex.getText().toString() : "";
    }

    public void setEducationStr(String educationStr) {
        setTvEducation(educationStr);
    }

    public void setTvEducation(String education) {
        if (tvEducation != null) {
            tvEducation.setText(education);
        }
    }

    public String getTvEducation() {
        return tvEducation != null ? tvEducation.getText().toString() : "";
    }

    public void setAgeStr(String ageStr) {
        setTvAge(ageStr);
    }

    public void setTvAge(String age) {
        if (tvAge != null) {
            tvAge.setText(age);
        }
    }

    public String getTvAge() {
        return tvAge != null ? tvAge.getText().toString() : "";
    }

    public void setWorkYearStr(String workYearStr) {
        setTvWorkYear(workYearStr);
    }

    public void setTvWorkYear(String workYear) {
        if (tvWorkYear != null) {
            tvWorkYear.setText(workYear);
        }
    }

    public String getTvWorkYear() {
        return tvWorkYear != null ? tvWorkYear.getText().toString() : "";
    }

    public void setCertificateStr(String certificateStr) {
        setTvCertificate(certificateStr);
    }

    /**
     * Certificate text lives in the edtCertificate input. tvCertificate is only a tap target and
     * is never given text in this class.
     */
    public void setTvCertificate(String certificate) {
        if (edtCertificate != null) {
            edtCertificate.setText(certificate);
        }
    }

    public String getTvCertificate() {
        return edtCertificate != null ? edtCertificate.getText().toString() : "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout params are not applied; the window
        // size comes from initParams instead.
        View mView = inflater.inflate(R.layout.dialog_obtain_select, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied here, once the dialog window exists, and again each time
        // the fragment starts.
        initParams();
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            //获取Windows的参数
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.3f;//设置遮罩的透明度，0f为完全透明，1f为完全遮罩,0.5f半遮罩
            lp.gravity = Gravity.TOP;//设置方向
            final float scale = getResources().getDisplayMetrics().density;
            // Converts 142 dp to pixels with rounding. At density 2.0 this gives (int)(284 + 0.5)
            // = 284, and at 1.5 it gives (int)(213 + 0.5) = 213, which is how far the panel sits
            // below the top edge.
            int muchDp = (int) (142 * scale + 0.5f);
            lp.y = muchDp;
            // Uses the full screen width that DensityUtil reports, while the height follows the
            // content.
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Each selectable view is seeded from its public field and given this fragment as click
     * listener. edtOffice and edtShipType are plain inputs with no seed and no listener.
     */
    private void initView(View mView) {
        edtOffice = mView.findViewById(R.id.edt_office);
        tvSex = mView.findViewById(R.id.tv_sex);
        tvSex.setText(sexStr);
        tvSex.setOnClickListener(this);
        tvEducation = mView.findViewById(R.id.tv_education);
        tvEducation.setText(educationStr);
        tvEducation.setOnClickListener(this);
        tvAge = mView.findViewById(R.id.tv_age);
        tvAge.setText(ageStr);
        tvAge.setOnClickListener(this);
        tvWorkYear = mView.findViewById(R.id.tv_work_year);
        tvWorkYear.setText(workYearStr);
        tvWorkYear.setOnClickListener(this);
        edtShipType = mView.findViewById(R.id.edt_ship_type);
        tvCertificate = mView.findViewById(R.id.tv_certificate);
        tvCertificate.setOnClickListener(this);
        edtCertificate = mView.findViewById(R.id.edt_certificate);
        edtCertificate.setText(certificateStr);
        tvDemand = mView.findViewById(R.id.tv_demand);
        tvDemand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap is ignored, including the demand button.
        if (mOnItemClick == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_sex:
                if (mOnItemClick != null) {
                    mOnItemClick.SexClick(v);
                }
                break;
            case R.id.tv_education:
                if (mOnItemClick != null) {
                    mOnItemClick.EducationClick(v);
                }
                break;
            case R.id.tv_age:
                if (mOnItemClick != null) {
                    mOnItemClick.AgeClick(v);
                }
                break;
            case R.id.tv_work_year:
                if (mOnItemClick != null) {
                    mOnItemClick.WorkYearClick(v);
                }
                break;
            case R.id.tv_certificate:
                if (mOnItemClick != null) {
                    mOnItemClick.CertificateClick(v);
                }
                break;
            case R.id.tv_demand:
                if (mOnItemClick != null) {
                    // Office and ship type are trimmed, and the other values are passed as shown.
                    // Every parameter is a String, so a swapped argument order would still compile
                    // but put values in the wrong slots.
                    mOnItemClick.DemandClick(v, edtOffice.getText().toString().trim(), getTvSex(), getTvEducation(), getTvAge(), getTvWorkYear(), edtShipType.getText().toString().trim(), getTvCertificate());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The five field callbacks pass only the tapped view and leave choosing the value to the host.
     */
    public interface OnItemClick {

        void SexClick(View view);

        void EducationClick(View view);

        void AgeClick(View view);

        void WorkYearClick(View view);

        void CertificateClick(View view);

        void DemandClick(View view, String office, String sex, String education, String age, String workYear, String shipType, String certificate);

    }

}
