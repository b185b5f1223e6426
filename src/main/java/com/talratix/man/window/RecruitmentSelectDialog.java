/*
 * Shows a recruitment filter panel as a full-width dialog placed below the top of the screen,
 * covering salary, sex, education, age, work years, certificate, office and ship type. The public
 * string fields seed the views once when the view is built, and the setters write only into views
 * that already exist. Taps on the selectable fields are passed to OnItemClick, so the host can
 * choose a value and set it back. The demand button collects every field's current text into one
 * DemandClick call.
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
public class RecruitmentSelectDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Read only in initView to seed the views. The setters never update these fields, so a preset
     * value must be placed here before the dialog is shown.
     */
    public String certificateStr = "";
    public String salaryStr = "";
    public String sexStr = "";
    public String educationStr = "";
    public String ageStr = "";
    public String workYearStr = "";
    public OnItemClick mOnItemClick;
    private TextView tvSalary;
    private TextView tvSex;
    private TextView tvEducation;
    private TextView tvAge;
    private TextView tvWorkYear;
    private TextView tvCertificate;
    private TextView tvDemand;
    private EditText edtOffice;
    private EditText edtCertificate;
    private EditText edtShipType;

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    /**
     * Forwards to the view only and stores nothing, so a call made before onCreateView has no
     * effect.
     */
    public void setCertificateStr(String certificateStr) {
        setTvCertificate(certificateStr);
    }

    /**
     * Certificate text is kept in the edtCertificate input. tvCertificate only reacts to taps and
     * never receives text here.
     */
    public void setTvCertificate(String certificate) {
        if (edtCertificate != null) {
            edtCertificate.setText(certificate);
        }
    }

    public String getTvCertificate() {
        return edtCertificate != null ? edtCertificate.getText().toString() : "";
    }

    public void setSalaryStr(String salaryStr) {
        setTvSalary(salaryStr);
    }

    public void setTvSalary(String salary) {
        if (tvSalary != null) {
            tvSalary.setText(salary);
        }
    }

    /**
     * Returns the text the view shows, or an empty string while the view is not built yet.
     */
    public String getTvSalary() {
        return tvSalary != null ? tvSalary.getText().toString() : "";
    }

    public void setSexStr(String sexStr) {
        setTvSex(sexStr);
    }

    public void setTvSex(String sex) {
        if (tvSex != null) {
            tvSex.setText(sex);
        }
    }

    public String getTvSex() {
        return tvSex != null ? tvSex.getText().toString() : "";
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be chosen before the dialog is created, so it is set in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NoTitleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is passed, so the XML root's layout params are ignored; the window size is set
        // in initParams.
        View mView = inflater.inflate(R.layout.dialog_recruitment_select, null, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because the dialog window exists by then, and reapplied on every
        // start.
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
            // Converts 142 dp to pixels with rounding. At density 3.0 this gives (int)(426 + 0.5)
            // = 426 pixels of offset from the top edge.
            int muchDp = (int) (142 * scale + 0.5f);
            lp.y = muchDp;
            // Uses the screen width that DensityUtil reports, while the height wraps the content.
            lp.width = DensityUtil.getScreenWidth(getActivity());
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Views that take a choice are seeded from their public field and given this fragment as
     * listener. edtShipType and edtOffice are free-text inputs with neither.
     */
    private void initView(View mView) {
        edtShipType = mView.findViewById(R.id.edt_ship_type);
        tvCertificate = mView.findViewById(R.id.tv_certificate);
        tvCertificate.setOnClickListener(this);
        edtCertificate = mView.findViewById(R.id.edt_certificate);
        edtCertificate.setText(certificateStr);
        tvSalary = mView.findViewById(R.id.tv_salary);
        tvSalary.setText(salaryStr);
        tvSalary.setOnClickListener(this);
        tvSex = mView.findViewById(R.id.tv_sex);
        tvSex.setText(sexStr);
        tvSex.setOnClickListener(this);
        edtOffice = mView.findViewById(R.id.edt_office);
        tvAge = mView.findViewById(R.id.tv_age);
        tvAge.setText(ageStr);
        tvAge.setOnClickListener(this);
        tvEducation = mView.findViewById(R.id.tv_education);
        tvEducation.setText(educationStr);
        tvEducation.setOnClickListener(this);
        tvWorkYear = mView.findViewById(R.id.tv_work_year);
        tvWorkYear.setText(workYearStr);
        tvWorkYear.setOnClickListener(this);
        tvDemand = mView.findViewById(R.id.tv_demand);
        tvDemand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the panel ignores every tap, including the demand button.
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
            case R.id.tv_salary:
                if (mOnItemClick != null) {
                    mOnItemClick.SalaryClick(v);
                }
                break;
            case R.id.tv_certificate:
                if (mOnItemClick != null) {
                    mOnItemClick.CertificateClick(v);
                }
                break;
            case R.id.tv_demand:
                if (mOnItemClick != null) {
                    // Only ship type and office are trimmed. The order here is shipType,
                    // certificate, salary, sex, office, age, education, workYear, which is not the
                    // order used by ObtainSelectDialog; because every parameter is a String, a
                    // mismatch compiles but shifts values.
                    mOnItemClick.DemandClick(v, edtShipType.getText().toString().trim(), getTvCertificate(), getTvSalary(), getTvSex(), edtOffice.getText().toString().trim(), getTvAge(), getTvEducation(), getTvWorkYear());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The field callbacks hand over just the tapped view, and the host picks the value and returns
     * it through a setter.
     */
    public interface OnItemClick {

        void SalaryClick(View view);

        void CertificateClick(View view);

        void SexClick(View view);

        void EducationClick(View view);

        void AgeClick(View view);

        void WorkYearClick(View view);

        void DemandClick(View view, String shipType, String certificate, String salary, String sex, String office, String age, String education, String workYear);

    }


}
