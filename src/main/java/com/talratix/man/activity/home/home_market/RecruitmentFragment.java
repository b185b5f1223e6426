/*
 * Shows a searchable, filterable, paged list of recruitment entries. initView binds the views,
 * initEvent attaches the listeners, and initData asks recruitmentHttpModel for a fresh first page
 * with the fragment itself as the callback. The paging callbacks further down supply the request
 * body, turn responses into Recruitment items and receive the results. Those results rewrite
 * recruitmentList and switch between the list and the empty notice. Nine filter strings are state
 * shared across the class: the keyword box, the clear icon, the filter dialog and pull-to-refresh
 * each reset or replace them before asking for a new first page.
 */
package com.talratix.man.activity.home.home_market;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.adapter.home.home_market.RecruitmentAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Recruitment;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.window.RecruitmentSelectDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.util.GsonUtil;

/**
 * The implemented interfaces connect this fragment to four parties: view clicks, row taps from
 * RecruitmentAdapter, selections from RecruitmentSelectDialog, and paging results from
 * HttpPageModel.
 */
public class RecruitmentFragment extends BaseFragment implements View.OnClickListener, RecruitmentAdapter.OnItemClick, RecruitmentSelectDialog.OnItemClick,
        OnHttpPageCallBack<EntityPageData, Recruitment>, OnRefreshLoadmoreListener {
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView tvNotify, tvSelect;

    private DelegateAdapter mDelegateAdapter;
    /**
     * Holds only recruitmentAdapter; the DelegateAdapter renders these child adapters in list
     * order.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();

    private RecruitmentAdapter recruitmentAdapter;
    /**
     * Given to RecruitmentAdapter and afterwards only changed in place, each change followed by a
     * notify call, so the adapter is never replaced.
     */
    private List<Recruitment> recruitmentList = new ArrayList<>();
    /**
     * Built once and reused for every show; the picker listeners below write the chosen values
     * back into it.
     */
    private RecruitmentSelectDialog recruitmentSelectDialog = new RecruitmentSelectDialog();

    /**
     * A single picker and one option list are shared by all six text filters, and both are rebuilt
     * each time one of them opens.
     */
    private SinglePicker<SingleOptions> stringPicker;
    List<SingleOptions> stringData = new ArrayList<>();

    private SinglePicker<SingleOptions> numberPicker;
    List<SingleOptions> data = new ArrayList<>();
    private HttpPageModel<EntityPageData, Recruitment> recruitmentHttpModel;

    /**
     * Each request body is built from these fields. Every reset path writes an empty string into
     * them.
     */
    private String keywords = ""; //关键字
    private String shipType = ""; //船型  name
    private String certificate = ""; //证书  name
    private String wage = "";  //薪资
    private String sex = "";  //性别
    private String position = "";  //职位
    private String age = "";  //年龄
    private String education = "";  //学历
    private String workExp = "";  //经验

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_search_head2);

        // Must exist before initData runs below, because initData sends its request through this
        // model.
        recruitmentHttpModel = new HttpPageModel<>(EntityPageData.class, context);
        initView();
        initData();
        initEvent();
        return view;
    }

    public static RecruitmentFragment createInstance() {
        RecruitmentFragment recruitmentFragment = new RecruitmentFragment();
        return recruitmentFragment;
    }

    @Override
    public void initView() {
        tvNotify = findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);

        edtSearchContent = findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入职位、证书");
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts to the done code or to an Enter key-down; any other key falls through to
                // the default handling.
                if ((keyCode == EditorInfo.IME_ACTION_DONE) ||
                        ((null != event) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Blank input only shows a toast, so the previous keywords and filters
                        // stay as they were.
                        if (edtSearchContent.getText().toString().trim().isEmpty()) {
                            showShortToast(R.string.edit_search_content);
                        } else {
                            // A new keyword clears all eight dialog filters, so a typed search is
                            // sent with the keyword alone.
                            keywords = edtSearchContent.getText().toString().trim();
                            shipType = "";
                            certificate = "";
                            wage = "";
                            sex = "";
                            position = "";
                            age = "";
                            education = "";
                            workExp = "";
                            initData();
                            // Hides the soft keyboard only after the refresh has been started.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    // The event is consumed even when the blank-input toast was shown instead of a
                    // search.
                    return true;
                }
                return false;
            }
        });
        ivSearchClose = findView(R.id.iv_close);

        tvSelect = findView(R.id.tv_button);
        mRecyclerView = findView(R.id.recyclerView);
        mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

        // VirtualLayoutManager and DelegateAdapter must share the same manager instance, so the
        // manager is passed to the DelegateAdapter constructor.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);

        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        recruitmentAdapter = new RecruitmentAdapter(recruitmentList);
        recruitmentAdapter.setOnItemClick(this);
        // Clearing first keeps exactly one entry if the view is built again.
        mAdapters.clear();
        mAdapters.add(recruitmentAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        recruitmentSelectDialog.setOnItemClick(this);
        initNumberPicker();
    }

    //字符串Picker
    private void initStringPicker(String title) {
        // A new picker is created over whatever stringData holds right now, so stringData must be
        // filled before this is called.
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        // Preselects the second option; for the sex list that is the entry with id 2.
        stringPicker.setSelectedIndex(1);
        // Stops the wheel from wrapping from the last option back to the first.
        stringPicker.setCycleDisable(true);
    }

    //数字Picker
    private void initNumberPicker() {
        data.add(new SingleOptions(1, "请选择"));
        data.add(new SingleOptions(2, "1"));
        data.add(new SingleOptions(3, "2"));
        data.add(new SingleOptions(4, "3"));
        data.add(new SingleOptions(5, "4"));
        data.add(new SingleOptions(6, "5"));
        data.add(new SingleOptions(7, "6"));
        numberPicker = new SinglePicker<>(getActivity(), data);
        numberPicker.setCanceledOnTouchOutside(false);
        numberPicker.setSelectedIndex(1);
        numberPicker.setCycleDisable(true);
    }

    @Override
    public void initData() {
        // Skips the request when the fragment is no longer alive, so no callback arrives for a
        // view that is gone.
        if (isAlive()) {
            recruitmentHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getRecruitList", this);
        }
    }

    @Override
    public void initEvent() {
        tvSelect.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:  //清除关键词
                // Clearing the text first makes keywords below come out empty, so the refresh is
                // sent with no keyword and no filters.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                shipType = "";
                certificate = "";
                wage = "";
                sex = "";
                position = "";
                age = "";
                education = "";
                workExp = "";
                recruitmentHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getRecruitList", this);
                break;
            case R.id.tv_button: //筛选弹窗
                // The dialog reports back through DemandClick and the per-field click methods in
                // this class.
                recruitmentSelectDialog.show(getFragmentManager(), null);
                break;
        }
    }

    @Override
    public void RecruitmentDetailClick(View v, int position) {
        // The adapter position indexes straight into recruitmentList, which the adapter displays
        // in the same order.
        toActivity(OfficeDetailActivity.createIntent(context, 0, recruitmentList.get(position).getRecruitId()));
    }


    /**
     * 列表筛选返回
     */
    @Override
    public void DemandClick(View v, String shipTypeStr, String certificateStr, String wageStr, String sexStr, String positionStr, String ageStr, String educationStr, String workExpStr) {
        // Replaces all eight dialog filters but leaves keywords alone, so a typed keyword and the
        // dialog filters are sent together.
        recruitmentSelectDialog.dismiss();
        shipType = shipTypeStr;
        certificate = certificateStr;
        wage = wageStr;
        sex = sexStr;
        position = positionStr;
        age = ageStr;
        education = educationStr;
        workExp = workExpStr;
        recruitmentHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getRecruitList", this);
    }

    //证书
    @Override
    public void CertificateClick(View v) {
        // Rebuilds only when no picker is open. Refilling stringData under an open picker would
        // break listeners that index into it.
        if (stringPicker == null || !stringPicker.isShowing()) {
            stringData.clear();
            stringData.add(new SingleOptions(1, "甲一"));
            stringData.add(new SingleOptions(2, "甲二"));
            stringData.add(new SingleOptions(3, "丙一"));
            stringData.add(new SingleOptions(4, "丙二"));
            stringData.add(new SingleOptions(5, "丁类"));
            stringData.add(new SingleOptions(6, "长江一"));
            stringData.add(new SingleOptions(7, "长江二"));
            stringData.add(new SingleOptions(8, "内河"));
            stringData.add(new SingleOptions(9, "非自航"));
            stringData.add(new SingleOptions(10, "其他"));
            initStringPicker("请选择证书");
            stringPicker.show();
            // The listener is attached to the new picker each time, after show; the picked value
            // only updates the dialog's field.
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    // stringData.get(index) and item name the same entry here, because the guard
                    // above keeps stringData from being refilled while this picker is open.
                    recruitmentSelectDialog.setTvCertificate(stringData.get(index).getName());
                }
            });
        }
    }

    //薪资
    @Override
    public void SalaryClick(View v) {
        if (stringPicker == null || !stringPicker.isShowing()) {
            stringData.clear();
            stringData.add(new SingleOptions(1, "选填"));
            stringData.add(new SingleOptions(2, "面议"));
            stringData.add(new SingleOptions(3, "5k以下"));
            stringData.add(new SingleOptions(4, "5k-10k"));
            stringData.add(new SingleOptions(5, "10k-20k"));
            stringData.add(new SingleOptions(6, "20k-30k"));
            stringData.add(new SingleOptions(7, "30k-40k"));
            stringData.add(new SingleOptions(8, "40k-50k"));
            stringData.add(new SingleOptions(9, "50k-60k"));
            stringData.add(new SingleOptions(10, "60k以上"));
            initStringPicker("请选择薪资");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    // Takes the name straight from the picked item rather than looking it up in
                    // stringData.
                    recruitmentSelectDialog.setSalaryStr(item.getName());
                }
            });
        }
    }

    //性别
    @Override
    public void SexClick(View v) {
        if (stringPicker == null || !stringPicker.isShowing()) {
            stringData.clear();
            stringData.add(new SingleOptions(1, "不限"));
            stringData.add(new SingleOptions(2, "男"));
            stringData.add(new SingleOptions(3, "女"));
            initStringPicker("请选择性别");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    recruitmentSelectDialog.setSexStr(item.getName());
                }
            });
        }
    }

    //年龄
    @Override
    public void AgeClick(View v) {
        if (stringPicker == null || !stringPicker.isShowing()) {
            stringData.clear();
            stringData.add(new SingleOptions(1, "18-25周岁"));
            stringData.add(new SingleOptions(2, "25-40周岁"));
            stringData.add(new SingleOptions(3, "40-50周岁"));
            stringData.add(new SingleOptions(4, "50周岁以上"));
            initStringPicker("请选择年龄");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    recruitmentSelectDialog.setAgeStr(stringData.get(index).getName());
                }
            });
        }
    }

    //学历
    @Override
    public void EducationClick(View v) {
        if (stringPicker == null || !stringPicker.isShowing()) {
            stringData.clear();
            stringData.add(new SingleOptions(1, "学历不限"));
            stringData.add(new SingleOptions(2, "初中以上"));
            stringData.add(new SingleOptions(3, "高中以上"));
            stringData.add(new SingleOptions(4, "大专以上"));
            stringData.add(new SingleOptions(5, "本科以上"));
            stringData.add(new SingleOptions(6, "硕士以上"));
            initStringPicker("请选择学历");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    recruitmentSelectDialog.setEducationStr(item.getName());
                }
            });
        }
    }

    //经验
    @Override
    public void WorkYearClick(View v) {
        if (stringPicker == null || !stringPicker.isShowing()) {
            stringData.clear();
            stringData.add(new SingleOptions(1, "1-3年"));
            stringData.add(new SingleOptions(2, "3-5年"));
            stringData.add(new SingleOptions(3, "5-10年"));
            stringData.add(new SingleOptions(4, "10年以上"));
            initStringPicker("请选择工作经验");
            stringPicker.show();
            stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                @Override
                public void onItemPicked(int index, SingleOptions item) {
                    recruitmentSelectDialog.setWorkYearStr(stringData.get(index).getName());
                }
            });
        }
    }

    // 接口请求

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        // Lets the paging model map server error codes through the app's shared ErrorCodeTool
        // instance.
        return ErrorCodeTool.getInstance();
    }

    @Override
    public List<Recruitment> getList(EntityPageData data) {
        // Serializes the generic list back to JSON and parses it with a TypeToken to get typed
        // Recruitment objects; the TypeToken is needed because List<Recruitment> loses its element
        // type at runtime.
        List<Recruitment> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(data.getData().getList()), new TypeToken<List<Recruitment>>() {
        }.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // page and pageSize arrive as ints and are sent as strings; the literal numeric arguments
        // are passed unchanged, and every other argument comes from the current filter fields.
        String request = HttpRequest.postRecruitmentList(2, shipType, certificate, wage, sex, position, age, education, workExp, keywords, 1, 0, String.valueOf(page), String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        // Ends the refresh spinner but leaves recruitmentList unchanged, so earlier rows stay on
        // screen if any exist.
        mSmartRefreshLayout.finishRefresh();
        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Recruitment> list) {
        mSmartRefreshLayout.finishRefresh();
        // Clears any earlier no-more-data state so load-more works again after a refresh.
        mSmartRefreshLayout.resetNoMoreData();
        // A refresh replaces the whole list rather than appending to it.
        recruitmentList.clear();
        recruitmentList.addAll(list);
        recruitmentAdapter.notifyDataSetChanged();
        // The same rule ends every paging callback: a non-empty list shows the RecyclerView, and
        // an empty one shows tvNotify instead.
        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        // Stops further load-more on the layout until resetNoMoreData runs on the next successful
        // refresh.
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Recruitment> list) {
        mSmartRefreshLayout.finishLoadmore();
        // Taken before appending, so with 10 rows and 5 new ones the adapter is told that 5 rows
        // were inserted starting at position 10.
        int startIndex = recruitmentList.size();
        recruitmentList.addAll(list);
        recruitmentAdapter.notifyItemRangeInserted(startIndex, list.size());
        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false marks the refresh as failed; the existing rows are kept.
        mSmartRefreshLayout.finishRefresh(false);
        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        // Marks the load-more as failed and keeps the rows already loaded.
        mSmartRefreshLayout.finishLoadmore(false);
        if (recruitmentList.size() > 0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The next page is built from the current keywords and filters through getRequestJsonStr,
        // so it matches the pages already shown.
        recruitmentHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/getRecruitList", this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh drops the eight dialog filters but keeps keywords, so a typed search
        // still applies to the reloaded list.
        shipType = "";
        certificate = "";
        wage = "";
        sex = "";
        position = "";
        age = "";
        education = "";
        workExp = "";
        recruitmentHttpModel.refreshPost(HttpRequest.URL_BASE + "app/getRecruitList", this);
    }
}
