/*
 * Shows a product's middle detail section as a single vlayout item: five text fields above a
 * WebView holding HTML body content. Callers can push values with updataMessage and updataData at
 * any time. The values are kept in fields and written to the cached holder at once if it exists;
 * otherwise onBindViewHolder applies them when the holder is bound. The HTML fragment is wrapped
 * in a full page by getHtmlData before loading, and links tapped in the page open in the same
 * WebView.
 */
package com.talratix.man.adapter.home.home_product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.utils.WebSet;

import zuo.biao.library.util.StringUtil;

/*
 *  商品中间部分详情 Adapter
 */
public class ProductMiddleDetailAdapter extends DelegateAdapter.Adapter<ProductMiddleDetailAdapter.ViewHolder> {

    private Context context;

    /**
     * A SingleLayoutHelper lays out this adapter's one item as a single block in the combined
     * list.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMargin(0, 0, 0, 0);
        return new SingleLayoutHelper();
    }

    public ProductMiddleDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The only holder is cached so the update methods can write to it directly; binding
        // re-applies the stored data.
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.product_detail_middle, parent, false));
        return mViewHolder;
    }

    /**
     * Stays null until onCreateViewHolder runs; the update methods test it to choose between only
     * storing values and also writing them to the views.
     */
    private ViewHolder mViewHolder;

    /**
     * Values passed before the holder exists are stored and shown when it is bound. A null
     * argument leaves that field's current text as it is.
     */
    public void updataMessage(String pattern, String brand, String creator, String certificate, String user) {
        if (pattern != null) {
            mPattern = pattern;
        }
        if (brand != null) {
            mBrand = brand;
        }
        if (creator != null) {
            mCreator = creator;
        }
        if (certificate != null) {
            mCertificate = certificate;
        }
        if (user != null) {
            mUser = user;
        }
        if (mViewHolder != null) {
            bindMessage(mViewHolder);
        }
    }

    /**
     * Each field holds the latest non-null value given for its text view; null means nothing has
     * been given yet.
     */
    private String mPattern, mBrand, mCreator, mCertificate, mUser;

    /**
     * Writes only the fields that are set. Fields are never reset to null, so once a view has been
     * given text, this adapter never blanks it again.
     */
    private void bindMessage(ViewHolder holder) {
        if (mPattern != null) {
            holder.tvPattern.setText(mPattern);
        }
        if (mBrand != null) {
            holder.tvBrand.setText(mBrand);
        }
        if (mCreator != null) {
            holder.tvCreator.setText(mCreator);
        }
        if (mCertificate != null) {
            holder.tvCertificate.setText(mCertificate);
        }
        if (mUser != null) {
            holder.tvUser.setText(mUser);
        }
    }

    /**
     * 根据参数获得html数据
     */
    private String getHtmlData(String bodyHTML) {
        // The viewport of device-width with user-scalable=no turns off pinch zoom, and img
        // max-width 100% scales wide images down to the WebView's width. Video is shown as a block
        // with a 10px bottom margin.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style type=\"text/css\"> "
                + "body { text-align:center;line-height:150%}"
                + " </style> \n"
                + "<style>img{max-width: 100%;max-height:auto;}</style>\n"
                + "<style>video{display: block;max-width:100%;\n"
                + "       margin-top:0px; margin-bottom:10px;}</style><style type=\"text/css\"> \n" + "</style> \n" + "</head>";
        // For example, bodyHTML "<p>x</p>" gives
        // "<html><head>...</head><body><p>x</p></body></html>"; the fragment is inserted as it is,
        // without escaping.
        String htmlStr = "<html>" + head + "<body>" + bodyHTML + "</body></html>";
        return htmlStr;
    }


    /**
     * Empty or null content is ignored, so the last loaded page stays visible. Content given
     * before the holder exists is stored and loaded when it is bound.
     */
    public void updataData(String data){
        if(!StringUtil.isEmpty(data)){
            mData = data;
            // Clearing the marker makes bindData reload even a holder that already shows the
            // previous content.
            mDataHolder = null;
            if(mViewHolder!=null){
                bindData(mViewHolder);
            }
        }
    }

    private String mData;
    // The holder whose WebView has already loaded mData, so a rebind does not reload the page.
    private ViewHolder mDataHolder;

    private void bindData(ViewHolder holder) {
        if (mData != null && holder != mDataHolder) {
            // The base URL is null, so relative links in the content have no page address to
            // resolve against. The string is loaded as text/html in utf-8.
            holder.wvDetail.loadDataWithBaseURL(null, getHtmlData(mData), "text/html", "utf-8", null);
            mDataHolder = holder;
        }
    }

    /**
     * Applies the stored content, so updates made before the holder existed are shown.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindMessage(holder);
        bindData(holder);
    }

    @Override
    public int getItemCount() {
        // Always one item, the whole section.
        return 1;
    }

    /**
     * Looks up the views once and sets up the WebView for the holder's lifetime.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tvPattern;
        TextView tvBrand;
        TextView tvCreator;
        TextView tvCertificate;
        TextView tvUser;

        WebView wvDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            tvPattern = (TextView) itemView.findViewById(R.id.tv_pattern);
            tvBrand = (TextView) itemView.findViewById(R.id.tv_brand);
            tvCreator = (TextView) itemView.findViewById(R.id.tv_creator);
            tvCertificate = (TextView) itemView.findViewById(R.id.tv_certificate);
            tvUser = (TextView) itemView.findViewById(R.id.tv_user);

            wvDetail = (WebView) view.findViewById(R.id.wv_details);
            wvDetail.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loads the tapped URL in this same WebView and returns true to mark it
                    // handled, so navigation stays inside the view rather than going to another
                    // app.
                    view.loadUrl(url);
                    return true;
                }
            });
            wvDetail.setWebChromeClient(new WebChromeClient());
            WebSettings ws = wvDetail.getSettings();
            // Fixes text zoom at the normal size, then passes the same settings object to
            // WebSet.webSetting.
            ws.setTextSize(WebSettings.TextSize.NORMAL);
            WebSet.webSetting(ws);
        }

    }


}
