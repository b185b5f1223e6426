/*
 * Wraps one HttpModel to page through a server list. refreshPost always asks for page 1, and
 * loadMorePost asks for one past the last page that loaded; both go through request. The page and
 * latest fields are shared by every request made on one instance, and page only moves when a reply
 * is accepted.
 */
package com.talratix.man.manager;

import android.content.Context;

import java.util.List;

import zuo.biao.library.interfaces.OnHttpCallBack;
import zuo.biao.library.interfaces.OnHttpPageCallBack;
import zuo.biao.library.model.EntityBase;

/**
 * 分页请求：refreshPost 读第一页，loadMorePost 读下一页，请求体由回调的 getRequestJsonStr(page,
 * size) 给出。一页不足 {@link #PAGE_SIZE} 条即为最后一页；
 * 有新请求发出后，旧请求迟到的成功回复不再交给回调；出错时回调的 CodeError / Error 也会收到。
 */
public class HttpPageModel<T extends EntityBase, I> {
    public static final int PAGE_SIZE = 10;

    private final HttpModel<T> httpModel;
    /**
     * Holds the last page number whose reply was accepted. Failures and null lists leave it
     * unchanged, so a failed load more is retried with the same page number.
     */
    private int page = 1;
    /**
     * Counts the requests sent. Each request keeps its own number in serial and compares it when a
     * success arrives.
     */
    private int latest;

    public HttpPageModel(Class<T> clazz, Context context) {
        this.httpModel = new HttpModel<>(clazz, context);
    }

    public void refreshPost(String url, OnHttpPageCallBack<T, I> callBack) {
        request(url, 1, callBack);
    }

    public void loadMorePost(String url, OnHttpPageCallBack<T, I> callBack) {
        request(url, page + 1, callBack);
    }

    private void request(String url, final int pageNo, final OnHttpPageCallBack<T, I> callBack) {
        // Example: a refresh gets serial 4, then a load more gets serial 5. If the refresh answers
        // late, 4 != 5 and its reply is dropped. CodeError and Error replies are not checked
        // against serial.
        final int serial = ++latest;
        httpModel.post(callBack.getRequestJsonStr(pageNo, PAGE_SIZE), url, pageNo, new OnHttpCallBack() {
            @Override
            public void Success(String url, int requestCode, EntityBase entityBase) {
                if (serial != latest) {
                    return;
                }
                List<I> list = callBack.getList(httpModel.getData());
                if (list == null) {
                    callBack.emptyPagingList();
                    return;
                }
                page = pageNo;
                if (pageNo == 1) {
                    callBack.refreshSuccessPagingList(list);
                } else if (!list.isEmpty()) {
                    callBack.loadMoreSuccessPagingList(list);
                }
                // Example: page 3 returns 7 items, so loadMoreSuccessPagingList runs and then
                // noMorePagingList. An empty later page triggers only noMorePagingList.
                if (list.size() < PAGE_SIZE) {
                    callBack.noMorePagingList();
                }
            }

            @Override
            public void CodeError(String url, int requestCode, EntityBase entityBase) {
                callBack.CodeError(url, OnHttpPageCallBack.PAGE_REQUEST, entityBase);
                failed(pageNo, callBack);
            }

            @Override
            public void Error(String url, int requestCode, Exception e) {
                callBack.Error(url, OnHttpPageCallBack.PAGE_REQUEST, e);
                failed(pageNo, callBack);
            }
        });
    }

    private void failed(int pageNo, OnHttpPageCallBack<T, I> callBack) {
        if (pageNo == 1) {
            callBack.refreshErrorPagingList();
        } else {
            callBack.loadMoreErrorPagingList();
        }
    }
}
