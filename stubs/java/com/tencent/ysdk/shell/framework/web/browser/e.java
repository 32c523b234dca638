// Stand-in for Tencent YSDK's in-app browser (a sign-in SDK, not rebuilt): a Dialog on the Activity
// holding a WebView, width x height dp when both are above 0, else full size.
package com.tencent.ysdk.shell.framework.web.browser;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class e extends Dialog {

    public interface b {
    }

    public final WebView webView;
    public HashMap extras;
    public b listener;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    e(Activity activity, int widthDp, int heightDp) {
        super(activity);
        if (widthDp > 0 && heightDp > 0) {
            b(a.a.a.a.b.g.a_2.a(activity, widthDp), a.a.a.a.b.g.a_2.a(activity, heightDp));
        }
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
    }

    public void b(int widthPx, int heightPx) {
        width = widthPx;
        height = heightPx;
    }

    /** Loads the url with params added to its query, and shows the browser. */
    public void a(String url, HashMap params, HashMap extras) {
        this.extras = extras;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry param = (Map.Entry) entry;
                builder.appendQueryParameter(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
            }
        }
        webView.loadUrl(builder.build().toString());
        show();
        getWindow().setLayout(width, height);
    }

    public void a(b listener) {
        this.listener = listener;
    }
}
