/*
 * Gates the app on a stored consent flag. onCreate reads the "isApply" boolean from the "AppData"
 * preferences through SpUtil, then either forwards to AppActivity at once or shows the consent
 * layout and wires it up in init. Accepting writes the flag as true, so later launches skip this
 * page, while declining ends the process. The consent text is a web page loaded into the screen's
 * WebView.
 */
package com.obnolia.xchg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.obnolia.xchg.utils.SpUtil;

/**
 * Privacy consent screen. Shown until the user accepts; later launches keep that consent and go
 * straight to AppActivity.
 */
public class PrivacyActivity extends Activity {

    private static String FileName="AppData";
    private static String privacyUrl = "https://plat.service.example/setup/app/app.html";


    private WebView webView;
    private Button btnAccept;
    private Button btnDecline;

    private String TAG="=====FirstActivity=====";

    private SpUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp= new SpUtil(this,FileName);

        // Runs before the consent check, so this class name is registered on both the consent path
        // and the skip path.
        YSDKApi.setMainActivity("com.obnolia.xchg.PrivacyActivity");


        // 检查用户是否已经同意协议
        boolean privacyAccepted = sp.getBoolean("isApply",false);
        if (!privacyAccepted) {
            // 如果用户尚未同意协议,显示协议界面
            sp.putBoolean("isApply",false);
            setContentView(R.layout.privacy_page);
            init();
        } else {
            startActivity(new Intent(this, AppActivity.class));
            // finish removes this screen from the back stack, so Back from AppActivity does not
            // return here.
            finish();
        }
    }

    private void init(){
        btnAccept = findViewById(R.id.btn_accept);
        btnDecline = findViewById(R.id.btn_decline);

        webView=findViewById(R.id.webview_privacy);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // SplashActivity reads the same key from the same file to decide whether to fetch
                // its config, so the flag is written before leaving.
                sp.putBoolean("isApply",true);
                Toast.makeText(getApplicationContext(), "同意", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(PrivacyActivity.this, AppActivity.class);
                startActivity(intent);

                finish();
            }
        });


        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process, not just this activity; the flag stays false, so the
                // next launch shows this page again.
                System.exit(0);
            }
        });

        webView.loadUrl(privacyUrl);
        // Returning true after loading the URL in the same view keeps followed links inside this
        // WebView instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

}
