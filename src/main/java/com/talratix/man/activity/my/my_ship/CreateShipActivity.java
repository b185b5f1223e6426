/*
 * Runs a form that publishes a new ship or edits an existing one, then posts every field to
 * app/myboat/add. onCreate reads the ship id, builds the HTTP models, then calls initView,
 * initData and initEvent in that order. A non-zero id starts a detail request whose Success branch
 * fills the form along with the address, emAddress, state, examineId and imgs fields that saveShip
 * later reads. Choice rows open pickers: single-option pickers over a shared list, an asset-based
 * address picker shared by two rows through WHICH_ADDRESS, two date pickers using WHICH_DATE, and
 * a multi-select dialog fed by the inspection-agency list request. Picked photos are uploaded on a
 * background OkHttp call that writes imgs, and saveShip checks the required fields in form order
 * before building and posting the request.
 */
package com.talratix.man.activity.my.my_ship;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talratix.man.R;
import com.talratix.man.areawheelview.AddressPickTask;
import com.talratix.man.areawheelview.model.City;
import com.talratix.man.areawheelview.model.County;
import com.talratix.man.areawheelview.model.Province;
import com.talratix.man.areawheelview.utils.ConvertUtils;
import com.talratix.man.baseModel.EntityList;
import com.talratix.man.http.ErrorCodeTool;
import com.talratix.man.http.HttpRequest;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityImgUrls;
import com.talratix.man.model.EntityShip;
import com.talratix.man.model.Examine;
import com.talratix.man.model.ExamineItem;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.photopicker.PhotoPicker;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.timewheelview.CustomDatePicker;
import com.talratix.man.utils.DataTransform;
import com.talratix.man.utils.RegexUtils;
import com.talratix.man.window.ExamineSelectDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.GsonUtil;
import zuo.biao.library.util.StringUtil;

/**
 * 新增/修改船舶
 */
public class CreateShipActivity extends BaseActivity implements ExamineSelectDialog.OnItemClick,
        View.OnClickListener, OnBottomDragListener {

    /**
     * Log tag used by the picture-result logging in onActivityResult.
     */
    public static final String TAG = "CreateShipActivity";

    /**
     * Set once in onCreate from the intent extra. 0 selects the "新增船舶" title and skips the detail
     * request. In both cases the value is passed unchanged to postAddEditShip.
     */
    private int shipId;
    private TextView tvHead;
    private LinearLayout llHead;
    private ImageView ivLeft;

    private EditText edtName;//船名
    private LinearLayout llState;
    private TextView tvState;//状态
    private EditText edtResignNo;//船舶登记号
    private LinearLayout llAddress;
    private TextView tvAddress;//船籍港
    private EditText edtShipType;//船型
    private LinearLayout llArea;
    private TextView tvArea;//区域 label1
    private LinearLayout llMainType;
    private TextView tvMainType;//主营 label2
    private LinearLayout llExamine;
    private TextView tvExamine;//检验机构
    private LinearLayout llCompleted;
    private TextView tvCompleted;//完工年份
    private EditText edtCarryTon;//载重吨
    private EditText edtReferTon;//参考载货量
    private EditText edtPackNum;//集装箱箱位
    private LinearLayout llDanger;
    private TextView tvDanger;//可否装载危险物
    private EditText edtFridgeNum;//冷藏箱插座
    private EditText edtTotalNum;//总吨
    private EditText edtNetNum;//净吨
    private EditText edtZoon;//航区
    private EditText edtScale1;//总长
    private EditText edtScale2;//型宽
    private EditText edtScale3;//型深
    private EditText edtSpeed;//航速
    private EditText edtBoatMaker;//造船厂
    private EditText edtHostMaker;//主机厂家
    private EditText edtHostType;//主机型号
    private EditText edtHostPower;//主机功率
    private EditText edtHostFuel;//油耗
    private LinearLayout llEmAddress;
    private TextView tvEmAddress;//空船港
    private LinearLayout llEmptyTime;
    private TextView tvEmptyTime;//空船期
    private LinearLayout llCheckTime;
    private TextView tvCheckTime;//检验日期
    private EditText edtConnectName;
    private EditText edtConnectPhone;
    private EditText edtRemarks;

    /**
     * Photo grid widget. onActivityResult hands it the picked paths, and the detail load hands it
     * the stored picture URLs.
     */
    private PhotoPicker btnPic;
    /**
     * Bound to tv_operate in the header. A click runs saveShip.
     */
    private TextView tvSave;

    /**
     * Each model reports through Success: this one under ADD_EDIT_SHIP, and the next one under
     * SHIP_DETAIL.
     */
    private HttpModel<EntityBase> addEditShipHttpModel;
    private HttpModel<EntityShip> shipDetailHttpModel;

    /**
     * Rebuilt by every choice row over the shared stringData list. Each row clears and refills the
     * list before rebuilding, and the isShowing guard in onClick keeps the list unchanged while a
     * picker is open, so a picked index refers to the options of the row that opened it.
     */
    private SinglePicker<SingleOptions> stringPicker;
    List<SingleOptions> stringData = new ArrayList<>();

    /**
     * 状态: 2 待售, 1 待租, 3 已租; sent as text in "status". Stays 0 until picked or loaded.
     */
    private int state;
    /**
     * Comma-separated area names sent as "address" / "emAddress", e.g. "浙江省,舟山市,定海区".
     */
    private String address = "";
    /**
     * Same format as address, for 空船港. Written by the picker when WHICH_ADDRESS is 1, or by the
     * detail load.
     */
    private String emAddress = "";
    /**
     * Comma-separated picture URLs. It is written by uploadImagesThread (sometimes on the OkHttp
     * callback thread), by getNewImgs and by the detail load. saveShip refuses to save while it is
     * empty.
     */
    private String imgs = "";

    /**
     * Request code of the PhotoPicker widget's picker screen; its result list arrives in
     * onActivityResult.
     */
    private static final int REQUEST_CAMERA_CODE = 0x13;
    /**
     * Replaced by the picker's result list on every successful pick.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Pass 0 for shipId to publish a new ship, or an existing id to edit that ship.
     */
    public static Intent createIntent(Context context, int shipId) {
        // The extra key must match the getIntExtra call in onCreate, or the activity falls back to
        // 0 and opens as a new ship.
        return (new Intent(context, CreateShipActivity.class))
                .putExtra("shipId", shipId);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Request codes that let Success tell responses apart, together with EXAMINE_LIST below. They
     * must stay distinct from each other.
     */
    private final int ADD_EDIT_SHIP = 1;
    private final int SHIP_DETAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ship, this);

        // 0 means a new ship. Any other value loads the existing ship and is sent back on save.
        shipId = getIntent().getIntExtra("shipId", 0);

        // The models are created before initData runs, so the detail request in initData has a
        // model to use. examineListHttpModel is declared further down with the dialog fields.
        addEditShipHttpModel = new HttpModel<EntityBase>(EntityBase.class, context);
        shipDetailHttpModel = new HttpModel<EntityShip>(EntityShip.class, context);
        examineListHttpModel = new HttpModel<EntityList>(EntityList.class, context);

        // Order matters. initView finds the views that the detail response fills and that
        // initEvent attaches listeners to, and it also builds the date pickers that onClick shows.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        // The title reflects the mode chosen by shipId: 0 means adding, anything else means
        // editing.
        if (shipId == 0) {
            tvHead.setText("新增船舶");
        } else {
            tvHead.setText("修改船舶");
        }
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);

        edtName = findView(R.id.edt_name);
        llState = findView(R.id.ll_state);
        tvState = findView(R.id.tv_state);
        edtResignNo = findView(R.id.edt_resign_no);
        llAddress = findView(R.id.ll_address);
        tvAddress = findView(R.id.tv_address);
        edtShipType = findView(R.id.edt_ship_type);
        llArea = findView(R.id.ll_area);
        tvArea = findView(R.id.tv_area);
        llMainType = findView(R.id.ll_main_type);
        tvMainType = findView(R.id.tv_main_type);
        llExamine = findView(R.id.ll_examine);
        tvExamine = findView(R.id.tv_examine);
        llCompleted = findView(R.id.ll_completed);
        tvCompleted = findView(R.id.tv_completed);
        edtCarryTon = findView(R.id.edt_carry_ton);
        edtReferTon = findView(R.id.edt_refer_ton);
        edtPackNum = findView(R.id.edt_pack_num);
        llDanger = findView(R.id.ll_danger);
        tvDanger = findView(R.id.tv_danger);
        edtFridgeNum = findView(R.id.edt_fridge_num);
        edtTotalNum = findView(R.id.edt_total_num);
        edtNetNum = findView(R.id.edt_net_num);
        edtZoon = findView(R.id.edt_zoon);
        edtScale1 = findView(R.id.edt_scale1);
        edtScale2 = findView(R.id.edt_scale2);
        edtScale3 = findView(R.id.edt_scale3);
        edtSpeed = findView(R.id.edt_speed);
        edtBoatMaker = findView(R.id.edt_boat_maker);
        edtHostMaker = findView(R.id.edt_host_maker);
        edtHostType = findView(R.id.edt_host_type);
        edtHostPower = findView(R.id.edt_host_power);
        edtHostFuel = findView(R.id.edt_host_fuel);
        llEmAddress = findView(R.id.ll_em_address);
        tvEmAddress = findView(R.id.tv_em_address);
        llEmptyTime = findView(R.id.ll_empty_time);
        tvEmptyTime = findView(R.id.tv_empty_time);
        llCheckTime = findView(R.id.ll_check_time);
        tvCheckTime = findView(R.id.tv_check_time);
        edtConnectName = findView(R.id.edt_connect_name);
        edtConnectPhone = findView(R.id.edt_connect_phone);
        edtRemarks = findView(R.id.edt_remarks);
        btnPic = findView(R.id.btn_pic);
        tvSave = findView(R.id.tv_operate);

        // examineSelectDialog is initialised at its declaration, so it already exists here. Not
        // cancelable means a back press or an outside touch does not close it;
        // ExamineConfirmOnClick dismisses it instead.
        examineSelectDialog.setCancelable(false);
        // Routes the dialog's confirm and per-item check callbacks to this activity.
        examineSelectDialog.setOnItemClick(this);

        // Both date pickers are built once here and reused by every later tap.
        initDatePicker();
    }

    /**
     * 0 -> 船籍港, 1 -> 空船港
     */
    private int WHICH_ADDRESS = 0;

    /**
     * Builds a new AddressPickTask on every tap. It reads city2.json from the assets and parses it
     * with fastjson. The picked result is written to address or emAddress, depending on
     * WHICH_ADDRESS when the callback fires.
     */
    public void initAddressPicker() {

        AddressPickTask addressPicker = new AddressPickTask(this);
        ArrayList<Province> data = new ArrayList<>();
        String json = null;
        try {
            // If opening the asset throws, the exception is printed and json stays null.
            json = ConvertUtils.toString(getAssets().open("city2.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        data.addAll(JSON.parseArray(json, Province.class));
        addressPicker.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                showShortToast("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Some cities have no county level; then only province and city are kept.
                String addressStr;
                String addressShow;
                if (county == null) {
                    // Two forms of the same pick. The comma form is sent to the server; the space
                    // form is shown, e.g. "浙江省 舟山市".
                    addressStr = province.getAreaName() + "," + city.getAreaName();
                    addressShow = province.getAreaName() + " " + city.getAreaName();
                } else {
                    addressStr = province.getAreaName() + "," + city.getAreaName() + "," + county.getAreaName();
                    addressShow = province.getAreaName() + " " + city.getAreaName() + " " + county.getAreaName();
                }
                // WHICH_ADDRESS is set by onClick just before initAddressPicker, so it names the
                // row that opened this picker.
                if (WHICH_ADDRESS == 0) {
                    address = addressStr;
                    tvAddress.setText(addressShow);
                } else {
                    emAddress = addressStr;
                    tvEmAddress.setText(addressShow);
                }
            }
        });
        // The three names are the province, city and county that the picker starts on.
        addressPicker.execute("北京", "北京", "东城");
    }

    // 滚轮时间
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Formatted once when the activity is constructed. It is the upper bound of yearPicker and the
     * starting point passed to every show call.
     */
    private String now = sdf.format(new Date());
    private CustomDatePicker yearPicker;//完工年份
    private CustomDatePicker customDatePicker;//空船期、检验日期
    /**
     * 0 -> 空船期, 1 -> 检验日期
     */
    private int WHICH_DATE = 0;

    private void initDatePicker() {
        // The range runs from 1930 to the moment the activity was created, so a future completion
        // year cannot be picked.
        yearPicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // Only the year is kept, so "2015-06-01 00:00" gives "2015".
                tvCompleted.setText(time.split("-")[0]);
            }
        }, "1930-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
        // With month, day and time hidden, only the year wheel is shown.
        yearPicker.showMonthAndDayTime(false);
        yearPicker.showSpecificTime(false);
        yearPicker.setIsLoop(false); // 不允许循环滚动

        // Shared by 空船期 and 检验日期, with a fixed range up to the end of 2100. Only the date part is
        // shown.
        customDatePicker = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // WHICH_DATE is set in onClick right before show, so the result goes to the row
                // that was tapped.
                if (WHICH_DATE == 0) {
                    // Splitting on the space keeps the yyyy-MM-dd part and drops the HH:mm part.
                    tvEmptyTime.setText(time.split(" ")[0]);
                } else {
                    tvCheckTime.setText(time.split(" ")[0]);
                }
            }
        }, "1930-01-01 00:00", "2100-12-31 00:00");
        customDatePicker.showMonthAndDayTime(true);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * Builds a new SinglePicker over stringData. setSelectedIndex(1) starts it on the second
     * option, so the list needs at least two entries; every row in onClick adds two or three.
     */
    private void initStringPicker(String title) {

        stringPicker = new SinglePicker<>(getActivity(), stringData);
        stringPicker.setTitleText(title);
        stringPicker.setTitleTextSize(17);
        stringPicker.setCanceledOnTouchOutside(false);
        stringPicker.setSelectedIndex(1);
        stringPicker.setCycleDisable(true);
    }

    @Override
    public void initData() {
        // Details are fetched only when editing. For a new ship, all fields start empty.
        if (shipId != 0) {
            // The response arrives in Success under SHIP_DETAIL, and only then are the fields
            // filled. Until it arrives the form stays empty.
            shipDetailHttpModel.get(HttpRequest.URL_BASE + "app/myboat/detail?id=" + shipId, SHIP_DETAIL, this);
        }
    }

    @Override
    public void initEvent() {
        // Only these rows and buttons get listeners here. The edit fields take typed input
        // directly.
        ivLeft.setOnClickListener(this);
        llState.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llArea.setOnClickListener(this);
        llMainType.setOnClickListener(this);
        llExamine.setOnClickListener(this);
        llCompleted.setOnClickListener(this);
        llDanger.setOnClickListener(this);
        llEmAddress.setOnClickListener(this);
        llEmptyTime.setOnClickListener(this);
        llCheckTime.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_examine:
                // The agency list is fetched again on every tap. The dialog itself is shown from
                // Success under EXAMINE_LIST.
                examineListHttpModel.get(HttpRequest.URL_BASE + "app/myboat/getShipInspect", EXAMINE_LIST, this);
                break;

            case R.id.ll_state:
                // The picker is rebuilt only when it is absent or hidden.
                if (stringPicker == null || !stringPicker.isShowing()) {
                    // stringData must be refilled before initStringPicker, because the picker is
                    // built over this same list object.
                    stringData.clear();
                    stringData.add(new SingleOptions(2, "待售"));
                    stringData.add(new SingleOptions(1, "待租"));
                    stringData.add(new SingleOptions(3, "已租"));
                    initStringPicker("请选择船舶状态");
                    stringPicker.show();
                    // The listener is attached after show and maps the picked index back into
                    // stringData. For example, index 1 gives "待租" and state 1.
                    stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                        @Override
                        public void onItemPicked(int index, SingleOptions item) {
                            tvState.setText(stringData.get(index).getName());
                            // The id is the status code that saveShip sends. For example, picking
                            // "已租" at index 2 sets state to 3.
                            state = stringData.get(index).getId();
                        }
                    });
                }
                break;

            case R.id.ll_area:
                if (stringPicker == null || !stringPicker.isShowing()) {
                    stringData.clear();
                    stringData.add(new SingleOptions(1, "国内"));
                    stringData.add(new SingleOptions(2, "国际"));
                    initStringPicker("请选择区域");
                    stringPicker.show();
                    stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                        @Override
                        public void onItemPicked(int index, SingleOptions item) {
                            // Only the label text is kept. saveShip sends tvArea's text as label1.
                            tvArea.setText(stringData.get(index).getName());
                        }
                    });
                }
                break;

            case R.id.ll_main_type:
                if (stringPicker == null || !stringPicker.isShowing()) {
                    stringData.clear();
                    stringData.add(new SingleOptions(1, "海船"));
                    stringData.add(new SingleOptions(2, "河船"));
                    initStringPicker("请选择船舶类别");
                    stringPicker.show();
                    stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                        @Override
                        public void onItemPicked(int index, SingleOptions item) {
                            // The label text becomes label2 in saveShip.
                            tvMainType.setText(stringData.get(index).getName());
                        }
                    });
                }
                break;

            case R.id.ll_danger:
                if (stringPicker == null || !stringPicker.isShowing()) {
                    stringData.clear();
                    stringData.add(new SingleOptions(1, "是"));
                    stringData.add(new SingleOptions(2, "否"));
                    initStringPicker("可否装载危险物");
                    stringPicker.show();
                    stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                        @Override
                        public void onItemPicked(int index, SingleOptions item) {
                            // Sent as the text "是" or "否" in isDanger.
                            tvDanger.setText(stringData.get(index).getName());
                        }
                    });
                }
                break;

            case R.id.ll_address://船籍港
                // Must be set before initAddressPicker, because the picker's callback reads it to
                // choose the target field.
                WHICH_ADDRESS = 0;
                initAddressPicker();
                break;

            case R.id.ll_em_address://空船港
                WHICH_ADDRESS = 1;
                initAddressPicker();
                break;

            case R.id.ll_completed://完工年份
                // Opens the wheel at the activity's creation time.
                yearPicker.show(now);
                break;

            case R.id.ll_empty_time://空船期
                // Selects the 空船期 label as the target of the shared picker's callback.
                WHICH_DATE = 0;
                customDatePicker.show(now);
                break;

            case R.id.ll_check_time://检验日期
                // Selects the 检验日期 label as the target of the same picker.
                WHICH_DATE = 1;
                customDatePicker.show(now);
                break;

            case R.id.iv_left:  // 关闭页面
                // Closes without saving. Nothing typed in the form is kept.
                finish();
                break;
            case R.id.tv_operate:  // 保存船舶
                saveShip();
                break;

            default:
                break;
        }
    }

    /**
     * Created in onCreate together with the other two models.
     */
    private HttpModel<EntityList> examineListHttpModel;   //检验机构列表
    /**
     * Built when the activity is constructed, so initView can configure it before any click
     * happens.
     */
    private ExamineSelectDialog examineSelectDialog = new ExamineSelectDialog();//检验机构弹框
    /**
     * Replaced by each list response. ExamineCheckClick toggles items by position, so it must be
     * the same list given to the dialog by updataExamine.
     */
    private List<ExamineItem> examineList = new ArrayList<>();
    /**
     * Ids of the chosen agencies, as strings. They mark matching items as selected when the list
     * loads.
     */
    private List<String> selectExamineList = new ArrayList<>();
    /**
     * Comma-joined agency ids sent as checkOrg. Null until the dialog is confirmed or the detail
     * load sets it.
     */
    private String examineId;
    /**
     * Request code for the agency list. It must differ from ADD_EDIT_SHIP and SHIP_DETAIL.
     */
    private final int EXAMINE_LIST = 4;

    @Override
    public void ExamineConfirmOnClick(View view, String selectExamine, List<Examine> select) {
        // The dialog's id string starts with a space (" 3"), which Long.parseLong refuses.
        selectExamineList = Arrays.asList(selectExamine.trim().split(","));
        examineId = selectExamine;
        examineSelectDialog.dismiss();
        // The label shows the names built from the confirmed Examine objects, not the ids.
        tvExamine.setText(DataTransform.getSelectExamineString(select));
    }

    @Override
    public void ExamineCheckClick(View view, boolean isSelect, int position) {
        //检验机构多选回调
        examineList.get(position).setSelect(!isSelect);
        examineSelectDialog.refreshExamine();
    }

    /**
     * Both branches close the loading indicator.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 273 is sent on upload failure and 546 on success; each shows its matching toast.
                case 273:
                    dismissLoading();
                    showShortToast(R.string.img_upload_fail);
                    break;
                case 546:
                    dismissLoading();
                    showShortToast(R.string.img_upload_success);
                    break;
            }
        }
    };

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves both the grid and imgs unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // The picker returns its chosen paths under "select_result".
                    imagePaths = data.getStringArrayListExtra("select_result");
                    Log.d(TAG, "list: list = [" + imagePaths.size());
                    // The widget appends its "+" placeholder to this same list, so the upload
                    // below leaves out the last entry.
                    btnPic.requestCameraCallback(imagePaths);

                    ArrayList<String> imgPaths = new ArrayList<>();
                    // Copies every entry except the last. For example, three entries including the
                    // placeholder give two paths to upload.
                    for (int i = 0; i < imagePaths.size() - 1; i++) {
                        imgPaths.add(imagePaths.get(i));
                    }
                    // The upload is asynchronous. imgs changes only when the response arrives, so
                    // a save before then still uses the earlier value.
                    uploadImagesThread(imgPaths);
                    break;
            }
        }
    }

    /**
     * Local files are uploaded to app/common/uploads; entries that already are URLs are kept and
     * appended after the upload result.
     */
    public void uploadImagesThread(ArrayList<String> imagePaths) {
        // Sorts the entries with RegexUtils.checkURL: local paths become files to upload, and URL
        // entries are kept as they are.
        ArrayList<File> fileArrayListNew = new ArrayList<>();
        List<String> imgStringOld = new ArrayList<>();

        for (String imagePath : imagePaths
        ) {
            if (!RegexUtils.checkURL(imagePath)) {
                File file = new File(imagePath);
                fileArrayListNew.add(file);
            } else {
                imgStringOld.add(imagePath);
            }
        }

        // With no local files no request is made. For example, the URLs a and b give imgs "a,b",
        // and an empty list gives "".
        if (fileArrayListNew.isEmpty()) {
            imgs = joinList(imgStringOld, ",");
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        for (File file : fileArrayListNew) {
            // Each file is a separate part under the field name "files". The server's reply
            // carries the resulting URL string.
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("files", file.getName(), imageBody);
        }

        MultipartBody requestBody = builder.build();

        //构建请求
        Request request = new Request.Builder()
                .url(HttpRequest.URL_BASE + "app/common/uploads")
                .post(requestBody)
                .build();

        //发送请求获取响应
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // A new client with default settings is built for each upload.
        OkHttpClient okHttpClient = httpBuilder.build();
        Call call = okHttpClient.newCall(request);
        //异步请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // On a failure imgs keeps its previous value.
                handler.sendEmptyMessage(273);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //处理服务器返回的结果
                if (response.isSuccessful()) {
                    // The body can be read only once. It is read here and parsed with Gson into
                    // EntityImgUrls.
                    EntityImgUrls entityImgUrls = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<EntityImgUrls>() {
                    }.getType());
                    // The server's data replaces imgs first, and getNewImgs then appends the kept
                    // URLs. For example, "u1" with kept ["r1"] gives "u1,r1".
                    imgs = entityImgUrls.getData();
                    handler.sendEmptyMessage(546);

                    getNewImgs(imgStringOld);
                } else {
                    // On a non-success status the body is closed and imgs is cleared, so saveShip
                    // asks for pictures again.
                    response.body().close();
                    imgs = "";
                    handler.sendEmptyMessage(273);
                }
            }
        });
    }

    /**
     * Appends each kept remote entry with a leading comma.
     */
    public void getNewImgs(List<String> imgStringOld) {
        // An empty list leaves imgs unchanged. For example, imgs "u1" with ["r1","r2"] becomes
        // "u1,r1,r2".
        if (imgStringOld.size() > 0) {
            for (int i = 0; i < imgStringOld.size(); i++) {
                imgs = imgs + "," + imgStringOld.get(i);
            }
        }
    }

    public void saveShip() {
        // Fields are checked in form order. The first empty one shows its toast and stops the
        // save, so a tap shows at most one message.
        String name = edtName.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            showShortToast(R.string.edit_ship_name);
            return;
        }
        // The state is checked through its label, but the state code is what gets sent.
        String status = tvState.getText().toString().trim();
        if (StringUtil.isEmpty(status)) {
            showShortToast(R.string.edit_ship_state);
            return;
        }
        String resignNo = edtResignNo.getText().toString().trim();
        if (StringUtil.isEmpty(resignNo)) {
            showShortToast(R.string.edit_ship_resign_no);
            return;
        }
        // address is checked through the field rather than the label, because only the picker or
        // the detail load sets it.
        if (StringUtil.isEmpty(address)) {
            showShortToast(R.string.edit_ship_address);
            return;
        }
        String shipType = edtShipType.getText().toString().trim();
        if (StringUtil.isEmpty(shipType)) {
            showShortToast(R.string.edit_ship_boat_type);
            return;
        }
        // label1 and label2 are the texts chosen in the area and main-type pickers.
        String label1 = tvArea.getText().toString().trim();
        if (StringUtil.isEmpty(label1)) {
            showShortToast(R.string.edit_area);
            return;
        }
        String label2 = tvMainType.getText().toString().trim();
        if (StringUtil.isEmpty(label2)) {
            showShortToast(R.string.edit_ship_main_type);
            return;
        }
        // The builder calls toString() on checkOrg, so it must be set before saving.
        if (StringUtil.isEmpty(examineId)) {
            showShortToast(R.string.edit_ship_examine);
            return;
        }
        // Only the year that yearPicker wrote is stored here.
        String fiYear = tvCompleted.getText().toString().trim();
        if (StringUtil.isEmpty(fiYear)) {
            showShortToast(R.string.edit_ship_completed);
            return;
        }
        // The builder parses these numbers without an empty check.
        String carryTon = edtCarryTon.getText().toString().trim();
        if (StringUtil.isEmpty(carryTon)) {
            showShortToast(R.string.edit_ship_carry_ton);
            return;
        }
        String referTon = edtReferTon.getText().toString().trim();
        if (StringUtil.isEmpty(referTon)) {
            showShortToast(R.string.edit_ship_refer_ton);
            return;
        }
        // packNum and fridgeNum are optional.
        String packNum = edtPackNum.getText().toString().trim();
        String isDanger = tvDanger.getText().toString().trim();
        if (StringUtil.isEmpty(isDanger)) {
            showShortToast(R.string.edit_ship_danger);
            return;
        }
        String fridgeNum = edtFridgeNum.getText().toString().trim();
        String totalNum = edtTotalNum.getText().toString().trim();
        if (StringUtil.isEmpty(totalNum)) {
            showShortToast(R.string.edit_ship_total_num);
            return;
        }
        String netNum = edtNetNum.getText().toString().trim();
        if (StringUtil.isEmpty(netNum)) {
            showShortToast(R.string.edit_ship_net_num);
            return;
        }
        String zoon = edtZoon.getText().toString().trim();
        if (StringUtil.isEmpty(zoon)) {
            showShortToast(R.string.edit_ship_zoon);
            return;
        }
        String scale1 = edtScale1.getText().toString().trim();
        String scale2 = edtScale2.getText().toString().trim();
        String scale3 = edtScale3.getText().toString().trim();
        // All three dimensions share one message, which appears if any of them is empty.
        if (StringUtil.isEmpty(scale1) || StringUtil.isEmpty(scale2) || StringUtil.isEmpty(scale3)) {
            showShortToast(R.string.edit_ship_scale);
            return;
        }
        String speed = edtSpeed.getText().toString().trim();
        if (StringUtil.isEmpty(speed)) {
            showShortToast(R.string.edit_ship_speed);
            return;
        }
        String boatMaker = edtBoatMaker.getText().toString().trim();
        if (StringUtil.isEmpty(boatMaker)) {
            showShortToast(R.string.edit_ship_boat_maker);
            return;
        }
        String hostMaker = edtHostMaker.getText().toString().trim();
        if (StringUtil.isEmpty(hostMaker)) {
            showShortToast(R.string.edit_ship_host_maker);
            return;
        }
        String hostType = edtHostType.getText().toString().trim();
        if (StringUtil.isEmpty(hostType)) {
            showShortToast(R.string.edit_ship_host_type);
            return;
        }
        String hostPower = edtHostPower.getText().toString().trim();
        if (StringUtil.isEmpty(hostPower)) {
            showShortToast(R.string.edit_ship_host_power);
            return;
        }
        String hostFuel = edtHostFuel.getText().toString().trim();
        if (StringUtil.isEmpty(hostFuel)) {
            showShortToast(R.string.edit_ship_host_fuel);
            return;
        }
        // emAddress, like address, is set only by the picker or the detail load.
        if (StringUtil.isEmpty(emAddress)) {
            showShortToast(R.string.edit_ship_em_address);
            return;
        }
        String emptyTime = tvEmptyTime.getText().toString().trim();
        if (StringUtil.isEmpty(emptyTime)) {
            showShortToast(R.string.edit_ship_empty_time);
            return;
        }
        String checkTime = tvCheckTime.getText().toString().trim();
        if (StringUtil.isEmpty(checkTime)) {
            showShortToast(R.string.edit_ship_check_time);
            return;
        }
        String connectName = edtConnectName.getText().toString().trim();
        if (StringUtil.isEmpty(connectName)) {
            showShortToast(R.string.edit_connect_name);
            return;
        }
        String connectPhone = edtConnectPhone.getText().toString().trim();
        if (StringUtil.isEmpty(connectPhone)) {
            showShortToast(R.string.edit_connect_phone);
            return;
        } else if (!StringUtil.isPhone(connectPhone) || connectPhone.length() < 11) {
            showShortToast(R.string.check_phone);
            return;
        }
        // Remarks are optional.
        String remarks = edtRemarks.getText().toString().trim();
        // imgs is filled by the upload or the loaded detail.
        if (StringUtil.isEmpty(imgs)) {
            showShortToast(R.string.edit_ship_pictures);
            return;
        }

        // The state code is sent as text, e.g. 3 becomes "3". imgs is split into an array, e.g.
        // "u1,r1" becomes ["u1","r1"].
        String request = HttpRequest.postAddEditShip(shipId, name, String.valueOf(state), resignNo, address, shipType,
                label1, label2, examineId, fiYear, carryTon, referTon, packNum, isDanger, fridgeNum, totalNum,
                netNum, zoon, scale1, scale2, scale3, speed, boatMaker, hostMaker, hostType, hostPower, hostFuel,
                connectPhone, emAddress, emptyTime, checkTime, imgs.split(","), remarks, connectName);
        // A number field that does not parse leaves no request to send.
        if (request == null) {
            showShortToast(R.string.check_number);
            return;
        }

        // The same URL serves both new and edited ships. The only difference between the two is
        // the shipId passed to the builder.
        addEditShipHttpModel.post(request, HttpRequest.URL_BASE + "app/myboat/add", ADD_EDIT_SHIP, this);
        // The dialog opens after the post call is issued. The result arrives in Success under
        // ADD_EDIT_SHIP.
        showProgressDialog(R.string.upload_ing);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        // Returns the shared ErrorCodeTool instance, which is used to interpret failed requests.
        return ErrorCodeTool.getInstance();
    }

    /**
     * Joins a list with the separator, e.g. ["浙江省","舟山市"] and "," give "浙江省,舟山市"; null gives "".
     */
    private String joinList(List<String> list, String separator) {
        // The separator is added after every item except the last, so there is no trailing
        // separator. An empty list also gives "".
        String str = "";
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1) {
                    str += list.get(i);
                } else {
                    str += list.get(i) + separator;
                }
            }
        }
        return str;
    }

    @Override
    public void Success(String url, int RequestCode, EntityBase objects) {
        super.Success(url, RequestCode, objects);
        switch (RequestCode) {
            case ADD_EDIT_SHIP: //添加/编辑 船舶
                // ShipDepotDetailActivity and CompanyShipActivity reload on this action.
                Intent intentShip = new Intent("action_ship_refresh");
                this.getActivity().getApplicationContext().sendBroadcast(intentShip);
                showShortToast(R.string.ship_save_success);
                // Closes the form once the save succeeds.
                finish();
                break;

            case SHIP_DETAIL: // 船舶详情
                // The fill is skipped when the activity is no longer alive, so no views are
                // touched after it closes.
                if (!isAlive()) {
                    break;
                }
                EntityShip entityShip = shipDetailHttpModel.getData();
                EntityShip.Data ship = entityShip.getData();
                edtName.setText(ship.getName());

                // The detail only carries the state labels, so the state is read back from them.
                String statusStr = ship.getStatus11() + "," + ship.getStatus22();
                if (statusStr.contains("已租")) {
                    state = 3;
                    tvState.setText("已租");
                } else if (statusStr.contains("待售")) {
                    state = 2;
                    tvState.setText("待售");
                } else if (statusStr.contains("待租")) {
                    state = 1;
                    tvState.setText("待租");
                }

                edtResignNo.setText(ship.getResignNo());
                // Joined with commas for sending and with spaces for display, matching the two
                // strings the address picker writes.
                address = joinList(ship.getAddresses(), ",");
                tvAddress.setText(joinList(ship.getAddresses(), " "));
                edtShipType.setText(ship.getBoatType());
                tvArea.setText(ship.getLabel1());
                tvMainType.setText(ship.getLabel2());

                // examineId is built as comma-joined ids, e.g. ids 3 and 7 give "3,7", and
                // selectExamineList becomes ["3","7"]. With no agencies, examineId stays null and
                // saveShip asks for one.
                if (ship.getCheckOrgVos() != null && ship.getCheckOrgVos().size() > 0) {
                    tvExamine.setText(DataTransform.getSelectExamineString(ship.getCheckOrgVos()));
                    examineId = "";
                    for (int i = 0; i < ship.getCheckOrgVos().size(); i++) {
                        if (i == ship.getCheckOrgVos().size() - 1) {
                            examineId = examineId + ship.getCheckOrgVos().get(i).getId();
                        } else {
                            examineId = examineId + ship.getCheckOrgVos().get(i).getId() + ",";
                        }
                    }
                    selectExamineList = Arrays.asList(examineId.split(","));
                }

                tvCompleted.setText(ship.getFiYear());
                edtCarryTon.setText(StringUtil.subZeroAndDot(ship.getCarryTon()));
                edtReferTon.setText(StringUtil.subZeroAndDot(ship.getReferTon()));
                // packNum is optional and may be null. intValue drops any fraction, and null
                // leaves the field empty.
                if (ship.getPackNum() != null) {
                    edtPackNum.setText(String.valueOf(ship.getPackNum().intValue()));
                }
                tvDanger.setText(ship.getIsDanger());
                // Same handling as packNum: null leaves the optional fridge field empty.
                if (ship.getFridgeNum() != null) {
                    edtFridgeNum.setText(String.valueOf(ship.getFridgeNum().intValue()));
                }
                edtTotalNum.setText(StringUtil.subZeroAndDot(ship.getTotalNum()));
                edtNetNum.setText(StringUtil.subZeroAndDot(ship.getNetNum()));
                edtZoon.setText(ship.getZoon());
                edtScale1.setText(StringUtil.subZeroAndDot(ship.getScale1()));
                edtScale2.setText(StringUtil.subZeroAndDot(ship.getScale2()));
                edtScale3.setText(StringUtil.subZeroAndDot(ship.getScale3()));
                edtSpeed.setText(StringUtil.subZeroAndDot(ship.getSpeed()));
                edtBoatMaker.setText(ship.getBoatMaker());
                edtHostMaker.setText(ship.getHostMaker());
                edtHostType.setText(ship.getHostType());
                edtHostPower.setText(StringUtil.subZeroAndDot(ship.getHostPower()));
                edtHostFuel.setText(StringUtil.subZeroAndDot(ship.getHostFuel()));
                emAddress = joinList(ship.getEmAddresses(), ",");
                tvEmAddress.setText(joinList(ship.getEmAddresses(), " "));
                tvEmptyTime.setText(ship.getEmptyTime11());
                tvCheckTime.setText(ship.getCheckTime11());
                edtConnectName.setText(ship.getConnect());
                edtConnectPhone.setText(ship.getMobile());
                edtRemarks.setText(ship.getRemarks());

                // Filling imgs from the stored pictures lets an edit be saved without uploading
                // anything new.
                imgs = joinList(ship.getPictures(), ",");
                if (!StringUtil.isEmpty(imgs)) {
                    // The grid receives its own copy of the stored picture list.
                    btnPic.loadAdapter(new ArrayList<String>(ship.getPictures()));
                }
                break;

            case EXAMINE_LIST: //检验机构列表
                EntityList examineEntityList = examineListHttpModel.getData();
                // Round-trips the untyped data through Gson to turn it into ExamineItem objects.
                examineList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(examineEntityList.getData()), new TypeToken<List<ExamineItem>>() {
                }.getType());
                // An empty list shows a toast and returns without opening the dialog.
                if (examineList.size() == 0) {
                    showShortToast("暂无检验机构信息");
                    return;
                } else {
                    for (int i = 0; i < examineList.size(); i++) {
                        for (int j = 0; j < selectExamineList.size(); j++) {
                            // Every item is checked against every selected id. For example,
                            // selectExamineList ["3"] marks the item whose id is 3.
                            if (examineList.get(i).getId() == Long.parseLong(selectExamineList.get(j))) {
                                examineList.get(i).setSelect(true);
                            }
                        }
                    }
                }
                // The isAdded guard keeps a second response from showing the dialog again while it
                // is already attached.
                if (!examineSelectDialog.isAdded()) {
                    examineSelectDialog.setTitleStr("请选择检验机构");
                    // The dialog shows this list, and ExamineCheckClick later indexes into the
                    // same list by position.
                    examineSelectDialog.updataExamine(examineList);
                    examineSelectDialog.show(getSupportFragmentManager(), null);
                }
                break;
        }
    }
}
