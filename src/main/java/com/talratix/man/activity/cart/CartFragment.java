/*
 * Shows the signed-in user's shopping cart as an expandable list of companies, each holding its
 * cart items, and lets the user tick items, change quantities, check out or delete the ticked
 * ones. initData posts a cart-list request only when a token exists; Success refills
 * shoppingCompanyInfoList from the response and tells CartAdapter to redraw. Adapter callbacks
 * flip the isSelect flags in that list, then whichButton refreshes the count label and totalPrice
 * the sum. WHICH switches the bottom bar between pay and delete. A delete goes through
 * GeneralDialog to confirmClick; on success it sends "action_login_refresh", which this fragment's
 * own receiver catches to reload the list.
 */
package com.talratix.man.activity.cart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.activity.company.CompanyMainActivity;
import com.talratix.man.activity.home.home_product.ProductDetailActivity;
import com.talratix.man.activity.login.LoginActivity;
import com.talratix.man.adapter.cart.CartAdapter;
import com.talratix.man.baseModel.EntityList;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.ShoppingCompanyInfo;
import com.talratix.man.model.ShoppingCompanyInfoItem;
import com.talratix.man.model.ShoppingInfo;
import com.talratix.man.model.ShoppingInfoItem;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.window.GeneralDialog;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;
import zuo.biao.library.util.StringUtil;

/**
 * 购物车界面
 */
public class CartFragment extends BaseFragment implements View.OnClickListener,
        CartAdapter.OnItemClick, CartAdapter.OnItemChildClick, GeneralDialog.OnItemClick,OnRefreshListener {
    /**
     * Cleared and refilled in place in Success rather than reassigned, then the adapter is told to
     * redraw; every selection and price method reads its flags from here.
     */
    private List<ShoppingCompanyInfoItem> shoppingCompanyInfoList = new ArrayList<>();
    private HttpModel<EntityList> cartListHttpModel;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Request codes passed with each call and switched on in Success to tell the list, delete and
     * quantity responses apart.
     */
    private final int CART_LIST = 1;/**数据请求1*/
    private TextView tvNotify,tvLogin;
    private LinearLayout llCart;
    private TextView tvGoodsNumber;
    private TextView tvManager;
    private TextView tvCompleted;
    private TextView tvTotalPrice;
    private TextView tvPay;
    private TextView tvDelete;
    private TextView tvSelectAll;
    private LinearLayout llTotalPrice;
    private ExpandableListView elvShoppingList;

    private CartAdapter cartAdapter;
    /**
     * Filled by the delete-button branch of onClick and read by confirmClick, so a confirm always
     * sends the ids gathered on the latest delete tap.
     */
    private Long[] deleteIdArray;
    private GeneralDialog generalDialog = new GeneralDialog();
    private HttpModel<EntityBase> deleteCartHttpModel;
    private HttpModel<EntityBase> goodsNumHttpModel;
    private final int DELETE_CART = 2;
    private final int GOODS_NUM = 3;
    /**
     * Reset to zero on every list response before summing, so a reload does not add to the old
     * count.
     */
    private int goodsNumber = 0;
    private LinearLayout llHead;
    private TextView tvHead;
    /**
     * Mode of the bottom bar: 0 shows the pay button, 1 shows the delete button; whichButton uses
     * it to pick which label gets the selected count.
     */
    private int WHICH = 0;/**0管理,1完成*/

    /**
     * Reloads the cart whenever this action arrives; Success sends the same action after a delete,
     * so this is also how the list is refreshed after deleting.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_login_refresh")) {
                initData();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView on the same application context; without it
        // the receiver would stay registered after the fragment is destroyed.
        getActivity().getApplicationContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_cart);

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("action_login_refresh");
        // Registered on the application context, so onDestroy must unregister from that same
        // context.
        getActivity().getApplicationContext().registerReceiver(mBroadcastReceiver, myIntentFilter);

        // Each request has its own model, so Success can read the cart data from cartListHttpModel
        // without it being replaced by a delete or quantity response.
        cartListHttpModel = new HttpModel<EntityList>(EntityList.class, context);
        deleteCartHttpModel = new HttpModel<EntityBase>(EntityBase.class, context);
        goodsNumHttpModel = new HttpModel<EntityBase>(EntityBase.class, context);
        // Order matters: initData uses tvLogin and mSmartRefreshLayout, which initView must find
        // first; initEvent attaches listeners to the views initView found.
        initView();
        initData();
        initEvent();
        return view;
    }
    public static CartFragment createInstance() {
        CartFragment cartFragment = new CartFragment();
        return cartFragment;
    }

    @Override
    public void initView() {
        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("购物车");
        mSmartRefreshLayout = (SmartRefreshLayout) findView(R.id.smartRefreshLayout);
        mSmartRefreshLayout.setEnableLoadmore(false);
        tvNotify = (TextView) findView(R.id.tv_notify);
        tvNotify.setText(R.string.no_cart_list);
        llCart = (LinearLayout) findView(R.id.ll_cart);
        tvLogin = (TextView) findView(R.id.tv_login);
        tvGoodsNumber = (TextView) findView(R.id.tv_goods_number);
        tvManager = (TextView) findView(R.id.tv_manager);
        tvCompleted = (TextView) findView(R.id.tv_completed);
        tvTotalPrice = (TextView) findView(R.id.tv_total_price);
        tvPay = (TextView) findView(R.id.tv_pay);
        tvDelete = (TextView) findView(R.id.tv_delete);
        tvSelectAll = (TextView) findView(R.id.tv_select_all);
        llTotalPrice = (LinearLayout) findView(R.id.ll_total_price);
        elvShoppingList = (ExpandableListView) findView(R.id.elv_shopping_list);
        // Consuming every group click keeps taps from collapsing a company; together with
        // expandGroup in Success, all groups stay open.
        elvShoppingList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;//部分(默认)打开点击条目，全部（true）不打开点击条目
            }
        });
        cartAdapter = new CartAdapter(context, shoppingCompanyInfoList);
        elvShoppingList.setAdapter(cartAdapter);
        cartAdapter.setOnItemClick(this);
        cartAdapter.setOnItemChildClick(this);
        generalDialog.setOnItemClick(this);
    }
    @Override
    public void initData() {
        // Does nothing when isAlive is false, since the broadcast receiver and pull-to-refresh can
        // also call this.
        if(isAlive()){
            // With no token, no request is sent; the login prompt replaces the refresh layout and
            // the list.
            if(!StringUtil.isEmpty(HttpManager.getInstance().getToken())) {
                tvLogin.setVisibility(View.GONE);
                mSmartRefreshLayout.setVisibility(View.VISIBLE);
                String request = HttpRequest.postNoParams();
                cartListHttpModel.post(request, HttpRequest.URL_BASE + "app/getAppShoppingCartList", CART_LIST, this);
                showProgressDialog(R.string.loading);
            }else{
                tvLogin.setVisibility(View.VISIBLE);
                mSmartRefreshLayout.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void initEvent() {
        tvLogin.setOnClickListener(this);
        tvManager.setOnClickListener(this);
        tvCompleted.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving manage mode: the pay button and total come back, and the pay label and total
            // are recomputed from the current flags.
            case R.id.tv_completed:
                WHICH = 0;
                tvManager.setVisibility(View.VISIBLE);
                tvCompleted.setVisibility(View.GONE);
                tvPay.setVisibility(View.VISIBLE);
                tvDelete.setVisibility(View.GONE);
                whichButton(WHICH);
                tvTotalPrice.setText("¥ " + totalPrice(shoppingCompanyInfoList));
                llTotalPrice.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_delete:
                // payList keeps only companies with at least one ticked item and only their ticked
                // items. For example, company A with three items, two ticked, and company B with
                // none gives two commodity ids, and the title asks about 2 items.
                List<ShoppingCompanyInfo> deleteList = payList(shoppingCompanyInfoList);
                ArrayList<Long>  deleteIdInt = new ArrayList<>();
                for (int i=0;i<deleteList.size();i++){
                    for(int j=0;j<deleteList.get(i).getShoppingInfoVoList().size();j++){
                        deleteIdInt.add(deleteList.get(i).getShoppingInfoVoList().get(j).getCommodityId());
                    }
                }
                deleteIdArray = new Long[deleteIdInt.size()];
                deleteIdInt.toArray(deleteIdArray);
                generalDialog.setTitle("确认将这" + deleteIdInt.size() + "件商品删除?");
                // Only shows the dialog; the delete request is sent from confirmClick.
                generalDialog.show(getFragmentManager(), null);
                break;
            case R.id.tv_login:
                toActivity(LoginActivity.createIntent(context));
                break;
            case R.id.tv_manager:
                WHICH = 1;
                tvManager.setVisibility(View.GONE);
                tvCompleted.setVisibility(View.VISIBLE);
                tvPay.setVisibility(View.GONE);
                tvDelete.setVisibility(View.VISIBLE);
                whichButton(WHICH);
                tvTotalPrice.setText("¥ " + totalPrice(shoppingCompanyInfoList));
                // The total is still recomputed here but its row is hidden while in manage mode.
                llTotalPrice.setVisibility(View.GONE);
                break;
            case R.id.tv_pay:
                List<ShoppingCompanyInfo> payList = payList(shoppingCompanyInfoList);
                // With nothing ticked, payList is empty and the user gets a toast instead of the
                // order screen.
                if(payList.size() == 0){
                    showShortToast("请选择要结算的商品！");
                }else {
                    // The order screen receives only the ticked items plus the total as the
                    // formatted string totalPrice returns.
                    toActivity(OrderConfirmActivity.createIntent(context, payList,String.valueOf(totalPrice(shoppingCompanyInfoList))));
                }
                break;
            case R.id.tv_select_all:
                // The button's own selected state is the source of truth for the toggle; selectAll
                // then writes the new value to every company and item flag.
                if (tvSelectAll.isSelected()) {
                    tvSelectAll.setSelected(false);
                    selectAll(shoppingCompanyInfoList, false);
                } else {
                    tvSelectAll.setSelected(true);
                    selectAll(shoppingCompanyInfoList, true);
                }
                whichButton(WHICH);
                tvTotalPrice.setText("¥ " + totalPrice(shoppingCompanyInfoList));
                break;
            default:
                break;
        }
    }

    @Override
    public void confirmClick(View v) {
        // Sends the ids stored by the last delete tap; the result comes back to Success under
        // DELETE_CART.
        String request = HttpRequest.postDeleteProduct(deleteIdArray);
        deleteCartHttpModel.post(request, HttpRequest.URL_BASE + "app/deleteShoppingCart", DELETE_CART, this);
    }

    @Override
    public void cancelClick(View v) {
        generalDialog.dismiss();
    }

    /**
     * 选中商品数量
     * @param list
     * @return
     */
    public int selectNumber(List<ShoppingCompanyInfoItem> list){
        // Counts ticked items across all companies and, as a side effect, syncs the select-all
        // button. For example, 2 and 3 items with all 5 ticked sets it selected, 4 clears it; an
        // empty list gives 0 == 0 and also sets it selected.
        int selectNumber=0,totalNumber=0;
        for(int i=0;i<list.size();i++){
            totalNumber=totalNumber+list.get(i).getShoppingInfoVoList().size();
            for(int j=0;j<list.get(i).getShoppingInfoVoList().size();j++){
                if(list.get(i).getShoppingInfoVoList().get(j).isSelect()){
                    selectNumber++;
                }
            }
        }
        if(selectNumber == totalNumber){
            tvSelectAll.setSelected(true);
        }else{
            tvSelectAll.setSelected(false);
        }
        return selectNumber;
    }
    /**
     * 单个商店选中商品数量
     * @param shoppingCompanyInfoItem
     * @return
     */
    public int shopSelectNumber(ShoppingCompanyInfoItem shoppingCompanyInfoItem){
        // Counts ticked items in one company; payList uses a zero result to leave that company
        // out.
        int selectNumber=0;
        for(int i=0;i<shoppingCompanyInfoItem.getShoppingInfoVoList().size();i++){
            if(shoppingCompanyInfoItem.getShoppingInfoVoList().get(i).isSelect()){
                selectNumber++;
            }else{
                selectNumber=selectNumber+0;
            }
        }
        return selectNumber;
    }

    /**
     *
     * @param which 0管理1完成
     */
    public void whichButton(int which){
        // Only the label of the button shown in the current mode is updated; the other is
        // recomputed when the mode switch in onClick calls this again.
        switch (which){
            case 0:
                tvPay.setText("结算( " + selectNumber(shoppingCompanyInfoList) + " )");
                break;
            case 1:
                tvDelete.setText("删除( " + selectNumber(shoppingCompanyInfoList) + " )");
                break;
            default:
                break;
        }
    }

    /**
     * 总价格
     * @param list
     * @return
     */
    public String totalPrice(List<ShoppingCompanyInfoItem> list){
        // Adds price times quantity for each ticked item. The price is parsed from its string with
        // Double.valueOf, so a non-numeric price throws NumberFormatException. For example, "12.5"
        // x 2 plus "10" x 1 gives 35.0 before DataTransform.formatPrice formats it.
        double totalPrice = 0,price=0;
        for(int i=0;i<list.size();i++){
            for(int j=0;j<list.get(i).getShoppingInfoVoList().size();j++){
                if(list.get(i).getShoppingInfoVoList().get(j).isSelect()){
                    ShoppingInfoItem shoppingInfoItem = list.get(i).getShoppingInfoVoList().get(j);
                    price = Double.valueOf(shoppingInfoItem.getPrice());
                    price = price * shoppingInfoItem.getNumber();
                    totalPrice=totalPrice+price;
                }
            }
        }
        return "" + DataTransform.formatPrice(totalPrice);
    }

    /**全部选中或取消*/
    public void selectAll(List<ShoppingCompanyInfoItem> list, boolean select){
        // Sets the company flag as well as each item flag, so the per-company checkboxes match the
        // select-all button.
        for(int i=0;i<list.size();i++){
            list.get(i).setSelect(select);
            for(int j=0;j<list.get(i).getShoppingInfoVoList().size();j++){
                list.get(i).getShoppingInfoVoList().get(j).setSelect(select);
            }
        }
        // Redraws the list so every checkbox shows the new flags.
        cartAdapter.notifyDataSetChanged();
    }

    public List<ShoppingCompanyInfo> payList(List<ShoppingCompanyInfoItem> list){
        // Keeps companies in their list order and skips those with no ticked item.
        List<ShoppingCompanyInfo> payList = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            if(shopSelectNumber(list.get(i)) != 0) {
                payList.add(itemToCompanyInfo(list.get(i)));
            }
        }
        return payList;
    }

    public ShoppingCompanyInfo itemToCompanyInfo(ShoppingCompanyInfoItem item){
        ShoppingCompanyInfo shoppingCompanyInfo = new ShoppingCompanyInfo();
        shoppingCompanyInfo.setCompanyId(item.getCompanyId());
        // A null company name becomes an empty string; the id is copied as is.
        shoppingCompanyInfo.setCompanyName(item.getCompanyName() == null ? "":item.getCompanyName());
        shoppingCompanyInfo.setShoppingInfoVoList(itemToShoppingInfo(item.getShoppingInfoVoList()));
        return shoppingCompanyInfo;
    }

    public List<ShoppingInfo> itemToShoppingInfo(List<ShoppingInfoItem> list){
        List<ShoppingInfo> shoppingInfoList = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            // Unticked items are dropped, so each company in the result carries only its ticked
            // items; null text fields become empty strings.
            if(list.get(i).isSelect()){
                ShoppingInfo shoppingInfo = new ShoppingInfo();
                shoppingInfo.setBrand(list.get(i).getBrand() == null ? "":list.get(i).getBrand());
                shoppingInfo.setCommodityId(list.get(i).getCommodityId());
                shoppingInfo.setCommodityName(list.get(i).getCommodityName() == null ? "":list.get(i).getCommodityName());
                shoppingInfo.setHeadImage(list.get(i).getHeadImage() == null ? "":list.get(i).getHeadImage());
                shoppingInfo.setModel(list.get(i).getModel()== null ? "":list.get(i).getModel());
                shoppingInfo.setNumber(list.get(i).getNumber());
                shoppingInfo.setPrice(list.get(i).getPrice());
                shoppingInfo.setSpecifications(list.get(i).getSpecifications() == null ? "":list.get(i).getSpecifications());
                shoppingInfo.setProductId(list.get(i).getProductId());
                shoppingInfoList.add(shoppingInfo);
            }
        }
        return shoppingInfoList;
    }


    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case CART_LIST:
                // Cleared before parsing, so a reload replaces the old cart instead of appending
                // to it.
                shoppingCompanyInfoList.clear();
                List<ShoppingCompanyInfoItem> shoppingCompanyInfoItems;
                goodsNumber = 0;
                EntityList entityList = cartListHttpModel.getData();
                // The untyped data is written back to JSON and read again with a TypeToken to get
                // a typed list of ShoppingCompanyInfoItem.
                shoppingCompanyInfoItems = GsonUtil.getGson().fromJson(GsonUtil.getGson()
                        .toJson(entityList.getData())
                        , new TypeToken<List<ShoppingCompanyInfoItem>>() {
                        }.getType());
                shoppingCompanyInfoList.addAll(shoppingCompanyInfoItems);
                // An empty cart hides the list area and shows the no-cart notice; the item count
                // is only updated when there is at least one company.
                if(shoppingCompanyInfoList.size()>0){
                    llCart.setVisibility(View.VISIBLE);
                    tvNotify.setVisibility(View.GONE);
                    for(int i=0;i<shoppingCompanyInfoList.size();i++){
                        goodsNumber=goodsNumber+shoppingCompanyInfoList.get(i).getShoppingInfoVoList().size();
                    }
                    tvGoodsNumber.setText("共 " + goodsNumber + " 件商品");
                    cartAdapter.notifyDataSetChanged();
                    // Runs after notifyDataSetChanged so the group count matches the new data;
                    // every company is expanded.
                    for(int i = 0; i < cartAdapter.getGroupCount(); i++){
                        elvShoppingList.expandGroup(i);
                    }
                }else{
                    llCart.setVisibility(View.GONE);
                    tvNotify.setVisibility(View.VISIBLE);
                }

                // Refreshes the count on the current mode's button from the parsed selection
                // flags.
                whichButton(WHICH);
                break;
            case DELETE_CART:
                // Sends the action this fragment's receiver listens for, so the cart is reloaded
                // from the server after a delete.
                Intent intentLogin = new Intent("action_login_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentLogin);
                showShortToast(R.string.delete_succeed);
                break;
            default:
                break;
        }
    }

    /**
     * 商店全选点击
     * @param v
     * @param parentPosition
     */
    @Override
    public void ShopSelectClick(View v, int parentPosition) {
       // Flips the company flag, then copies it onto every item in that company, so ticking a
       // company ticks all its items and unticking clears them.
       if(shoppingCompanyInfoList.get(parentPosition).isSelect()){
           shoppingCompanyInfoList.get(parentPosition).setSelect(false);
       }else{
           shoppingCompanyInfoList.get(parentPosition).setSelect(true);
       }
       for(int i=0;i<shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().size();i++){
           shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().get(i)
                   .setSelect(shoppingCompanyInfoList.get(parentPosition).isSelect());
       }
       cartAdapter.notifyDataSetChanged();
       whichButton(WHICH);
        tvTotalPrice.setText("¥ " + totalPrice(shoppingCompanyInfoList));
    }
    /**
     * 进入店铺详情
     * @param v
     * @param position
     */
    @Override
    public void CompanyClick(View v, int position) {
        toActivity(CompanyMainActivity.createIntent(context, shoppingCompanyInfoList.get(position).getCompanyId()));
    }

    @Override
    public void GoodsSelectClick(View v, int parentPosition, int childPosition) {
        // Flips one item, then recounts the company: the company is ticked only when all its items
        // are. For example, 3 items with 2 ticked and a tap on the third gives 3 == 3, so the
        // company becomes ticked.
        if(shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().get(childPosition).isSelect()){
            shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().get(childPosition).setSelect(false);
        }else{
            shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().get(childPosition).setSelect(true);
        }
        int selectSize=0;
        for(int i=0;i<shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().size();i++){
            if(shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().get(i).isSelect()){
                selectSize++;
            }
        }
        if(selectSize == shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().size()){
            shoppingCompanyInfoList.get(parentPosition).setSelect(true);
        }else{
            shoppingCompanyInfoList.get(parentPosition).setSelect(false);
        }
        cartAdapter.notifyDataSetChanged();
        whichButton(WHICH);
        tvTotalPrice.setText("¥ " + totalPrice(shoppingCompanyInfoList));
    }
    /**减少*/
    @Override
    public void ReduceClick(View v, int parentPosition, int childPosition, int number) {
        // Only the local quantity and the shown total change here; no request is sent and the list
        // is not redrawn.
        shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().get(childPosition).setNumber(number);
        tvTotalPrice.setText("¥ " + totalPrice(shoppingCompanyInfoList));
    }
    /**增加*/
    @Override
    public void AddClick(View v, int parentPosition, int childPosition, int number) {
        // Same as ReduceClick: the new quantity is stored locally and the total recomputed, with
        // no server request.
        shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().get(childPosition).setNumber(number);
        tvTotalPrice.setText("¥ " + totalPrice(shoppingCompanyInfoList));
    }
    /**edit*/
    @Override
    public void EditTextClick(View v, int parentPosition, int childPosition, int number) {
        // Unlike the add and reduce handlers, an edited quantity is also sent to the server below.
        shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().get(childPosition).setNumber(number);
        tvTotalPrice.setText("¥ " + totalPrice(shoppingCompanyInfoList));

        // A GET whose path holds the commodity id, the new quantity, the literal 3 and the token;
        // Success has no case for GOODS_NUM, so only the base class's handling applies to the
        // response.
        goodsNumHttpModel.get(HttpRequest.URL_BASE + "app/updateShoppingCartNumber/"
                        + shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().get(childPosition).getCommodityId()
                        + "/" + number +"/"+3+ "/" + HttpManager.getInstance().getToken()
                , GOODS_NUM, this);
    }
    /**进入商品详情*/
    @Override
    public void DetailClick(View v, int parentPosition,int childPosition) {
        // Opens product details with 0 and the product id, not the commodity id used for cart
        // updates and deletes.
        toActivity(ProductDetailActivity.createIntent(context, 0
                , shoppingCompanyInfoList.get(parentPosition).getShoppingInfoVoList().get(childPosition).getProductId()));
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh animation ends at once; the reload in initData shows its own progress dialog
        // instead.
        mSmartRefreshLayout.finishRefresh();
        initData();
    }
}
