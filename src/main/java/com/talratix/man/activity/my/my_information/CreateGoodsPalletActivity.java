/*
 * Lets the user create a new pallet freight listing or edit an existing one through a form of text
 * fields, two option pickers and a date picker, then posts it to the server. With a nonzero
 * palletId, initData fetches the stored record, and the request-code-2 branch of Success fills
 * every field from it. publishInformation checks the form in order and sends it with request code
 * 1; that branch of Success broadcasts a refresh action and closes the screen. The shared fields
 * tax, state and palletId carry picker choices and the record id into the save request, and
 * WITCH_DATE tells the single date picker's callback which date field to fill.
 */
package com.talratix.man.activity.my.my_information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratix.man.R;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityPallet;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * <p>描述：托盘信息发布、编辑</p>
 */
public class CreateGoodsPalletActivity extends BaseActivity implements View.OnClickListener,OnBottomDragListener {

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private EditText edtTitle,edtTon,edtPrice,edtConnectName,edtConnectPhone,
            edtStarCountry,edtStartProvince,edtStartCity,edtStartPort,
            edtEndCountry,edtEndProvince,edtEndCity,edtEndPort;
    private TextView tvHasTax,tvMinTransport,tvMaxTransport,tvState,tvPublish;
    /**
     * Zero means a new record. The value comes from the intent, is replaced by the server's id
     * once the details load, and is sent with every save.
     */
    private int palletId;
    /**
     * Id of the chosen tax option, 1 or 2, taken from the picker or the loaded record. It stays 0
     * until one is set; the save checks only the label text, not this value.
     */
    private int tax;
    /**
     * Publication status id, 0 or 1, taken from the status picker or the loaded record. It
     * defaults to 0.
     */
    private int state;
    /**
     * 托盘获取详情
     */
    private HttpModel<EntityPallet> palletDetailHttpModel;
    /**
     * 托盘添加修改
     */
    private HttpModel<EntityBase> addEditPalletHttpModel;
    private CustomDatePicker customDatePicker;
    /**
     * now is formatted once, when the activity is created. The same string is passed as the date
     * picker's start bound and as the time it opens at.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private String now = sdf.format(new Date());
    /**
     * These values match the literal request codes 1 and 2 passed to the http calls and switched
     * on in Success.
     */
    private final int ADD_EDIT_PALLET = 1;
    private final int PALLET_DETAIL = 2;

    /**
     * Pass 0 to open an empty form for a new pallet; any other id opens that pallet for editing.
     */
    public static Intent createIntent(Context context, int palletId) {
        return new Intent(context, CreateGoodsPalletActivity.class).putExtra("palletId", palletId);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_pallet_publish, this);
        // A missing extra gives 0, so the screen starts in new-record mode.
        palletId = getIntent().getIntExtra("palletId", 0);
        addEditPalletHttpModel = new HttpModel<>(EntityBase.class,context);
        palletDetailHttpModel = new HttpModel<>(EntityPallet.class,context);
        // Views must be found first, because initEvent attaches listeners to them and Success
        // writes the loaded record into them.
        initView();
        initData();
        initEvent();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void initView() {
        llHead = (LinearLayout) findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = (TextView) findView(R.id.tv_head_title);
        tvHead.setText("货运信息发布");
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        edtTitle = (EditText) findView(R.id.edt_title);
        edtTon = (EditText) findView(R.id.edt_ton);
        edtPrice = (EditText) findView(R.id.edt_price);
        edtConnectName = (EditText) findView(R.id.edt_connect_name);
        edtConnectPhone = (EditText) findView(R.id.edt_connect_phone);
        edtStarCountry = (EditText) findView(R.id.edt_start_country);
        edtStartProvince = (EditText) findView(R.id.edt_start_province);
        edtStartCity = (EditText) findView(R.id.edt_start_city);
        edtStartPort = (EditText) findView(R.id.edt_start_port);
        edtEndCountry = (EditText) findView(R.id.edt_end_country);
        edtEndProvince = (EditText) findView(R.id.edt_end_province);
        edtEndCity = (EditText) findView(R.id.edt_end_city);
        edtEndPort = (EditText) findView(R.id.edt_end_port);
        tvHasTax = (TextView) findView(R.id.tv_has_tax);
        tvMinTransport = (TextView) findView(R.id.tv_min_transport);
        tvMaxTransport = (TextView) findView(R.id.tv_max_transport);
        tvState = (TextView) findView(R.id.tv_state);
        tvPublish = (TextView) findView(R.id.tv_publish);

        initDatePicker();
    }

    private void initDatePicker() {
        // One picker serves both date fields. The handler keeps only the text before the first
        // space, the yyyy-MM-dd part that publishInformation later parses.
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                if (WITCH_DATE == 0)
                    tvMinTransport.setText(time.split(" ")[0]);
                else
                    tvMaxTransport.setText(time.split(" ")[0]);
            }
        }, now, "2100-12-31 00:00");
        // Hour and minute are hidden, so only the day part is chosen, which is all the handler
        // keeps.
        customDatePicker.showMonthAndDayTime(true);
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * The picker is rebuilt on each open. Every instance reads stringData, which onClick clears
     * and refills before each build.
     */
    private SinglePicker<SingleOptions> stringPicker;
    List<SingleOptions> stringData = new ArrayList<>();
    private void initStringPicker(String title){
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        // Preselects the second of the two options in both menus.
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);//设置是否允许循环滚动
    }


    @Override
    public void initData() {
        // Only edit mode fetches details. Request code 2 routes the reply to the detail branch of
        // Success.
        if (palletId != 0) {
            palletDetailHttpModel.get(HttpRequest.URL_BASE + "app/getPalletInfo/" +palletId, 2, this);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvMinTransport.setOnClickListener(this);
        tvMaxTransport.setOnClickListener(this);
        tvHasTax.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        tvState.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_min_transport:
                // WITCH_DATE must be set before show, because the shared result handler reads it
                // to pick the target field.
                WITCH_DATE = 0;
                customDatePicker.show(now);
                break;
            case R.id.tv_max_transport:
                WITCH_DATE = 1;
                customDatePicker.show(now);
                break;
            case R.id.tv_has_tax: {
                // While a picker is showing, the click is ignored, so stringData is not cleared
                // and refilled under the open menu.
                if (stringPicker != null && stringPicker.isShowing()) {
                    return;
                }
                stringData.clear();
                stringData.add(new SingleOptions(1, "是"));
                stringData.add(new SingleOptions(2, "否"));
                initStringPicker("是否装含税");
                stringPicker.show();
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        tvHasTax.setText(item.getName());
                        // The label is shown to the user, while the numeric id (1 or 2) is what
                        // the save request sends.
                        tax = item.getId();
                    }
                });
            }
                break;
            case R.id.tv_state: {
                if (stringPicker != null && stringPicker.isShowing()) {
                    return;
                }
                stringData.clear();
                stringData.add(new SingleOptions(0, "已发布"));
                stringData.add(new SingleOptions(1, "已关闭"));
                initStringPicker("请选择发布状态");
                stringPicker.show();
                stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                    @Override
                    public void onItemPicked(int index, SingleOptions item) {
                        // The label is read from stringData by index, which matches item because
                        // the list is not changed while the picker is open.
                        tvState.setText(stringData.get(index).getName());
                        state = item.getId();
                    }
                });
            }
                break;
            case R.id.tv_publish:
                publishInformation();
                break;
            default:
                break;
        }
    }
    /**发布*/
    public void publishInformation(){
        // The checks run in form order and stop at the first empty field with that field's toast.
        // The request is built and sent only when every check passes.
        String titleStr = edtTitle.getText().toString().trim();
        if (StringUtil.isEmpty(titleStr)){
            showShortToast(R.string.edit_pallet_title);
            return;
        }
        String tonStr = edtTon.getText().toString().trim();
        if (StringUtil.isEmpty(tonStr)){
            showShortToast(R.string.edit_ton);
            return;
        }
        String priceStr = edtPrice.getText().toString().trim();
        if (StringUtil.isEmpty(priceStr)){
            showShortToast(R.string.edit_price);
            return;
        }
        String taxStr = tvHasTax.getText().toString().trim();
        if (StringUtil.isEmpty(taxStr)){
            showShortToast(R.string.edit_has_tax);
            return;
        }
        String minTransportStr = tvMinTransport.getText().toString().trim();
        if (StringUtil.isEmpty(minTransportStr)){
            showShortToast(R.string.edit_min_transport);
            return;
        }
        String maxTransportStr = tvMaxTransport.getText().toString().trim();
        if (StringUtil.isEmpty(maxTransportStr)){
            showShortToast(R.string.edit_max_transport);
            return;
        }
        // Both fields are parsed as yyyy-MM-dd and the max date's value minus the min date's value
        // is taken. A negative result means the latest transport date is before the earliest, so
        // the save is rejected. Equal dates give 0 and are accepted.
        Date dateStart = DateUtil.strToDate(maxTransportStr,"yyyy-MM-dd");
        Date dateEnd = DateUtil.strToDate(minTransportStr,"yyyy-MM-dd");
        long redact =  DateUtil.dateToLong(dateStart) - DateUtil.dateToLong(dateEnd);
        if (redact<0){
            showShortToast(R.string.edit_max_transport_1);
            return;
        }
        String startCountryStr = edtStarCountry.getText().toString().trim();
        String startProvinceStr = edtStartProvince.getText().toString().trim();
        String startCityStr = edtStartCity.getText().toString().trim();
        String startPortStr = edtStartPort.getText().toString().trim();
        // All four parts of each location are required. They are joined into one string that the
        // detail branch of Success splits back into four fields.
        if (StringUtil.isEmpty(startCountryStr) || StringUtil.isEmpty(startProvinceStr)
                || StringUtil.isEmpty(startCityStr) || StringUtil.isEmpty(startPortStr)){
            showShortToast(R.string.edit_start);
            return;
        }
        String endCountryStr = edtEndCountry.getText().toString().trim();
        String endProvinceStr = edtEndProvince.getText().toString().trim();
        String endCityStr = edtEndCity.getText().toString().trim();
        String endPortStr = edtEndPort.getText().toString().trim();
        if (StringUtil.isEmpty(endCountryStr) || StringUtil.isEmpty(endProvinceStr)
                || StringUtil.isEmpty(endCityStr) || StringUtil.isEmpty(endPortStr)){
            showShortToast(R.string.edit_end);
            return;
        }
        // For example, parts A, B, C and D become "A B C D", the form that the detail loader
        // splits on spaces.
        String startPort = startCountryStr +" " + startProvinceStr +" " + startCityStr +" " + startPortStr;
        String endPort = endCountryStr +" " + endProvinceStr +" " + endCityStr +" " + endPortStr;
        String connectNameStr = edtConnectName.getText().toString().trim();
        if (StringUtil.isEmpty(connectNameStr)){
            showShortToast(R.string.edit_connect_name);
            return;
        }
        String connectPhoneStr = edtConnectPhone.getText().toString().trim();
        if (StringUtil.isEmpty(connectPhoneStr)){
            showShortToast(R.string.edit_connect_phone);
            return;
        }
        String stateStr = tvState.getText().toString().trim();
        if (StringUtil.isEmpty(stateStr)){
            showShortToast(R.string.edit_status);
            return;
        }
        // tax and state go out as the stored ids, not the label text.
        String request = HttpRequest.postAddEditPallet(palletId,titleStr,tonStr,priceStr,tax,
                minTransportStr,maxTransportStr,startPort,endPort,connectNameStr,connectPhoneStr,state);
        // Request code 1 routes a successful reply to the save branch of Success. The progress
        // dialog is opened right after the post call.
        addEditPalletHttpModel.post(request, HttpRequest.URL_BASE + "app/savePalletList", 1, this);
        showProgressDialog(R.string.upload_ing);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode){
            case 1:
                // The refresh action goes out through the application context, so any receiver
                // registered for that action can reload. The screen then shows a toast and
                // finishes.
                Intent intentAddress = new Intent("action_pallet_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentAddress);
                showShortToast(R.string.buy_rent_save_success);
                finish();
                break;
            case 2:
                // palletId is taken from the server record, so a later save from this screen sends
                // that id.
                EntityPallet entityPallet = palletDetailHttpModel.getData();
                palletId = entityPallet.getData().getPalletId();
                edtTitle.setText(entityPallet.getData().getGoodsName());
                edtTon.setText(""+ StringUtil.subZeroAndDot(entityPallet.getData().getGoodsNumber()));
                edtPrice.setText(""+ StringUtil.subZeroAndDot(entityPallet.getData().getPrice()));
                tax = entityPallet.getData().getTax();
                // A tax value other than 1 or 2 leaves the label empty, so the save is blocked
                // until an option is picked.
                if (tax == 1){
                    tvHasTax.setText("是");
                }else if (tax == 2){
                    tvHasTax.setText("否");
                }
                tvMinTransport.setText(entityPallet.getData().getStartTime());
                tvMaxTransport.setText(entityPallet.getData().getEndTime());
                // The stored route is the four location fields joined by single spaces, so this
                // split only restores them when no field contains a space; at most four tokens are
                // taken, further spaces stay in the port field, and missing tokens are left empty.
                List<String> start = new ArrayList<>(Arrays.asList(entityPallet.getData().getOriginating().split(" ", 4)));
                while (start.size() < 4) start.add("");
                edtStarCountry.setText(start.get(0));
                edtStartProvince.setText(start.get(1));
                edtStartCity.setText(start.get(2));
                edtStartPort.setText(start.get(3));
                List<String> end = new ArrayList<>(Arrays.asList(entityPallet.getData().getObjective().split(" ", 4)));
                while (end.size() < 4) end.add("");
                edtEndCountry.setText(end.get(0));
                edtEndProvince.setText(end.get(1));
                edtEndCity.setText(end.get(2));
                edtEndPort.setText(end.get(3));
                edtConnectName.setText(entityPallet.getData().getContact());
                edtConnectPhone.setText(entityPallet.getData().getMobile());
                // A status other than 0 or 1 leaves the label empty, which likewise blocks the
                // save until a status is picked.
                state = entityPallet.getData().getStatus();
                if (state == 0){
                    tvState.setText("已发布");
                }else if (state == 1){
                   tvState.setText("未发布") ;
                 }
                break;
            default:
                break;
        }
    }

    /**
     * 0 targets the min transport field and 1 the max field. It is declared here but read by the
     * date picker callback built in initDatePicker.
     */
    private int WITCH_DATE = 0;

}
