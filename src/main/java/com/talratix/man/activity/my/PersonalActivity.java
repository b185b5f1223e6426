/*
 * Shows and edits the user's profile: head image, nickname and email. On open, initData fetches
 * the current profile, and Success fills the fields and headImg from the PERSONAL_DETAIL reply.
 * Tapping the head row starts PhotoUpload; the saved picture is shown at once and uploaded, and
 * the returned URL replaces headImg. Save checks the fields and posts them with headImg to
 * app/updateInfo. On the EDIT_PERSONAL reply it stores them in HttpManager, broadcasts a refresh
 * action and closes. headImg is the state shared by the load, the upload and the save.
 */
package com.talratix.man.activity.my;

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
import com.talratix.man.manager.HttpManager;
import com.talratix.man.manager.HttpModel;
import com.talratix.man.model.EntityPersonal;
import com.talratix.man.utils.PhotoUpload;
import com.talratix.man.widget.CircleImageView;
import com.bumptech.glide.Glide;

import java.io.File;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.model.EntityBase;
import zuo.biao.library.util.StringUtil;

/**
 * 个人信息（头像、昵称、邮箱）
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener, OnBottomDragListener {
    /**
     * Tag handed to PhotoUpload when it is built.
     */
    public static final String TAG = "PersonalActivity";

    private LinearLayout llHead;
    private TextView tvHead;
    private ImageView ivLeft;
    private LinearLayout llHeadImg;
    private CircleImageView ivHeadImg;
    private EditText edtNickName;
    private EditText edtEmail;
    private TextView tvSave;

    private PhotoUpload photoUpload;
    /**
     * URL of the head image sent with a save; it stays null until the profile load or a finished
     * upload sets it.
     */
    private String headImg;
    private HttpModel<EntityPersonal> personalDetailHttpModel;
    private HttpModel<EntityBase> editPersonalHttpModel;

    /**
     * Request codes that Success uses to tell the profile load from the save; the two must differ.
     */
    private final int PERSONAL_DETAIL = 1;
    private final int EDIT_PERSONAL = 2;

    /**
     * The values sent with the save; they are stored in HttpManager only after the server has
     * accepted them.
     */
    private String userName;
    private String mail;

    public static Intent createIntent(Context context) {
        return new Intent(context, PersonalActivity.class);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal, this);

        // Two models are needed because the replies parse into different types: the load into
        // EntityPersonal, the save into EntityBase.
        personalDetailHttpModel = new HttpModel<>(EntityPersonal.class, context);
        editPersonalHttpModel = new HttpModel<>(EntityBase.class, context);

        // A head image is square, so the crop is 1:1 and capped at 512x512.
        photoUpload = new PhotoUpload(this, TAG, true, 1, 1, 512, 512);

        // initEvent relies on the views that initView looks up, so this order must be kept.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        llHead = findView(R.id.ll_head);
        llHead.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        tvHead = findView(R.id.tv_head_title);
        tvHead.setText("个人信息");

        //返回
        ivLeft = findView(R.id.iv_left);
        ivLeft.setImageResource(R.mipmap.back_w);
        llHeadImg = findView(R.id.ll_head_img);
        ivHeadImg = findView(R.id.iv_head);
        edtNickName = findView(R.id.edt_nickname);
        edtEmail = findView(R.id.edt_email);

        tvSave = findView(R.id.tv_operate);
    }

    @Override
    public void initData() {
        // The query carries the stored user id and token, with type fixed at 3; the reply reaches
        // Success as PERSONAL_DETAIL.
        personalDetailHttpModel.get(HttpRequest.URL_BASE + "app/userInfo?" + "userId=" +
                HttpManager.getInstance().getUserId() + "&type=3&token=" + HttpManager.getInstance().getToken(), PERSONAL_DETAIL, this);
    }

    @Override
    public void initEvent() {
        ivLeft.setOnClickListener(this);
        llHeadImg.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        photoUpload.setOnPictureSavedListener(new PhotoUpload.OnPictureSavedListener() {
            @Override
            public void onPictureSaved(File file) {
                // The local file is shown at once, before the upload finishes, so the view can
                // show a picture the server does not have yet.
                Glide.with(context)
                        .load(file)
                        .into(ivHeadImg);

                // The upload starts from the saved-picture callback, so each new picture gets its
                // own upload.
                photoUpload.uploadImageThread(file, new PhotoUpload.OnUploadListener() {
                    @Override
                    public void onUploaded(String url) {
                        // headImg is replaced only by a finished upload; the save sends whatever
                        // it holds at that moment.
                        headImg = url;
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left://返回
                finish();
                break;
            case R.id.ll_head_img://头像
                // Starts the picture flow through PhotoUpload, beginning with its permission
                // request.
                photoUpload.getPermission();
                break;
            case R.id.tv_operate://保存
                savePersonal();
                break;
        }
    }

    // 返回裁剪或选择后的图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to PhotoUpload with its request code, without filtering.
        photoUpload.onActivityResult(requestCode, resultCode, data);
    }

    //保存个人信息
    public void savePersonal() {
        String nickName = edtNickName.getText().toString().trim();
        if (StringUtil.isEmpty(nickName)) {
            showShortToast(R.string.edit_nickname);
            return;
        }
        // The email may stay empty (the builder then leaves it out); a filled one needs an "@".
        String email = edtEmail.getText().toString().trim();
        // Example: "a.b" shows the email toast, while "" and "x@y" pass; containing "@" is the
        // only format check.
        if (!StringUtil.isEmpty(email) && !email.contains("@")) {
            showShortToast(R.string.right_email);
            return;
        }

        // The values are copied to fields so that Success stores exactly what was sent, even if
        // the boxes change while the request is pending.
        userName = nickName;
        mail = email;
        String request = HttpRequest.postEditPersonal(headImg, nickName, email);
        editPersonalHttpModel.post(request, HttpRequest.URL_BASE + "app/updateInfo", EDIT_PERSONAL, this);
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
            case PERSONAL_DETAIL://用户信息
                // getData() returns the parsed reply, and its inner data object holds the profile
                // fields.
                EntityPersonal entityPersonal = personalDetailHttpModel.getData();
                if (!StringUtil.isEmpty(entityPersonal.getData().getUserHead())) {
                    // The loaded head counts as the head image, so saving keeps it unless a new
                    // picture is uploaded.
                    headImg = entityPersonal.getData().getUserHead();
                    // Guarded by isAlive() because the reply can arrive after the screen has
                    // started closing.
                    if (isAlive()) {
                        Glide.with(context).load(headImg).into(ivHeadImg);
                    }
                }
                // The name and email are filled in whether or not a head image came back.
                edtNickName.setText(entityPersonal.getData().getUserName());
                edtEmail.setText(entityPersonal.getData().getMail());
                break;
            case EDIT_PERSONAL:
                // The headImg stored here is the loaded URL, an uploaded URL, or null if neither
                // one set it.
                HttpManager.getInstance().saveUserName(userName);
                HttpManager.getInstance().saveMail(mail);
                HttpManager.getInstance().saveUserImg(headImg);
                // MyFragment listens for this action and redraws its header.
                Intent intent = new Intent("action_login_refresh");
                // Sent through the application context as a plain broadcast that carries only the
                // action.
                this.getActivity().getApplicationContext().sendBroadcast(intent);
                showShortToast(R.string.info_save_success);
                finish();
                break;
        }
    }
}
