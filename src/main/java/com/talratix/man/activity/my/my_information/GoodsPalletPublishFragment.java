/*
 * Shows a paged, searchable list of pallet records and lets the user view, edit, delete or add
 * them. Pull-to-refresh and the search box call refreshPost on palletListHttpModel, and scrolling
 * to the end calls loadMorePost. The model calls back getRequestJsonStr to build each request body
 * from the current keywords, then getList to convert the response, then one of the paging
 * callbacks. Those callbacks change palletList, which is the same list object the adapter draws
 * from. A successful delete sends the action_pallet_refresh broadcast, and this fragment's own
 * receiver turns it into a reload from the first page.
 */
package com.talratix.man.activity.my.my_information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.talratix.man.adapter.my.my_information.GoodsPalletPublishAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Pallet;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.MyGoodsPalletDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;

/**
 * Acts as the listener for its own buttons, the adapter's row buttons, the paging model, the
 * refresh layout and both dialogs, so all traffic between these parts passes through this class.
 */
public class GoodsPalletPublishFragment extends BaseFragment implements  View.OnClickListener, GoodsPalletPublishAdapter.OnItemClick, OnHttpPageCallBack<EntityPageData,Pallet>, OnRefreshLoadmoreListener, MyGoodsPalletDialog.OnItemClick, GeneralDialog.OnItemClick {
    private RecyclerView mRecyclerView;
    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();
    private TextView tvNotify;
    private EditText edtSearchContent;
    private ImageView ivSearchClose;
    private TextView tvPublish;

    /**
     * The adapter holds this exact list, so it is only changed in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<Pallet> palletList = new ArrayList<>();
    private HttpPageModel<EntityPageData,Pallet> palletListHttpModel;
    private HttpModel<EntityBase> deletePalletHttpModel;
    private GoodsPalletPublishAdapter goodsPalletPublishAdapter;
    private MyGoodsPalletDialog myGoodsPalletDialog = new MyGoodsPalletDialog();
    private GeneralDialog generalDialog = new GeneralDialog();
    /**
     * Keeps the row index chosen in DeleteClick until confirmClick sends the delete request for
     * that row.
     */
    private int deletePosition = 0;
    /**
     * Request code that lets Success tell a delete response apart from other responses.
     */
    private final int DELETE_PALLET = 1;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Sent with every page request, so a search term stays in force across refresh and load-more
     * until the close icon resets it.
     */
    private String keywords = "";
    /**
     * Reloads the list from page one whenever action_pallet_refresh arrives, including the
     * broadcast this fragment sends after a delete.
     */
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("action_pallet_refresh")){
                initData();
            }
        }
    };
    @Override
    public void onDestroy() {
        try {
            // Uses the application context because the receiver was registered on that context in
            // onCreateView.
            getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            // receiver was never registered
        }
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.title_recyclerview_with_search_head2);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_pallet_refresh");
        // Registration here is paired with the unregister in onDestroy.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // Both models must exist before initData runs, because initData uses palletListHttpModel
        // at once.
        palletListHttpModel = new HttpPageModel<>(EntityPageData.class,context);
        deletePalletHttpModel = new HttpModel<>(EntityBase.class,context);
        initView(); 
        initData();
        initEvent();
        return view;
    }

    public static GoodsPalletPublishFragment createInstance(){
        GoodsPalletPublishFragment goodsPalletPublishFragment = new GoodsPalletPublishFragment();
        return goodsPalletPublishFragment;
    }

    @Override
    public void initView() {
        tvNotify = (TextView)findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_message);
        edtSearchContent = (EditText)findView(R.id.edt_search_content);
        edtSearchContent.setHint("请输入货物名称、始发港");
        // Starts a search from the keyboard's confirm action or an Enter key press; checking
        // ACTION_DOWN keeps a single press from starting two searches.
        edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret=false;
                if (keyCode == EditorInfo.IME_ACTION_DONE || ((event!=null)&& (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
                    ret = true;
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm.isActive()) {
                        // Blank input only shows a toast, so the previous keywords and the current
                        // list stay as they are.
                        if(edtSearchContent.getText().toString().trim().isEmpty()){
                            showShortToast(R.string.edit_search_content);
                        }else {
                            keywords = edtSearchContent.getText().toString().trim();
                            initData();
                            // Hides the soft keyboard once a search has started.
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
                return ret;
            }
        });
        ivSearchClose = (ImageView)findView(R.id.iv_close);
        tvPublish = (TextView) findView(R.id.tv_button);
        tvPublish.setText("发布");

        mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout)findView(R.id.smartRefreshLayout);

        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(virtualLayoutManager);

        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

        // Passes palletList by reference, so later changes to it plus a notify call are all the
        // adapter needs.
        goodsPalletPublishAdapter = new GoodsPalletPublishAdapter(palletList);
        goodsPalletPublishAdapter.setOnItemClick(this);
        // Clearing first leaves the delegate with exactly one sub-adapter, even if initView runs
        // again.
        mAdapters.clear();
        mAdapters.add(goodsPalletPublishAdapter);

        mDelegateAdapter.setAdapters(mAdapters);
        mRecyclerView.setAdapter(mDelegateAdapter);

        myGoodsPalletDialog.setOnItemClick(this);
        // The back key and taps outside cannot close the details dialog; it closes only through
        // its own controls.
        myGoodsPalletDialog.setCancelable(false);

        generalDialog.setOnItemClick(this);
    }

    @Override
    public void initData() {
       // The broadcast can arrive at any point in the lifecycle, so a request is started only
       // while the fragment is alive.
       if(isAlive()) {
            palletListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/queryPallet", GoodsPalletPublishFragment.this);
        }
    }

    @Override
    public void initEvent() {
        ivSearchClose.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                // Empties the box, which sets keywords to an empty string, then reloads page one
                // without the search term.
                edtSearchContent.setText("");
                keywords = edtSearchContent.getText().toString().trim();
                palletListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/queryPallet", GoodsPalletPublishFragment.this);
                break;
            case R.id.tv_button:
                // Passes 0 as the id, whereas EditClick passes the selected pallet's id.
                toActivity(CreateGoodsPalletActivity.createIntent(context,0));
                break;
            default:
                break;
        }
    }

    @Override
    public void DetailClick(View v, int position) {
        // Each null field shows as an empty string, and the unit suffixes are added only when a
        // value exists: a goods number of 20 gives "20吨", and null gives "".
        myGoodsPalletDialog.setPalletNameStr(palletList.get(position).getGoodsName() == null ? "" : palletList.get(position).getGoodsName());
        myGoodsPalletDialog.setNumberStr(palletList.get(position).getGoodsNumber() == null ? "" : palletList.get(position).getGoodsNumber() +"吨");
        myGoodsPalletDialog.setPalletNameStr(palletList.get(position).getGoodsName() == null ? "" : palletList.get(position).getGoodsName());
        // Joins the start and end times with "~" even when one of them is missing, so a null start
        // time gives "~" followed by the end time.
        myGoodsPalletDialog.setTransportTime((palletList.get(position).getStartTime() == null ? "" : palletList.get(position).getStartTime()) +"~"+ (palletList.get(position).getEndTime()== null ? "" : palletList.get(position).getEndTime()));
        myGoodsPalletDialog.setStartPortStr( palletList.get(position).getAppOriginating() == null ? "" : palletList.get(position).getAppOriginating());
        myGoodsPalletDialog.setEndPortStr(palletList.get(position).getAppObjective() == null ? "" : palletList.get(position).getAppObjective());
        myGoodsPalletDialog.setPriceStr(palletList.get(position).getPrice() == null ? "" : palletList.get(position).getPrice() +"元/吨");
        myGoodsPalletDialog.setNameStr( palletList.get(position).getContact());
        myGoodsPalletDialog.setPhoneStr(palletList.get(position).getMobile());
        myGoodsPalletDialog.show(getFragmentManager(),null);
    }

    @Override
    public void EditClick(View v,int position) {
        toActivity(CreateGoodsPalletActivity.createIntent(context, palletList.get(position).getPalletId()));
    }

    @Override
    public void DeleteClick(View v,int position) {
        deletePosition = position;
        generalDialog.setTitle("是否删除该货盘信息?");
        generalDialog.show(getFragmentManager(),null);
    }

    @Override
    public void confirmClick(View v) {
        // Builds the delete path from the stored row's pallet id, the constant segment 3 and the
        // current token. The reply reaches Success under DELETE_PALLET.
        deletePalletHttpModel.get(HttpRequest.URL_BASE+"app/deletePallet/"+palletList.get(deletePosition).getPalletId()+"/3/"+HttpManager.getInstance().getToken(),DELETE_PALLET,this);

    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        // Lets the base class do its shared response handling first.
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode){
            case DELETE_PALLET:
                // The deleted row is not removed here; the broadcast makes the receiver reload the
                // list from the server.
                Intent intentDelete = new Intent("action_pallet_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentDelete);
                showShortToast(R.string.delete_pallet_success);
                break;
            default:
                break;
        }
    }

    @Override
    public List<Pallet> getList(EntityPageData entityPageData) {
        // Writes the page's list to JSON and parses it back as List<Pallet>, so whatever element
        // objects the page data holds become Pallet instances.
        List<Pallet> list = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entityPageData.getData().getList()),new TypeToken<List<Pallet>>(){}.getType());
        return list;
    }

    @Override
    public String getRequestJsonStr(int page, int pageSize) {
        // Page number and page size are passed as strings, together with the current keywords.
        String request = HttpRequest.postPalletList(0,"","","","","","",keywords,2,String.valueOf(page),String.valueOf(pageSize));
        return request;
    }

    @Override
    public void emptyPagingList() {
        mSmartRefreshLayout.finishRefresh();
        // Every paging callback applies the same rule: the placeholder text is shown only when
        // palletList is empty, and the list is shown otherwise.
        if(palletList.size() >0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshSuccessPagingList(List<Pallet> list) {
        mSmartRefreshLayout.finishRefresh();
        // Clears any earlier "no more data" state so load-more works again after a fresh first
        // page.
        mSmartRefreshLayout.resetNoMoreData();
        palletList.clear();
        palletList.addAll(list);
        goodsPalletPublishAdapter.notifyDataSetChanged();
        if(palletList.size() >0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMorePagingList() {
        mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
        if(palletList.size() >0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreSuccessPagingList(List<Pallet> list) {
        mSmartRefreshLayout.finishLoadmore();
        // Records the old size so only the new rows are announced: with 10 rows loaded and 10 more
        // arriving, rows 10 to 19 are reported as inserted.
        int startIndex = palletList.size();
        palletList.addAll(list);
        goodsPalletPublishAdapter.notifyItemRangeInserted(startIndex,list.size());
        if(palletList.size() >0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshErrorPagingList() {
        // Passing false marks the refresh as failed, and the rows already shown stay in place.
        mSmartRefreshLayout.finishRefresh(false);
        if(palletList.size() >0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadMoreErrorPagingList() {
        mSmartRefreshLayout.finishLoadmore(false);
        if(palletList.size() >0) {
            tvNotify.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            tvNotify.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The model keeps track of which page comes next; this fragment supplies only the URL and
        // itself as the callback.
        palletListHttpModel.loadMorePost(HttpRequest.URL_BASE+"app/queryPallet", GoodsPalletPublishFragment.this);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        palletListHttpModel.refreshPost(HttpRequest.URL_BASE+"app/queryPallet", GoodsPalletPublishFragment.this);
    }
}
