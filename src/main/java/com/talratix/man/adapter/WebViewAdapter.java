/*
 * Shows an HTML fragment in a single WebView row of a DelegateAdapter layout. The holder built in
 * onCreateViewHolder is kept, and updataData wraps the fragment in a full page with getHtmlData
 * and loads it into that holder's WebView; binding itself does nothing. Links tapped inside the
 * page open in the same WebView.
 */
package com.talratix.man.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.talratix.man.R;
import com.talratix.man.utils.WebSet;

public class WebViewAdapter extends DelegateAdapter.Adapter<WebViewAdapter.ViewHolder> {
    private Context context;
    private OnItemClick mOnItemClick;
    /**
     * The last holder created; updataData loads content only once this is set.
     */
    private ViewHolder mViewHolder;

    public interface OnItemClick{

    }

    public void setOnItemClick(OnItemClick v){
        mOnItemClick = v;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        singleLayoutHelper.setMargin(0,0,0,0);
        return singleLayoutHelper;
    }

    public WebViewAdapter(Context context) {
        this.context = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        WebView wvDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            wvDetail = (WebView)view.findViewById(R.id.wv_details);
            wvDetail.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps navigation inside this WebView
                    // instead of handing it to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
            wvDetail.setWebChromeClient(new WebChromeClient());
            WebSettings ws = wvDetail.getSettings();
            // Fixes the text zoom at normal before the shared settings from WebSet are applied.
            ws.setTextSize(WebSettings.TextSize.NORMAL);
            WebSet.webSetting(ws);
        }
    };

    @Override
    public WebViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.xx_detail_webview, parent, false)
        );
        return mViewHolder;
    }

    private  String getHtmlData(String bodyHTML) {
        // The viewport meta fits the page to the device width without user zoom, and the styles
        // centre text, set a 150% line height and cap images and videos at the container width so
        // wide media does not overflow.
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style type=\"text/css\"> body { text-align:center;line-height:150%} </style> \n" +
                "<style>img{max-width: 100%;max-height:auto;}</style>\n" +
                "<style>video{display: block;max-width:100%;\n" +
                "       margin-top:0px; margin-bottom:10px;}</style>" +
                "<style type=\"text/css\"> \n" +
                "</style> \n" +
                "</head>";
        // A null bodyHTML becomes the text null here, because Java string concatenation turns null
        // into "null".
        String htmlStr = "<html>" + head + "<body>" + bodyHTML + "</body></html>";
        return htmlStr;
    }

    public void updataData(String data){
        if(mViewHolder != null){
            // With a null base URL, relative links and images in the fragment have nothing to
            // resolve against; calls made before the holder exists are ignored.
            mViewHolder.wvDetail.loadDataWithBaseURL(null, getHtmlData(data), "text/html", "utf-8", null);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

    }

    @Override
    public int getItemCount() {
        // The adapter always reports one row.
        return 1;
    }
}
