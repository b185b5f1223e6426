package zuo.biao.library.interfaces;

import java.util.List;

/**
 * Stand-in for ZBLibrary: what a paged list screen supplies to, and hears from, its page model.
 * Error replies also reach its CodeError / Error (request code {@code PAGE_REQUEST}).
 */
public interface OnHttpPageCallBack<T, I> extends OnHttpCallBack {
    int PAGE_REQUEST = -1;

    String getRequestJsonStr(int page, int pageSize);

    List<I> getList(T data);

    /** First page arrived (it may be empty). */
    void refreshSuccessPagingList(List<I> list);

    /** A further page arrived. */
    void loadMoreSuccessPagingList(List<I> list);

    /** The last page has been read. */
    void noMorePagingList();

    /** The reply held no list at all. */
    void emptyPagingList();

    void refreshErrorPagingList();

    void loadMoreErrorPagingList();
}
