/*
 * Runs a form screen that creates a ship service or, when given a nonzero service id, loads and
 * edits an existing one. The service type and examine rows fetch their lists from the server and
 * show multi-select dialogs, and those dialogs' callbacks store both the chosen names for display
 * and the raw id strings. Picked certificate images are uploaded with OkHttp, and the resulting
 * URL list is kept in imgs. saveService checks every field and posts the form. All HTTP results
 * come back through Success, which dispatches on the request codes 1 to 4 declared in the class.
 */
package com.talratix.man.activity.my.my_service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.talratix.man.model.EntityService;
import com.talratix.man.model.Examine;
import com.talratix.man.model.ExamineItem;
import com.talratix.man.model.ServiceType;
import com.talratix.man.model.ServiceTypeItem;
import com.talratix.man.model.SingleOptions;
import com.talratix.man.photopicker.PhotoPicker;
import com.talratix.man.singlewheelview.SinglePicker;
import com.talratix.man.utils.RegexUtils;
import com.talratix.man.window.ExamineSelectDialog;
import com.talratix.man.window.ServiceTypeSelectDialog;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
 * Acts as the listener for both selection dialogs, for view clicks and for bottom drags, and
 * receives HttpModel results in Success.
 */
public class CreateShipServiceActivity extends BaseActivity implements ServiceTypeSelectDialog.OnItemClick, ExamineSelectDialog.OnItemClick,
        View.OnClickListener, OnBottomDragListener {


    public static final String TAG = "CreateShipServiceActivity";

    /**
     * 0 means create mode; in edit mode the detail response overwrites it with the server's id,
     * and saveService sends it as is.
     */
    private int serviceId;
    private TextView tvHead;
    private LinearLayout llHead;
    private ImageView ivLeft;

    private LinearLayout llType;
    private TextView tvType;

    private LinearLayout llExamine;
    private TextView tvExamine;

    private EditText edtConnectName;
    private EditText edtConnectPhone;

    private LinearLayout llState;
    private TextView tvState;

    private PhotoPicker btnPic;
    private TextView tvSave;

    private HttpModel<EntityBase> addEditServiceHttpModel;
    private HttpModel<EntityService> serviceDetailHttpModel;

    private SinglePicker<SingleOptions> stringPicker;
    List<SingleOptions> stringData = new ArrayList<>();

    /**
     * Publish state id, 1 or 2, set by the picker or the detail load; it stays 0 until one of them
     * sets it.
     */
    private int state;
    /**
     * Comma-separated certificate URLs sent on save; an empty value blocks saving. The OkHttp
     * upload callback also writes it from a background thread.
     */
    private String imgs="";

    /**
     * Both request codes are matched in onActivityResult to tell picker results from preview
     * results.
     */
    private static final int REQUEST_CAMERA_CODE = 0x13;
    private static final int REQUEST_PREVIEW_CODE = 0x14;
    /**
     * Result lists as returned carry one trailing entry that onActivityResult leaves out before
     * uploading or rebuilding imgs.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<String> imagePathsExtra = new ArrayList<>();

    /**
     * Pass 0 as serviceId to open the screen in create mode.
     */
    public static Intent createIntent(Context context, int serviceId) {
        return (new Intent(context, CreateShipServiceActivity.class))
                .putExtra("serviceId", serviceId);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Success switches on these together with SERVICE_TYPE_LIST (3) and EXAMINE_LIST (4), so all
     * four values must stay distinct.
     */
    private final int ADD_EDIT_SERVICE =1;
    private final int SERVICE_DETAIL =2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ship_service, this);

        serviceId = getIntent().getIntExtra("serviceId" , 0);


        // Models are built before initData, because initData immediately uses
        // serviceDetailHttpModel in edit mode.
        addEditServiceHttpModel = new HttpModel<EntityBase>(EntityBase.class,context);
        serviceDetailHttpModel = new HttpModel<EntityService>(EntityService.class,context);
        serviceTypeListHttpModel = new HttpModel<EntityList>(EntityList.class,context);
        examineListHttpModel = new HttpModel<EntityList>(EntityList.class,context);

        // Views must be found before initData, since the detail response fills them in; listeners
        // are attached last.
        initView();
        initData();
        initEvent();
    }



    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tvHead = findView(R.id.tv_head_title);
        if (serviceId == 0){
            tvHead.setText("新增服务");
        }else {
            tvHead.setText("修改服务");
        }
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        llType = findView(R.id.ll_type);
        tvType = findView(R.id.tv_type);
        llExamine = findView(R.id.ll_examine);
        tvExamine = findView(R.id.tv_examine);
        edtConnectName = findView(R.id.edt_connect_name);
        edtConnectPhone = findView(R.id.edt_connect_phone);
        llState = findView(R.id.ll_state);
        tvState = findView(R.id.tv_state);
        btnPic = findView(R.id.btn_pic);
        tvSave = findView(R.id.tv_operate);

        // The dialogs are field-initialized, so they already exist here; being non-cancelable,
        // they are closed by the confirm callbacks' dismiss calls.
        serviceTypeSelectDialog.setCancelable(false);
        serviceTypeSelectDialog.setOnItemClick(this);

        examineSelectDialog.setCancelable(false);
        examineSelectDialog.setOnItemClick(this);
    }


    /**
     * Reads province data from the city2.json asset and runs an AddressPickTask with three preset
     * names; the pick callback does nothing with the result.
     */
    public void initAddressPicker() {

        AddressPickTask addressPicker = new AddressPickTask(this);
        ArrayList<Province> data = new ArrayList<>();
        String json = null;
        try {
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

            }
        });
        addressPicker.execute("北京", "北京", "东城");
    }


    /**
     * Builds a fresh picker over the shared stringData each time. Index 1 preselects the second
     * option, and cycling is disabled so the wheel does not wrap.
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
        // Only edit mode loads details; the response is handled in Success under SERVICE_DETAIL.
        if (serviceId!=0){
            serviceDetailHttpModel.get(HttpRequest.URL_BASE+"app/getServiceInfo/"+serviceId,SERVICE_DETAIL,this);
        }
    }


    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llType.setOnClickListener(this);
        llExamine.setOnClickListener(this);
        llState.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_type:
                // The list is refetched on every click, and the dialog opens only once Success
                // receives it.
                serviceTypeListHttpModel.get(HttpRequest.URL_BASE+"app/getServiceTypeList",SERVICE_TYPE_LIST,this);
                break;
            case R.id.ll_examine:
                examineListHttpModel.get(HttpRequest.URL_BASE+"app/myboat/getShipInspect",EXAMINE_LIST,this);
                break;

            case R.id.ll_state :
                // Skips opening while a picker is already showing. stringData is cleared first, so
                // it always holds exactly the two options.
                if (stringPicker == null || !stringPicker.isShowing()) {
                    stringData.clear();
                    stringData.add(new SingleOptions(1, "未发布"));
                    stringData.add(new SingleOptions(2,"已发布"));
                    initStringPicker("请选择发布状态");
                    stringPicker.show();
                    // Index maps to id: picking index 0 gives state 1, and index 1 gives state 2.
                    stringPicker.setOnItemPickListener(new SinglePicker.OnItemPickListener<SingleOptions>() {
                        @Override
                        public void onItemPicked(int index, SingleOptions item) {
                            tvState.setText(stringData.get(index).getName());
                            state = stringData.get(index).getId();
                        }
                    });
                }
                break;
            case R.id.iv_left:  // 关闭页面
                finish();
                break;
            case R.id.tv_operate:  // 保存服务
                saveService();
                break;

            default:
                break;
        }
    }

    private HttpModel<EntityList> serviceTypeListHttpModel;   //服务类型列表
    private List<ServiceTypeItem> serviceTypeList = new ArrayList<>();
    private ServiceTypeSelectDialog serviceTypeSelectDialog = new ServiceTypeSelectDialog();//服务种类选择弹框
    /**
     * Chosen service type ids as strings, used to pre-check items when the list loads; empty at
     * first, so nothing starts checked.
     */
    private List<String> selectServiceTypeList = new ArrayList<>();
    /**
     * Raw id string sent on save; it stays null until a dialog confirm or a detail load sets it.
     */
    private String serviceTypeId;
    private final int SERVICE_TYPE_LIST = 3;



    /**
     * 服务种类确认回调
     */
    @Override
    public void ServiceTypeConfirmOnClick(View view, String selectServiceType, List<ServiceType> select) {
        // The comma-separated id string is kept twice: as a list to pre-check items the next time
        // the list is loaded, and as the raw string sent on save. The dialog's string starts with
        // a space (" 1,3"), which is trimmed off before the ids are parsed again.
        selectServiceTypeList = Arrays.asList(selectServiceType.trim().split(","));
        serviceTypeId = selectServiceType;
        serviceTypeSelectDialog.dismiss();
        // Joins the chosen names with commas and no trailing comma, so names A and B give "A,B".
        // An empty selection leaves the text empty, which saveService then rejects.
        String selectServiceTypeStr = "";
        for (int i = 0; i < select.size(); i++) {
            if (i == select.size() - 1) {
                selectServiceTypeStr = selectServiceTypeStr + select.get(i).getTypeName();
            } else {
                selectServiceTypeStr = selectServiceTypeStr + select.get(i).getTypeName() + ",";
            }
        }
        tvType.setText(selectServiceTypeStr);
    }




    /**
     * isSelect is the item's current state, so the item is flipped (true becomes false). position
     * indexes serviceTypeList, which must be the same list that was handed to the dialog.
     */
    @Override
    public void ServiceTypeCheckClick(View view, boolean isSelect, int position) {
        //服务种类多选回调
        serviceTypeList.get(position).setSelect(!isSelect);
        serviceTypeSelectDialog.refreshServiceType();
    }

    private HttpModel<EntityList> examineListHttpModel;   //认可机构列表
    private ExamineSelectDialog examineSelectDialog = new ExamineSelectDialog();//认可机构弹框
    private List<ExamineItem> examineList = new ArrayList<>();
    private List<String> selectExamineList = new ArrayList<>();
    private String examineId;
    private final int EXAMINE_LIST =4;


    @Override
    public void ExamineConfirmOnClick(View view, String selectExamine, List<Examine> select) {
        // Mirrors the service type confirm: the trimmed ids pre-check the next load, and the raw
        // string is what gets saved.
        selectExamineList = Arrays.asList(selectExamine.trim().split(","));
        examineId = selectExamine;
        examineSelectDialog.dismiss();
        String selectExamineStr = "";
        for (int i = 0; i < select.size(); i++) {
            if (i == select.size() - 1) {
                selectExamineStr = selectExamineStr + select.get(i).getShipInspec();
            } else {
                selectExamineStr = selectExamineStr + select.get(i).getShipInspec() + ",";
            }
        }
        tvExamine.setText(selectExamineStr);
    }

    @Override
    public void ExamineCheckClick(View view, boolean isSelect, int position) {
        //认可机构多选回调
        examineList.get(position).setSelect(!isSelect);
        examineSelectDialog.refreshExamine();
    }



    /**
     * Built as a field on the main thread, so handleMessage runs on the UI thread. The OkHttp
     * callbacks send 273 on failure and 546 on success so that the dialog and toast calls happen
     * there.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
        // Any result other than RESULT_OK is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // Example: 3 returned entries means the loop uploads the first 2. An empty
                    // list gives a bound of -1, so nothing is uploaded.
                    imagePaths = data.getStringArrayListExtra("select_result");
                    Log.d(TAG, "list: list = [" + imagePaths.size());
                    // The widget gets the full list, trailing entry included.
                    btnPic.requestCameraCallback(imagePaths);

                    ArrayList<String> imgPaths = new ArrayList<>();
                    for (int i = 0; i < imagePaths.size() - 1; i++) {
                        imgPaths.add(imagePaths.get(i));
                    }
                    uploadImagesThread(imgPaths);
                    break;
                case REQUEST_PREVIEW_CODE:
                    // A preview result triggers no upload: imgs is reset and rebuilt from the
                    // remaining paths, minus the trailing entry.
                    imagePathsExtra = data.getStringArrayListExtra("preview_result");
                    Log.d(TAG, "ListExtra: ListExtra = [" + imagePathsExtra.size());
                    btnPic.requestCameraCallback(imagePathsExtra);
                    imgs = "";
                    List<String> imgStringOld = new ArrayList<>();
                    for (String imagePath : imagePathsExtra
                    ) {
                        imgStringOld.add(imagePath);
                    }
                    imgStringOld.remove(imgStringOld.get(imgStringOld.size() - 1));
                    getOldImgs(imgStringOld);
                    break;
            }
        }
    }


    /**
     * Sorts paths into URLs that are already uploaded and local files. With no local files it
     * rebuilds imgs from the URLs and makes no request. Otherwise it posts the files as multipart,
     * and on success sets imgs to the server's returned data and appends the old URLs after it.
     */
    public void uploadImagesThread(ArrayList<String> imagePaths) {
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



        if (fileArrayListNew.isEmpty()) {
            imgs = "";
            getOldImgs(imgStringOld);
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);


        for (File file : fileArrayListNew) {
            // Each file becomes its own part under the same field name "files".
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart( "files",file.getName(), imageBody);
        }

        MultipartBody requestBody = builder.build();

        //构建请求
        Request request = new Request.Builder()
                .url(HttpRequest.URL_BASE+ "app/common/uploads")
                .post(requestBody)
                .build();

        //发送请求获取响应

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // A new client is built for every upload.
        OkHttpClient okHttpClient = httpBuilder.build();
        Call call = okHttpClient.newCall(request);
        //异步请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(273);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //处理服务器返回的结果
                if (response.isSuccessful()) {
                    // The response body can be read only once, so it is parsed straight from that
                    // single string() call.
                    EntityImgUrls entityImgUrls = GsonUtil.getGson().fromJson(response.body().string(), new TypeToken<EntityImgUrls>() {
                    }.getType());
                    // imgs must hold the new URLs before getNewImgs appends the old ones after
                    // them.
                    imgs = entityImgUrls.getData();
                    handler.sendEmptyMessage(546);

                    getNewImgs(imgStringOld);
                } else {
                    // The body is closed on a non-success response to release the connection.
                    response.body().close();
                    handler.sendEmptyMessage(273);
                }
            }
        });

    }

    /**
     * Prefixes each old URL with a comma because imgs already holds the new URLs; both branches do
     * the same thing. Example: imgs "n1" with old [o1, o2] gives "n1,o1,o2".
     */
    public void getNewImgs(List<String> imgStringOld ){

        if (imgStringOld.size() > 0) {
            for (int i = 0; i < imgStringOld.size(); i++) {
                if (i == imgStringOld.size() - 1) {
                    imgs = imgs + "," + imgStringOld.get(i);
                } else {
                    imgs = imgs + "," + imgStringOld.get(i);
                }

            }
        }
    }

    /**
     * Callers reset imgs to "" first. Commas go only between items, so [o1, o2] gives "o1,o2".
     */
    public void getOldImgs(List<String> imgStringOld ){
        if (imgStringOld.size() > 0) {
            for (int i = 0; i < imgStringOld.size(); i++) {
                if (i == imgStringOld.size() - 1) {
                    imgs = imgs + imgStringOld.get(i);
                } else {
                    imgs = imgs + imgStringOld.get(i) + ",";
                }

            }
        }
    }



    /**
     * Checks fields in order and toasts on the first failure. It validates the displayed texts,
     * but sends serviceTypeId and examineId rather than those texts.
     */
    public void saveService(){
        String type = tvType.getText().toString().trim();
        if (StringUtil.isEmpty(type)){
            showShortToast(R.string.edit_service_type);
            return;
        }

        String examine = tvExamine.getText().toString().trim();
        if (StringUtil.isEmpty(examine)){
            showShortToast(R.string.edit_examine_2);
            return;
        }

        String connectName = edtConnectName.getText().toString().trim();
        if (StringUtil.isEmpty(connectName)){
            showShortToast(R.string.edit_connect_name);
            return;
        }

        String connectPhone = edtConnectPhone.getText().toString().trim();
        if (StringUtil.isEmpty(connectPhone)){
            showShortToast(R.string.edit_connect_phone);
            return;
        }else if (!StringUtil.isPhone(connectPhone) || connectPhone.length()<11){
            showShortToast(R.string.check_phone);
            return;
        }

        String status = tvState.getText().toString().trim();
        if (StringUtil.isEmpty(status)){
            showShortToast(R.string.edit_status);
            return;
        }

        // At least one certificate URL must come from an upload, a preview or the detail load.
        if (StringUtil.isEmpty(imgs)){
            showShortToast(R.string.edit_certificate_2);
            return;
        }

        String request = HttpRequest.postAddEditService(serviceId,serviceTypeId,examineId,connectName,connectPhone,imgs,state);

        addEditServiceHttpModel.post(request,HttpRequest.URL_BASE+"app/saveService",ADD_EDIT_SERVICE,this);
        // The post is asynchronous, so the progress dialog is shown after the call returns, while
        // the request is still in flight.
        showProgressDialog(R.string.upload_ing);
    }

    @Override
    public IErrorCodeTool getErrorCodeTool() {
        return ErrorCodeTool.getInstance();
    }


    @Override
    public void Success(String url, int RequestCode, EntityBase objects) {
        super.Success(url, RequestCode, objects);
        switch (RequestCode) {
            case ADD_EDIT_SERVICE: //添加/编辑 服务
                // Sends an "action_service_refresh" broadcast through the application context so
                // other screens can react, then closes this one.
                Intent intentAddress = new Intent ("action_service_refresh");
                this.getActivity().getApplicationContext().sendBroadcast(intentAddress);
                showShortToast(R.string.service_save_success);
                finish();
                break;

            case SERVICE_DETAIL: // 服务详情
                EntityService entityService = serviceDetailHttpModel.getData();
                serviceId = entityService.getData().getServiceId();
                tvType.setText(entityService.getData().getServiceTypeName());
                // Kept so that the type dialog pre-checks these ids the next time the list loads.
                selectServiceTypeList = Arrays.asList(entityService.getData().getServiceType().split(","));
                // the loaded ids are what a save sends back unless the user picks again
                serviceTypeId = entityService.getData().getServiceType();

                tvExamine.setText(entityService.getData().getAuthenticationName());
                selectExamineList = Arrays.asList(entityService.getData().getAuthentication().split(","));
                examineId = entityService.getData().getAuthentication();
                edtConnectName.setText(entityService.getData().getUserName());
                edtConnectPhone.setText(entityService.getData().getMobile());

                // Images are loaded into the widget only while the activity is alive; imgs is
                // assigned only inside this guard.
                if (isAlive()){
                    imgs = entityService.getData().getCertificate();
                    if (!StringUtil.isEmpty(imgs)){
                        // These URLs match RegexUtils.checkURL later, so any re-upload keeps them
                        // as old entries.
                        ArrayList<String> imgsList = new ArrayList<String>(Arrays.asList(imgs.split(",")));
                        btnPic.loadAdapter(imgsList);
                    }
                }

                // Any value other than 1 or 2 leaves tvState empty, which blocks saving until the
                // user picks a state.
                state = entityService.getData().getStatus();
                if (state==1){
                    tvState.setText("未发布");
                }else if (state==2){
                    tvState.setText("已发布");
                }
                break;

            case SERVICE_TYPE_LIST: //服务类型列表
                EntityList serviceTypeEntityList = serviceTypeListHttpModel.getData();
                // Round-trips the list through Gson to turn the generic data into ServiceTypeItem
                // objects.
                serviceTypeList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(serviceTypeEntityList.getData()), new TypeToken<List<ServiceTypeItem>>() {
                }.getType());
                // An empty list shows a toast and opens no dialog.
                if (serviceTypeList.size() == 0) {
                    showShortToast("暂无服务种类信息");
                    return;
                } else {
                    // Marks every item whose id equals any stored id; each stored id must parse as
                    // a long. Example: stored ["1","3"] and items 1, 2, 3 leave items 1 and 3
                    // checked.
                    for (int i = 0; i < serviceTypeList.size(); i++) {
                        for (int j = 0; j < selectServiceTypeList.size(); j++) {
                            if (serviceTypeList.get(i).getTypeId()== Long.parseLong(selectServiceTypeList.get(j))) {
                                serviceTypeList.get(i).setSelect(true);
                            }
                        }
                    }
                }
                // isAdded stops the same dialog fragment from being shown twice when another
                // response arrives while it is open.
                if (!serviceTypeSelectDialog.isAdded()) {
                    serviceTypeSelectDialog.setTitleStr("请选择服务种类");
                    serviceTypeSelectDialog.updataExamine(serviceTypeList);
                    serviceTypeSelectDialog.show(getSupportFragmentManager(), null);
                }
                break;

            case EXAMINE_LIST: //认可机构列表
                EntityList examineEntityList = examineListHttpModel.getData();
                // Same conversion, empty check, pre-check and single-show steps as the service
                // type list, using ExamineItem ids.
                examineList = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(examineEntityList.getData()), new TypeToken<List<ExamineItem>>() {
                }.getType());
                if (examineList.size() == 0) {
                    showShortToast("暂无认可机构信息");
                    return;
                } else {
                    for (int i = 0; i < examineList.size(); i++) {
                        for (int j = 0; j < selectExamineList.size(); j++) {
                            if (examineList.get(i).getId()==Long.parseLong(selectExamineList.get(j))) {
                                examineList.get(i).setSelect(true);
                            }
                        }
                    }
                }
                if (!examineSelectDialog.isAdded()) {
                    examineSelectDialog.setTitleStr("请选择认可机构");
                    examineSelectDialog.updataExamine(examineList);
                    examineSelectDialog.show(getSupportFragmentManager(), null);
                }
                break;

        }
    }
}
