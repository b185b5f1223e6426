/*
 * Shows a searchable, filterable, paged list of pallet listings fetched from the "app/queryPallet"
 * endpoint. The filter fields (keywords, number range, time range, ports) are the shared state:
 * getRequestJsonStr packs them into each request. The Enter-key search, the clear button, the
 * filter dialog and pull-to-refresh each reset or set those fields and then start a first-page
 * refresh, while load-more keeps them. The paging callbacks replace or append palletList, which
 * the adapter shares, and switch between the list and the no-data notice. Tapping a row opens a
 * detail dialog after a login-token check and keeps the row's mobile for the call confirmation.
 */
package com.talratix.man.activity.home.home_pallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.talratix.man.R;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.adapter.home.home_pallet.GoodsPalletAdapter;
import com.talratix.man.baseModel.EntityPageData;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpPageModel;
import com.talratix.man.model.Pallet;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.utils.DateUtil;
import com.talratix.man.window.GeneralDialog;
import com.talratix.man.window.GoodsPalletDialog;
import com.talratix.man.window.GoodsPalletSelectDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.util.GsonUtil;
import zuo.biao.library.util.StringUtil;

/**
 * Acts as the callback for the list adapter, all three dialogs, the paging model and the refresh
 * layout, so every user action and request result comes back through this class.
 */
public class GoodsPalletActivity extends BaseActivity implements View.OnClickListener, GoodsPalletAdapter.OnItemClick
        , GoodsPalletSelectDialog.OnItemClick, GoodsPalletDialog.OnItemClick, OnHttpPageCallBack< EntityPageData, Pallet>
        , GeneralDialog.OnItemClick, OnRefreshLoadmoreListener, OnBottomDragListener {

  /**用于启动这个Activity的Intent*/
  public static Intent createIntent(Context context) {
    return new Intent(context, GoodsPalletActivity.class);
  }


  /**自定义Adapter*/
  private GoodsPalletAdapter goodsPalletAdapter;

  /**代理Adapter*/
  private DelegateAdapter mDelegateAdapter;


  /**存放所有的Adapter*/
  private List<DelegateAdapter.Adapter> mAdapters = new ArrayList<>();


  /**页面刷新控件**/
  private SmartRefreshLayout mSmartRefreshLayout;

  /**滑动视图组件**/
  private RecyclerView mRecyclerView;


  /**
   * Header bar; initView paints it with the primary colour.
   */
  private LinearLayout llHead;
  /**头部标题**/
  private TextView tvHead;
  /**左侧图标**/
  private ImageView ivLeft;
  /**无数据提示信息**/
  private TextView tvNotify;
  /**搜索输入框**/
  private EditText edtSearchContent;
  /**关闭按钮**/
  private ImageView ivSearchClose;
  /**筛选按钮**/
  private TextView tvSelect;
  /**货盘列表**/
  private List<Pallet> palletList = new ArrayList<>();
  /**选择弹出框**/
  private GoodsPalletSelectDialog goodsPalletSelectDialog = new GoodsPalletSelectDialog();

  /**
   * Confirmation dialog shown before dialling; confirmClick and cancelClick handle its two
   * buttons.
   */
  private GeneralDialog generalDialog = new GeneralDialog();

  /**
   * Uses the same "yyyy-MM-dd HH:mm" pattern as the date picker's range strings, so now can be
   * passed straight to customDatePicker.show.
   */
  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);//设置日期格式

  /**
   * Captured once when the activity is created, so the picker always opens at that moment even if
   * the screen stays open for a long time.
   */
  private String now = sdf.format(new Date());

  /**
   * 0 sends the next picked date to the minimum transport field and any other value to the
   * maximum; MinTransportClick and MaxTransportClick set it just before opening the picker.
   */
  private int WITCH_DATE = 0;

  private CustomDatePicker customDatePicker;

  /**货盘信息弹出框**/
  private GoodsPalletDialog goodsPalletDialog = new GoodsPalletDialog();

  /**请求的model*/
  private HttpPageModel<EntityPageData, Pallet> palletListHttpModel;

  /**
   * Request filters; an empty string leaves that filter blank in the request body, and keywords
   * holds the search-box text.
   */
  private String keywords = "";
  private String minNumber = "";
  private String maxNumber = "";
  private String startTime = "";
  private String endTime = "";
  private String originating = "";
  private String objective = "";

  /**
   * Set by DetailClick and read by confirmClick; it stays null until a row has been opened, and it
   * is null if that row has no mobile.
   */
  private String mobile;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The model is created before initData, which calls refreshPost on it, and initView runs
    // before it so the paging callbacks find their views in place.
    super.onCreate(savedInstanceState);

    //使用此Activity对应的布局文件中有RecyclerView控件的那个布局
    setContentView(R.layout.title_recyclerview_with_head_search_head2, this);

    /**这里new出来，指定Class，把上下文给它*/
    palletListHttpModel = new HttpPageModel<>(EntityPageData.class, context);

    initView();
    initData();
    initEvent();
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  @Override
  public void initView() {//必须调用
    llHead = (LinearLayout) findView(R.id.ll_head);
    llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

    tvHead = (TextView) findView(R.id.tv_head_title);
    tvHead.setText("货盘信息");

    ivLeft = (ImageView) findView(R.id.iv_left);
    ivLeft.setImageResource(R.mipmap.back_w);

    tvNotify = (TextView) findView(R.id.tv_notify);
    tvNotify.setText(R.string.no_message);

    edtSearchContent = (EditText) findView(R.id.edt_search_content);
    edtSearchContent.setHint("请输入货物名称、始发港");
    edtSearchContent.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // A matching key event is consumed by returning true whether or not a search runs; every
        // other key passes through.
        if (keyCode == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
          //回车键事件
          InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
          // The search runs only while the input method is active; blank or all-space text shows a
          // toast and keeps the previous keyword.
          if (imm.isActive()) {
            if (edtSearchContent.getText().toString().trim().isEmpty()) {
              showShortToast(R.string.edit_search_content);
            } else {
              // A new keyword search drops every filter-dialog value, so the results match only
              // the typed text.
              keywords = edtSearchContent.getText().toString().trim();
              minNumber = "";
              maxNumber = "";
              startTime = "";
              endTime = "";
              originating = "";
              objective = "";
              initData();
              // Toggles the soft keyboard with HIDE_NOT_ALWAYS to close it after the search
              // starts.
              imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
          }
          return true;
        }
        return false;
      }
    });

    ivSearchClose = (ImageView) findView(R.id.iv_close);

    tvSelect = (TextView) findView(R.id.tv_button);

    mRecyclerView = (RecyclerView) findView(R.id.recyclerView);

    /**滑动组件*/
    mSmartRefreshLayout = findView(R.id.smartRefreshLayout);

    final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(context);
    mRecyclerView.setLayoutManager(virtualLayoutManager);

    mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);

    /**这里是你自定义的Adapter**/
    goodsPalletAdapter = new GoodsPalletAdapter(palletList);
    goodsPalletAdapter.setOnItemClick(this);
    // The adapter holds palletList itself, so every callback that changes palletList must notify
    // the adapter.
    mAdapters.add(goodsPalletAdapter);
    mDelegateAdapter.setAdapters(mAdapters);
    mRecyclerView.setAdapter(mDelegateAdapter);


    goodsPalletSelectDialog.setOnItemClick(this);

    initDatePicker();

    goodsPalletDialog.setOnItemClick(this);
    // The detail dialog cannot be dismissed by back or an outside tap.
    goodsPalletDialog.setCancelable(false);

    generalDialog.setOnItemClick(this);

  }

  private void initDatePicker() {
    // Keeps only the date part of the picked value: "2020-05-01 00:00" split on the space gives
    // "2020-05-01", the form DemandClick later parses with "yyyy-MM-dd".
    customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
      @Override
      public void handle(String time) { // 回调接口，获得选中的时间
        if (WITCH_DATE == 0) {
          goodsPalletSelectDialog.setMinTransportStr(time.split(" ")[0]);
        } else {
          goodsPalletSelectDialog.setMaxTransportStr(time.split(" ")[0]);
        }

      }
    }, "2019-01-01 00:00", "2100-01-01 00:00"); // 可选日期范围
    //时间选择器初始化
    //日期格式为yyyy-MM-dd HH:mm
    customDatePicker.showMonthAndDayTime(true);
    // Only year, month and day wheels are shown, so the time part of the result is never chosen by
    // the user.
    customDatePicker.showSpecificTime(false); // 不显示具体时间
    customDatePicker.setIsLoop(false); // 不允许循环滚动
  }

  /**
   * Starts a first-page request with whatever filter values the fields hold now.
   */
  @Override
  public void initData() {//必须调用
    //直接刷新数据
    palletListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryPallet", this);
  }

  @Override
  public void initEvent() {//必须调用
    ivLeft.setOnClickListener(this);
    tvSelect.setOnClickListener(this);
    ivSearchClose.setOnClickListener(this);
    /**主要设置上下拉加载数据的监听*/
    mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_button:
        goodsPalletSelectDialog.show(getSupportFragmentManager(), null);
        break;
      case R.id.iv_left:
        finish();
        break;
      // Emptying the box makes keywords "", and all filters are reset too, so this reloads the
      // full list.
      case R.id.iv_close:
        edtSearchContent.setText("");
        keywords = edtSearchContent.getText().toString().trim();
        minNumber = "";
        maxNumber = "";
        startTime = "";
        endTime = "";
        originating = "";
        objective = "";
        palletListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryPallet", this);
        break;
      default:
        break;
    }
  }

  @Override
  public void DetailClick(View v, int p) {
    // Without a token the user is sent to login and no detail is shown.
    if (StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
        showShortToast(R.string.no_login);
      toActivity(LoginActivity.createIntent(context));
    } else {
      // Null fields become "", and the units "吨" and "元/吨" are added only when a value is present:
      // a goodsNumber of 30 shows "30吨", a null one shows nothing. The time text joins both ends
      // with "~", so two null ends show just "~". Contact is passed unchanged.
      goodsPalletDialog.setPalletNameStr(palletList.get(p).getGoodsName() == null ? "" : palletList.get(p).getGoodsName());
      goodsPalletDialog.setNumberStr((palletList.get(p).getGoodsNumber() == null ? "" : palletList.get(p).getGoodsNumber() + "吨"));
      goodsPalletDialog.setPalletNameStr(palletList.get(p).getGoodsName() == null ? "" : palletList.get(p).getGoodsName());
      goodsPalletDialog.setTransportTime((palletList.get(p).getStartTime() == null ? "" : palletList.get(p).getStartTime()) + "~" + (palletList.get(p).getEndTime() == null ? "" : palletList.get(p).getEndTime()));
      goodsPalletDialog.setStartPortStr(palletList.get(p).getAppOriginating() == null ? "" : palletList.get(p).getAppOriginating());
      goodsPalletDialog.setEndPortStr(palletList.get(p).getAppObjective() == null ? "" : palletList.get(p).getAppObjective());
      goodsPalletDialog.setPriceStr(palletList.get(p).getPrice() == null ? "" : palletList.get(p).getPrice() + "元/吨");
      goodsPalletDialog.setNameStr(palletList.get(p).getContact());
      goodsPalletDialog.setPhoneStr(palletList.get(p).getMobile() == null ? "" : palletList.get(p).getMobile());
      goodsPalletDialog.show(getSupportFragmentManager(), null);
      // Saved after the dialog is shown so that a later confirmClick dials this row's number.
      mobile = palletList.get(p).getMobile();
    }

  }

  @Override
  public void ShareClick(View v, int p) {

  }

  /**
   * Asks for confirmation before dialling; the number comes from the last row opened in
   * DetailClick.
   */
  @Override
  public void ConnectClick(View v) {
    generalDialog.setTitle("温馨提示");
    generalDialog.setContent(getResources().getString(R.string.call_notice));
    generalDialog.setConfirm("呼叫");
    generalDialog.setCancel("关闭");
    generalDialog.show(getSupportFragmentManager(), "");

  }

  @Override
  public void confirmClick(View v) {
    // Dials the mobile saved from the last row opened in DetailClick.
    DataTransform.call(mobile, context);
  }

  @Override
  public void cancelClick(View v) {
    generalDialog.dismiss();
  }

  @Override
  public void DemandClick(View v, String minNumberStr, String maxNumberStr, String startTimeStr, String endTimeStr, String originatingStr, String objectiveStr) {
    // A range is rejected only when both bounds are present and min is greater than max, so equal
    // bounds pass. Text that is not a number, such as a lone ".", is rejected the same way, so it
    // never reaches the request.
    if (!StringUtil.isEmpty(minNumberStr) && !StringUtil.isEmpty(maxNumberStr) && isMinGreater(minNumberStr, maxNumberStr)) {
      showShortToast(R.string.edit_max_goods_number);
    } else if (!StringUtil.isEmpty(startTimeStr) && !StringUtil.isEmpty(endTimeStr) && DateUtil.dateToLong(DateUtil.strToDate(endTimeStr, "yyyy-MM-dd")) - DateUtil.dateToLong(DateUtil.strToDate(startTimeStr, "yyyy-MM-dd")) < 0) {
      showShortToast(R.string.edit_max_transport_1);
    } else {
      // Empty values are stored as well, which clears that filter; keywords is left as it was.
      goodsPalletSelectDialog.dismiss();
      minNumber = minNumberStr;
      maxNumber = maxNumberStr;
      startTime = startTimeStr;
      endTime = endTimeStr;
      originating = originatingStr;
      objective = objectiveStr;
      palletListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryPallet", this);
    }
  }

  private boolean isMinGreater(String minStr, String maxStr) {
    try {
      // Compares the values as doubles: "10" against "9.5" gives true, and "5" against "5" gives
      // false.
      return Double.valueOf(minStr) > Double.valueOf(maxStr);
    } catch (NumberFormatException e) {
      return true;
    }
  }

  @Override
  public void MinTransportClick(View v) {
    // Opens the picker at the stored time; the chosen date goes to the minimum transport field.
    WITCH_DATE = 0;
    customDatePicker.show(now);
  }

  @Override
  public void MaxTransportClick(View v) {
    // Same as MinTransportClick, but the chosen date goes to the maximum transport field.
    WITCH_DATE = 1;
    customDatePicker.show(now);
  }

  @Override
  public IErrorCodeTool getErrorCodeTool() {
    return ErrorCodeTool.getInstance();
  }

  @Override
  public List<Pallet> getList(EntityPageData entity) {
    // Serialises the page's list and parses it back with a TypeToken to produce a typed
    // List<Pallet>.
    return GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(entity.getData().getList()), new TypeToken<List<Pallet>>() {
    }.getType());
  }

  @Override
  public String getRequestJsonStr(int pageIndex, int pageSize) {
    // Reads the filter fields at the moment it is called, so they must be set before the refresh
    // or load-more call that should use them; page index and size are sent as strings.
    return HttpRequest.postPalletList(2, minNumber, maxNumber, startTime, endTime, originating, objective, keywords, 1, String.valueOf(pageIndex), String.valueOf(pageSize));
  }

  @Override
  public void emptyPagingList() {
    // Only ends the refresh animation; the rows already shown stay, and the notice shows only if
    // the list is empty.
    mSmartRefreshLayout.finishRefresh();
    if (palletList.size() > 0) {
      tvNotify.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    } else {
      tvNotify.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void refreshSuccessPagingList(List<Pallet> list) {
    mSmartRefreshLayout.finishRefresh();
    // Clears any earlier no-more-data state so load-more works again after a fresh first page.
    mSmartRefreshLayout.resetNoMoreData();
    // The list is replaced, not merged, so rows from a previous filter disappear.
    palletList.clear();
    palletList.addAll(list);
    goodsPalletAdapter.notifyDataSetChanged();
    if (palletList.size() > 0) {
      tvNotify.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    } else {
      tvNotify.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void noMorePagingList() {
    // Marks the end of the data; the list itself is unchanged.
    mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
    if (palletList.size() > 0) {
      tvNotify.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    } else {
      tvNotify.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    }

  }

  @Override
  public void loadMoreSuccessPagingList(List<Pallet> list) {
    mSmartRefreshLayout.finishLoadmore();
    // The old size is read before addAll: with 20 rows and 10 new ones, rows 20 to 29 are reported
    // as inserted.
    int position = palletList.size();
    palletList.addAll(list);
    goodsPalletAdapter.notifyItemRangeInserted(position, list.size());
    if (palletList.size() > 0) {
      tvNotify.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    } else {
      tvNotify.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void refreshErrorPagingList() {
    // Passing false ends the refresh as failed; the previous rows stay visible.
    mSmartRefreshLayout.finishRefresh(false);
    if (palletList.size() > 0) {
      tvNotify.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    } else {
      tvNotify.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void loadMoreErrorPagingList() {
    // Ends load-more as failed; already loaded rows are kept.
    mSmartRefreshLayout.finishLoadmore(false);
    if (palletList.size() > 0) {
      tvNotify.setVisibility(View.GONE);
      mRecyclerView.setVisibility(View.VISIBLE);
    } else {
      tvNotify.setVisibility(View.VISIBLE);
      mRecyclerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onLoadmore(RefreshLayout refreshLayout) {
    // Fetches the next page with the current filters and keyword unchanged.
    palletListHttpModel.loadMorePost(HttpRequest.URL_BASE + "app/queryPallet", this);
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    // Pull-to-refresh clears the filter-dialog values but keeps keywords, so an active text search
    // survives the refresh.
    minNumber = "";
    maxNumber = "";
    startTime = "";
    endTime = "";
    originating = "";
    objective = "";
    palletListHttpModel.refreshPost(HttpRequest.URL_BASE + "app/queryPallet", this);
  }
}
