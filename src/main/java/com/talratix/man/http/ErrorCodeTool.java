/*
 * Turns a failed reply into user-facing text: code 401 also wipes the stored token through
 * HttpManager, a null or empty msg gives a generic text carrying the code, and any other reply
 * returns the server's msg.
 */
package com.talratix.man.http;

import com.talratix.man.manager.HttpManager;

import zuo.biao.library.interfaces.IErrorCodeTool;
import zuo.biao.library.model.EntityBase;

/**
 * 服务器错误码处理：401 表示登录已失效，清除本地 token 并提示重新登录；其它错误码显示服务器返回的信息。
 */
public class ErrorCodeTool implements IErrorCodeTool {
    public static final int TOKEN_INVALID = 401;

    private static final ErrorCodeTool INSTANCE = new ErrorCodeTool();

    public static ErrorCodeTool getInstance() {
        return INSTANCE;
    }

    @Override
    public String getErrorMessage(EntityBase entity) {
        // Checked before msg, so a 401 clears the session even when the server sent its own text.
        if (entity.getCode() == TOKEN_INVALID) {
            // An empty string matches the default HttpManager gives a missing key, so getToken
            // afterwards reads as if no one had logged in.
            HttpManager.getInstance().saveToken("");
            return "登录已失效，请重新登录";
        }
        if (entity.getMsg() == null || entity.getMsg().isEmpty()) {
            return "请求失败（" + entity.getCode() + "）";
        }
        return entity.getMsg();
    }
}
