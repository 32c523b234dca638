/*
 * Opens a link given as a URL string. The general a overload checks the scheme: it hands "tmast"
 * links to the system as a view intent and shows any scheme containing "http" in a browser object
 * returned by f.a. The browser size comes from orientation-specific query parameters of the URL,
 * falling back to extras entries when either size is zero, and optional pixel sizes come from
 * further query parameters. The shorter overloads fill in null for params, extras and listener in
 * turn. When no activity takes the view intent, a toast and a fallback view intent to a fixed page
 * follow.
 */
package com.tencent.ysdk.shell.framework.o.c;

import a.a.a.a.b.b.c;
import a.a.a.a.b.e.d;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.web.browser.e;
import com.tencent.ysdk.shell.framework.web.browser.f;

import java.util.HashMap;

public class a_2 {

    /**
     * Shows a long toast, then opens a fixed page with a view intent. FLAG_ACTIVITY_NEW_TASK lets
     * this start from a non-activity context. Any exception, for example when no app can open the
     * page, is passed to d.c with its message and goes no further.
     */
    private static void showInstallYybToast(Context context) {
        try {
            String message = "请下载应用宝后重试";
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://app.qq.com/#id=detail&appid=1101070898"));
            context.startActivity(intent);

        } catch (Exception e) {
            d.c("YSDK", "showInstallYybToast exception= " + e.getMessage());
        }
    }

    /**
     * Any exception from startActivity, such as ActivityNotFoundException when no app handles the
     * scheme, leads to the fallback toast and intent.
     */
    public static void a(Context context, String uri) {
        Uri myUri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            showInstallYybToast(context);
        }
    }

    /**
     * 跳转
     *
     * @param context
     * @param link    跳转链接
     * @param type
     */
    public static void a(Context context, String link, int type) {
        a(context, link, null, type);
    }

    /**
     * 跳转
     *  @param context
     * @param link    跳转链接
     * @param params  参数
     * @param type
     */
    public static void a(Context context, String link, HashMap params, int type) {
        a(context, link, params, type, null);
    }

    /**
     * 跳转
     * @param context
     * @param link       跳转链接
     * @param params     参数
     * @param type
     * @param extras     其它扩展参数
     */
    public static void a(Context context, String link, HashMap params, int type, HashMap extras) {
        a(context, link, params, type, extras, null);
    }

    /**
     * 通用的跳转
     *
     * @param context
     * @param url
     * @param params  参数
     * @param type
     * @param extras  其它扩展参数
     * @param listener
     */
    public static void a(Context context, String url, HashMap params, int type, HashMap extras, e.b listener) {
        // A URL without a scheme gives a null scheme, and the resulting exception is caught below,
        // so the jump does nothing. Schemes that are neither "tmast" nor contain "http" also do
        // nothing, while "https" matches through contains.
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme.equals("tmast")) {
                a(context, url);
            } else if (scheme.contains("http")) {
                //WebView 显示大小初始化
                Context applicationContext = com.tencent.ysdk.shell.framework.d.m().g();
                int[] sizes = getWebViewSize(applicationContext, uri);
                // A zero in either dimension takes both from extras. For example,
                // portrait_width=300 without portrait_height gives a height of 0 and switches to
                // the extras pair.
                if (sizes[0] == 0 || sizes[1] == 0) {
                    sizes = getWebViewSizeFromExtras(applicationContext, extras);
                }
                d.a("YSDK", "commonJump");
                e browser = f.a(type, com.tencent.ysdk.shell.framework.d.m().p(), sizes[0], sizes[1]);

                //WebView 像素显示大小初始化
                int[] pixelSizes = getWebViewPixelSize(applicationContext, uri);
                // Pixel sizes apply only when both are positive; a single pixel dimension is
                // ignored.
                if (pixelSizes[0] > 0 && pixelSizes[1] > 0) {
                    browser.b(pixelSizes[0], pixelSizes[1]);
                }
                browser.a(url, params, extras);
                if (listener != null) {
                    browser.a(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads width_pixel and height_pixel with a portrait_ or landscape_ prefix chosen by the
     * current orientation, parses each non-empty value as a float and passes it with the context
     * to a_2.a. A parse error stops the method, so a bad width leaves both at 0, while a bad
     * height keeps the width already set.
     */
    private static int[] getWebViewPixelSize(Context applicationContext, Uri uri) {
        int width = 0, height = 0;
        try {
            String webWidthStr = "";
            String webHeightStr = "";
            String orientation;
            if (applicationContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = "portrait_";
                webWidthStr = uri.getQueryParameter(orientation + "width_pixel");
                webHeightStr = uri.getQueryParameter(orientation + "height_pixel");
            } else {
                orientation = "landscape_";
                webWidthStr = uri.getQueryParameter(orientation + "width_pixel");
                webHeightStr = uri.getQueryParameter(orientation + "height_pixel");
            }

            if (!TextUtils.isEmpty(webWidthStr)) {
                width = a.a.a.a.b.g.a_2.a(applicationContext, Float.parseFloat(webWidthStr));
            }

            if (!TextUtils.isEmpty(webHeightStr)) {
                height = a.a.a.a.b.g.a_2.a(applicationContext, Float.parseFloat(webHeightStr));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new int[]{width,height};
    }

    /**
     * Orientation here comes from c.l rather than from the resource configuration used by the URL
     * lookups. Both keys of the orientation's pair must be present, or both sizes are 0. A value
     * that is not a String or not numeric throws out of this method, and the caller's catch then
     * ends the jump.
     */
    private static int[] getWebViewSizeFromExtras(Context applicationContext, HashMap extras) {
        String[] sizes = new String[0];
        int width = 0;
        int height = 0;
        if (extras != null) {
            if (c.l(applicationContext) == Configuration.ORIENTATION_PORTRAIT) {
                sizes = extras.containsKey("webview_portrait_width") && extras.containsKey("webview_portrait_height") ? new String[]{(String) extras.get(
                        "webview_portrait_width"), (String) extras.get("webview_portrait_height")} : new
                        String[]{"", ""};
            } else {
                sizes = extras.containsKey("webview_landscape_width") && extras.containsKey("webview_landscape_height") ? new String[]{(String) extras.get(
                        "webview_landscape_width"), (String) extras.get("webview_landscape_height")} : new
                        String[]{"", ""};
            }

            width = (TextUtils.isEmpty(sizes[0])) ? 0 : Integer.parseInt(sizes[0]);
            height = (TextUtils.isEmpty(sizes[1])) ? 0 : Integer.parseInt(sizes[1]);
        }

        return new int[]{width, height};
    }

    /**
     * Parses integer width and height query parameters with a portrait_ or landscape_ prefix
     * chosen by the current orientation. The catch assigns height because it has no initial value
     * and must be definitely assigned before the return. For example, width=abc gives {0,0}, and
     * width=320 with height=abc gives {320,0}.
     */
    private static int[] getWebViewSize(Context applicationContext, Uri uri) {
        int height;
        String webWidthStr = "";
        int width = 0;
        String webHeightStr = "";
        try {
            String orientation;
            if (applicationContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = "portrait_";
                webWidthStr = uri.getQueryParameter(orientation + "width");
                webHeightStr = uri.getQueryParameter(orientation + "height");
            } else {
                orientation = "landscape_";
                webWidthStr = uri.getQueryParameter(orientation + "width");
                webHeightStr = uri.getQueryParameter(orientation + "height");
            }

            width = (TextUtils.isEmpty(webWidthStr)) ? 0 : Integer.parseInt(webWidthStr);
            height = (TextUtils.isEmpty(webHeightStr)) ? 0 : Integer.parseInt(webHeightStr);
        } catch (Exception e) {
            e.printStackTrace();
            height = 0;
        }
        return new int[]{width, height};
    }


}
