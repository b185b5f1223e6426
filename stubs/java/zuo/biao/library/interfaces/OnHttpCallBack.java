package zuo.biao.library.interfaces;

import zuo.biao.library.model.EntityBase;

/** Stand-in for ZBLibrary: the replies of one request, delivered on the main thread. */
public interface OnHttpCallBack {
    /** The server answered with its success code. */
    void Success(String url, int RequestCode, EntityBase entityBase);

    /** The server answered with an error code. */
    void CodeError(String url, int RequestCode, EntityBase entityBase);

    /** Transport or parse failure. */
    void Error(String url, int RequestCode, Exception e);
}
