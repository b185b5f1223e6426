/*
 * Form for publishing a new ship purchase or rental request, or editing an existing one. When the
 * intent carries a nonzero infoId, onCreate's initData loads that post, and Success copies it into
 * the fields. Picker dialogs fill the area, main type, danger, state and completion-year fields.
 * The inspection-body list is fetched on each tap and chosen in ExamineSelectDialog. Save checks
 * the fields in a fixed order, stops with a toast at the first gap, then posts everything and
 * closes on success. WITCH_DATE, examineId and selectExamineList carry state between the click
 * handlers, the dialog callbacks and the replies, and every request answers through Success, keyed
 * by its request code.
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
import com.talratix.man.baseModel.EntityList;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityBuyRent;
import com.talratix.man.model.Examine;
import com.talratix.man.model.ExamineItem;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.window.ExamineSelectDialog;
import com.google.gson.reflect.TypeToken;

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
import zuo.biao.library.util.GsonUtil;
import zuo.biao.library.util.StringUtil;

/**
 * <p>描述：求购、求租信息发布、编辑</p>
 */
public class CreateBuyRentActivity extends BaseActivity implements View.OnClickListener, ExamineSelectDialog.OnItemClick, OnBottomDragListener {

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private EditText edtTitle, edtNumber, edtShipType, edtMinTon, edtMaxTon, edtMinContainer, edtMaxContainer,
            edtConnectName, edtConnectPhone;
    private TextView tvArea, tvMainType, tvMinCompleted, tvMaxCompleted, tvExamine, tvDanger, tvState, tvSave;
    /**
     * 0 means a new post; otherwise the post being edited.
     */
    private int infoId;
    /**
     * 1 求购, 0 求租; sent as "types", the same value postBuyRentList sends as index.
     */
    private int index;
    /**
     * 求购求租详情
     */
    private HttpModel<EntityBuyRent> buyRentDetailHttpModel;
    /**
     * 求购求租添加修改
     */
    private HttpModel<EntityBase> addEditBuyRentHttpModel;
    private CustomDatePicker customDatePicker;
    /**
     * Formats with the same "yyyy-MM-dd HH:mm" pattern that CustomDatePicker is given for its
     * bounds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Captured once when the activity is built; it is the picker's upper bound and its opening
     * position, so the latest pickable year is the current one.
     */
    private String now = sdf.format(new Date());
    /**
     * Request codes passed with each HttpModel call; Success switches on them to tell the three
     * replies apart.
     */
    private final int ADD_EDIT_BUY_RENT = 1;
    private final int BUY_RENT_DETAIL = 2;
    private final int EXAMINE_LIST = 3;

    /**
     * The extra keys here must match the ones onCreate reads back.
     */
    public static Intent createIntent(Context context, int infoId, int index) {
        return new Intent(context, CreateBuyRentActivity.class).putExtra("infoId", infoId).putExtra("index", index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_buy_rent, this);
        // A missing extra gives 0, so the screen opens as a new post and initData sends no detail
        // request.
        infoId = getIntent().getIntExtra("infoId", 0);
        // A missing index defaults to 1, so the screen opens as 求购.
        index = getIntent().getIntExtra("index", 1);
        // The models are created before initData, because initData may fire the detail request
        // straight away.
        addEditBuyRentHttpModel = new HttpModel<>(EntityBase.class, context);
        buyRentDetailHttpModel = new HttpModel<>(EntityBuyRent.class, context);
        examineListHttpModel = new HttpModel<>(EntityList.class, context);
        // initView must run before initData: the detail reply writes into the views, and initView
        // builds examineSelectDialog's listener and the date picker.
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
        // The title follows the same infoId == 0 rule as initData, and index picks buy or rent.
        tvHead.setText((infoId == 0 ? "发布" : "修改") + (index == 1 ? "求购信息" : "求租信息"));
        ivLeft = (ImageView) findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        edtTitle = (EditText) findView(R.id.edt_title);
        edtNumber = (EditText) findView(R.id.edt_number);
        edtShipType = (EditText) findView(R.id.edt_ship_type);
        tvArea = (TextView) findView(R.id.tv_area);
        tvMainType = (TextView) findView(R.id.tv_main_type);
        edtMinTon = (EditText) findView(R.id.edt_min_ton);
        edtMaxTon = (EditText) findView(R.id.edt_max_ton);
        edtMinContainer = (EditText) findView(R.id.edt_min_container);
        edtMaxContainer = (EditText) findView(R.id.edt_max_container);
        tvMinCompleted = (TextView) findView(R.id.tv_min_completed);
        tvMaxCompleted = (TextView) findView(R.id.tv_max_completed);
        tvExamine = (TextView) findView(R.id.tv_examine);
        tvDanger = (TextView) findView(R.id.tv_danger);
        edtConnectName = (EditText) findView(R.id.edt_connect_name);
        edtConnectPhone = (EditText) findView(R.id.edt_connect_phone);
        tvState = (TextView) findView(R.id.tv_state);
        tvSave = (TextView) findView(R.id.tv_operate);

        // Back and outside taps do not close the dialog; it is dismissed in ExamineConfirmOnClick.
        examineSelectDialog.setCancelable(false);
        examineSelectDialog.setOnItemClick(this);

        // Builds the picker once; each min/max year click only calls show on it.
        initDatePicker();
    }

    private void initDatePicker() {
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Only the year is kept: "1998-01-01 00:00" becomes "1998". WITCH_DATE picks the
                // field, as in CreateGoodsPalletActivity.
                String year = time.split(" ")[0].split("-")[0];
                if (WITCH_DATE == 0)
                    tvMinCompleted.setText(year);
                else
                    tvMaxCompleted.setText(year);
            }
        }, "1930-01-01 00:00", now);
        customDatePicker.showMonthAndDayTime(false); // 不显示月和日
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * One picker and one shared list serve the area, main type, danger and state choices; each
     * click clears the list and rebuilds the picker.
     */
    private SinglePicker<SingleOptions> stringPicker;
    List<SingleOptions> stringData = new ArrayList<>();

    private void initStringPicker(String title) {
        // A new SinglePicker is built on every show, over the shared stringData list that
        // showStringPicker has just refilled.
        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        // The second entry starts highlighted, e.g. "国际" for the area picker or "否" for the danger
        // picker.
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);//设置是否允许循环滚动
    }

    /**
     * Fills the shared list with the given names and shows the picker; the picked name goes into
     * the text view.
     */
    private void showStringPicker(String title, final TextView textView, String... names) {
        // A second tap while the picker is open returns here, so the list is not cleared under the
        // visible picker.
        if (stringPicker != null && stringPicker.isShowing()) {
            return;
        }
        stringData.clear();
        for (int i = 0; i < names.length; i++) {
            // Option ids start at 1, e.g. "国内" gets 1 and "国际" gets 2. Only the name is written
            // back to the field.
            stringData.add(new SingleOptions(i + 1, names[i]));
        }
        initStringPicker(title);
        stringPicker.show();
        stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
            @Override
            public void onItemPicked(int index, SingleOptions item) {
                // Inside this listener, index is the picker position, which shadows the activity's
                // index field.
                textView.setText(item.getName());
            }
        });
    }

    @Override
    public void initData() {
        if (infoId != 0) {
            // The reply comes back to Success as BUY_RENT_DETAIL. Until then, the fields stay
            // empty.
            buyRentDetailHttpModel.get(HttpRequest.URL_BASE + "app/publish/info?id=" + infoId + "&type=3&token=" + HttpManager.getInstance().getToken(), BUY_RENT_DETAIL, this);
        }
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        tvArea.setOnClickListener(this);
        tvMainType.setOnClickListener(this);
        tvMinCompleted.setOnClickListener(this);
        tvMaxCompleted.setOnClickListener(this);
        tvExamine.setOnClickListener(this);
        tvDanger.setOnClickListener(this);
        tvState.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_area:
                showStringPicker("请选择区域", tvArea, "国内", "国际");
                break;
            case R.id.tv_main_type:
                showStringPicker("请选择船舶类型", tvMainType, "海船", "河船");
                break;
            case R.id.tv_danger:
                showStringPicker("是否危险品", tvDanger, "是", "否");
                break;
            case R.id.tv_state:
                showStringPicker("请选择发布状态", tvState, "已发布", "已关闭");
                break;
            case R.id.tv_min_completed:
                // WITCH_DATE must be set before show, because the picker's handler reads it to
                // choose which year field to fill.
                WITCH_DATE = 0;
                customDatePicker.show(now);
                break;
            case R.id.tv_max_completed:
                WITCH_DATE = 1;
                customDatePicker.show(now);
                break;
            case R.id.tv_examine:
                // The list is fetched again on every tap. The dialog itself is opened only in the
                // EXAMINE_LIST reply, after the saved choice is ticked again.
                examineListHttpModel.get(HttpRequest.URL_BASE + "app/myboat/getShipInspect", EXAMINE_LIST, this);
                break;
            case R.id.tv_operate:
                saveBuyRent();
                break;
            default:
                break;
        }
    }

    private HttpModel<EntityList> examineListHttpModel;   //检验机构列表
    private ExamineSelectDialog examineSelectDialog = new ExamineSelectDialog();//检验机构弹框
    private List<ExamineItem> examineList = new ArrayList<>();
    private List<String> selectExamineList = new ArrayList<>();
    private String examineId = "";

    @Override
    public void ExamineConfirmOnClick(View view, String selectExamine, List<Examine> select) {
        // The dialog's id string starts with a space (" 3"); the builder trims it before sending.
        selectExamineList = Arrays.asList(selectExamine.trim().split(","));
        // examineId keeps the dialog's string untrimmed, while selectExamineList keeps the split
        // ids used to tick the list next time.
        examineId = selectExamine;
        examineSelectDialog.dismiss();
        tvExamine.setText(DataTransform.getSelectExamineString(select));
    }

    @Override
    public void ExamineCheckClick(View view, boolean isSelect, int position) {
        // Only one inspection body can be ticked, as in the buy/rent filter.
        for (int i = 0; i < examineList.size(); i++) {
            // Every item is rewritten, so with position 2 in a four-item list, items 0, 1 and 3
            // are unticked and only item 2 stays ticked.
            examineList.get(i).setSelect(i == position);
        }
        examineSelectDialog.refreshExamine();
    }

    /**保存*/
    public void saveBuyRent() {
        String titleStr = edtTitle.getText().toString().trim();
        if (StringUtil.isEmpty(titleStr)) {
            showShortToast(R.string.edit_buy_rent_title);
            return;
        }
        // The builder parses the number fields with Integer.valueOf / BigDecimal, so none of them
        // may be empty.
        String numberStr = edtNumber.getText().toString().trim();
        if (StringUtil.isEmpty(numberStr)) {
            showShortToast(R.string.edit_ship_number);
            return;
        }
        String shipTypeStr = edtShipType.getText().toString().trim();
        if (StringUtil.isEmpty(shipTypeStr)) {
            showShortToast(R.string.edit_ship_type);
            return;
        }
        String areaStr = tvArea.getText().toString().trim();
        if (StringUtil.isEmpty(areaStr)) {
            showShortToast(R.string.edit_area);
            return;
        }
        String mainTypeStr = tvMainType.getText().toString().trim();
        if (StringUtil.isEmpty(mainTypeStr)) {
            showShortToast(R.string.edit_main_type);
            return;
        }
        String minTonStr = edtMinTon.getText().toString().trim();
        String maxTonStr = edtMaxTon.getText().toString().trim();
        if (StringUtil.isEmpty(minTonStr) || StringUtil.isEmpty(maxTonStr)) {
            showShortToast(R.string.edit_carry_ton);
            return;
        }
        String minContainerStr = edtMinContainer.getText().toString().trim();
        String maxContainerStr = edtMaxContainer.getText().toString().trim();
        if (StringUtil.isEmpty(minContainerStr) || StringUtil.isEmpty(maxContainerStr)) {
            showShortToast(R.string.edit_pack_num);
            return;
        }
        String minCompletedStr = tvMinCompleted.getText().toString().trim();
        String maxCompletedStr = tvMaxCompleted.getText().toString().trim();
        if (StringUtil.isEmpty(minCompletedStr) || StringUtil.isEmpty(maxCompletedStr)) {
            showShortToast(R.string.edit_completed_year);
            return;
        }
        // Only the label text is checked; examineId is set with it by the dialog or the detail
        // load.
        String examineStr = tvExamine.getText().toString().trim();
        if (StringUtil.isEmpty(examineStr)) {
            showShortToast(R.string.edit_check_org);
            return;
        }
        String dangerStr = tvDanger.getText().toString().trim();
        if (StringUtil.isEmpty(dangerStr)) {
            showShortToast(R.string.edit_is_danger);
            return;
        }
        String connectNameStr = edtConnectName.getText().toString().trim();
        if (StringUtil.isEmpty(connectNameStr)) {
            showShortToast(R.string.edit_connect_name);
            return;
        }
        String connectPhoneStr = edtConnectPhone.getText().toString().trim();
        if (StringUtil.isEmpty(connectPhoneStr)) {
            showShortToast(R.string.edit_connect_phone);
            return;
        } else if (!StringUtil.isPhone(connectPhoneStr) || connectPhoneStr.length() < 11) {
            showShortToast(R.string.check_phone);
            return;
        }
        String stateStr = tvState.getText().toString().trim();
        if (StringUtil.isEmpty(stateStr)) {
            showShortToast(R.string.edit_status);
            return;
        }
        // The lower tonnage bound goes out as carryTon1, the upper as carryTon2.
        String request = HttpRequest.postAddEditBuyRent(infoId, titleStr, index, numberStr, shipTypeStr,
                minTonStr, maxTonStr, minContainerStr, maxContainerStr, minCompletedStr, maxCompletedStr,
                examineId, dangerStr, areaStr, mainTypeStr, connectNameStr, connectPhoneStr, stateStr);
        // The reply arrives in Success as ADD_EDIT_BUY_RENT.
        addEditBuyRentHttpModel.post(request, HttpRequest.URL_BASE + "app/publish/add", ADD_EDIT_BUY_RENT, this);
        showProgressDialog(R.string.upload_ing);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase entityBase) {
        super.Success(url, RequestCode, entityBase);
        switch (RequestCode) {
            case ADD_EDIT_BUY_RENT:
                // ShipBuyPublishFragment and ShipRentPublishFragment both reload on this action.
                Intent intentBuyRent = new Intent("action_buy_rent_refresh");
                getActivity().getApplicationContext().sendBroadcast(intentBuyRent);
                showShortToast(R.string.buy_rent_save_success);
                // The activity closes only after a successful save. Otherwise the form stays open
                // with its input.
                finish();
                break;
            case BUY_RENT_DETAIL:
                EntityBuyRent entityBuyRent = buyRentDetailHttpModel.getData();
                // infoId is overwritten with the server's id so a later save goes to the same
                // post.
                infoId = entityBuyRent.getData().getId();
                edtTitle.setText(entityBuyRent.getData().getTitle());
                // Concatenating with "" turns the number into text; an int passed to setText would
                // be read as a string resource id.
                edtNumber.setText("" + entityBuyRent.getData().getNum());
                edtShipType.setText(entityBuyRent.getData().getType1());
                tvArea.setText(entityBuyRent.getData().getType2());
                tvMainType.setText(entityBuyRent.getData().getType3());
                edtMinTon.setText(StringUtil.subZeroAndDot(entityBuyRent.getData().getCarryTon1()));
                edtMaxTon.setText(StringUtil.subZeroAndDot(entityBuyRent.getData().getCarryTon2()));
                edtMinContainer.setText(StringUtil.subZeroAndDot(entityBuyRent.getData().getPackNum()));
                edtMaxContainer.setText(StringUtil.subZeroAndDot(entityBuyRent.getData().getPackNum2()));
                tvMinCompleted.setText(entityBuyRent.getData().getFiYear1());
                tvMaxCompleted.setText(entityBuyRent.getData().getFiYear2());
                examineId = entityBuyRent.getData().getCheckOrg();
                // With an empty checkOrg, selectExamineList keeps its previous value, so no item
                // is ticked when the list opens.
                if (!StringUtil.isEmpty(examineId)) {
                    selectExamineList = Arrays.asList(examineId.trim().split(","));
                }
                // The label shows the server's name text, while examineId holds the ids. Save
                // checks the label but sends examineId.
                tvExamine.setText(entityBuyRent.getData().getCheckName());
                tvDanger.setText(entityBuyRent.getData().getIsDanger());
                edtConnectName.setText(entityBuyRent.getData().getUserName());
                edtConnectPhone.setText(entityBuyRent.getData().getPhone());
                tvState.setText(entityBuyRent.getData().getStatus());
                break;
            case EXAMINE_LIST: //检验机构列表
                EntityList examineEntityList = examineListHttpModel.getData();
                // The reply's data is untyped, so it is written back to JSON and parsed again with
                // a TypeToken to get a typed List<ExamineItem>.
                examineList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(examineEntityList.getData()), new TypeToken<List<ExamineItem>>() {
                }.getType());
                if (examineList.size() == 0) {
                    // The return leaves Success, so no dialog opens when the server lists no
                    // inspection bodies.
                    showShortToast("暂无检验机构信息");
                    return;
                } else {
                    // Ticks the saved choice again; ids are compared as text.
                    for (int i = 0; i < examineList.size(); i++) {
                        for (int j = 0; j < selectExamineList.size(); j++) {
                            // Example: with selectExamineList ["3", "7"], the item whose id is 7
                            // gives "7", matches, and is ticked.
                            if (String.valueOf(examineList.get(i).getId()).equals(selectExamineList.get(j).trim())) {
                                examineList.get(i).setSelect(true);
                            }
                        }
                    }
                }
                // Skips showing when the dialog fragment is already attached, e.g. when a second
                // reply arrives while it is still open.
                if (!examineSelectDialog.isAdded()) {
                    examineSelectDialog.setTitleStr("请选择检验机构");
                    examineSelectDialog.updataExamine(examineList);
                    examineSelectDialog.show(getSupportFragmentManager(), null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 0 fills tvMinCompleted and 1 fills tvMaxCompleted. onClick sets it just before the date
     * picker opens.
     */
    private int WITCH_DATE = 0;

}
