/*
 * Runs the launch flow for a user who has already given consent. onCreate reads the shared consent
 * flag, and only when it is true does getAdConfig post a form to a config endpoint. formatRespData
 * parses the reply into the static configData, which then drives ad SDK setup and a splash-ad load
 * on the UI thread. The ad listener callbacks decide the exit: a load timeout, a no-ad error, a
 * load with no ready ad, and dismissal of the shown ad all call goToMainApp, which passes config
 * values on to AppActivity. Each ad impression also posts a JSON report to a stats endpoint.
 */
package com.obnolia.xchg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.ATSplashSkipAdListener;
import com.anythink.splashad.api.ATSplashSkipInfo;
import com.obnolia.xchg.entities.ConfigInfoData;
import com.obnolia.xchg.utils.SpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class SplashActivity extends Activity implements ATSplashAdListener {

    ATSplashAd splashAd;
    private FrameLayout frameLayout;

    private static String TAG="SlashActivity-=-=-";
    private static String FileName="AppData";
    private SpUtil sp;

    private static String privacyUrl = "https://cocos.site.example/privacy/tc.html";
    private String appid;
    private String appkey;

    //获取云控参数
    private static String infoDataParamKey = "uvChannel";
    private static String infoDataParamValue = "100";
    private static String infoDataUrl = "https://plat.service.example/config/info";


    /**
     * Static, so getConfigInfoData can hand the last parsed config to other classes; it stays null
     * until the first config response arrives, and a later response replaces it.
     */
    private static ConfigInfoData configData;
    /**
     * Holds the raw config body, or an exception message after a failed report; it is written from
     * the network thread and from runnables posted to the UI thread.
     */
    private String respData = "";


    /**
     * Indexed by getNetworkFirmId in onAdShow. Any id other than 0 or 1 throws inside that
     * method's try, the rest of the JSON is skipped and the report is posted with an empty body.
     */
    public String[] adinfo = {"", ""};


    /**
     * Returns null if no config response has arrived in this process yet.
     */
    public static ConfigInfoData getConfigInfoData(){
        return configData;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"onCreate: ----------------");

        setContentView(R.layout.splash_ad_show);

        frameLayout = findViewById(R.id.splash_ad_container_k);

        sp = new SpUtil(this, FileName);

        // This is the key and file that PrivacyActivity writes; when the flag is false, onCreate
        // does nothing beyond showing the layout.
        boolean privacyAccepted = sp.getBoolean("isApply",false);
        if (privacyAccepted) {
            // 如果用户已经同意协议,获取配置后进入应用
            getAdConfig();
        }



    }

    /**
     * 初始化数据
     * @param appid
     * @param appkey
     */
    private void initATSDK(String appid,String appkey){

        Log.i(TAG, "initATSDK: ====appid====="+appid);
        // Called on the UI thread with the app id and key parsed from the server response, just
        // before loadSplashAD creates the ad.
        ATSDK.init(getApplicationContext(), appid, appkey);
        ATSDK.start();
        ATSDK.setNetworkLogDebug(true);
        ATSDK.setLocalStrategyAssetPath(this, "localStrategy");

    }

    private void loadSplashAD(String placementId){
        Log.i(TAG, "loadSplashAD: ================="+placementId);
        // This activity is the listener, so the ATSplashAdListener callbacks below decide what
        // follows; 15000 is the timeout passed for the load.
        splashAd = new ATSplashAd(this, placementId, this, 15000);
        splashAd.loadAd();
    }

    private void getAdConfig(){

        Log.i(TAG, "getAdConfig: ----------------1");

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .build();

        // The same channel key and value go both into the form body and into a request header.
        FormBody formBody = new FormBody.Builder().
                add(infoDataParamKey,infoDataParamValue).
                build();

        Request request = new Request.Builder().url(infoDataUrl).
                header(infoDataParamKey,infoDataParamValue).
                post(formBody).
                build();

        Log.i(TAG, "getAdConfig: ----------------2"+request);

        // OkHttp runs these callbacks on its worker thread, not the main thread. Any HTTP status is
        // treated as a response: the splash ad then starts on the UI thread with the config's
        // values. A failure goes straight to the app.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "onFailure: call==="+call+"\nexception==="+e.getMessage());
                goToMainApp();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole body and closes it, so the body can be consumed
                // only once.
                respData = response.body().string();
                configData = formatRespData(respData);
                // Setup and load share one runnable, so the SDK is always initialised before the
                // splash ad is created with this response's placement id.
                runOnUiThread(() -> {
                    initATSDK(configData.ta_ku_app_id, configData.ta_ku_app_key);
                    loadSplashAD(configData.ta_ku_splash_placement_id);
                });
            }
        });

    }

    /**
     * Expects a body whose "data" member holds the three fields, either as a JSON string or as a
     * nested object; getString returns the object's text, which is then parsed again. A parse
     * error or a missing key stops at that point. Fields set before it keep their values and the
     * rest stay at their defaults. An object is always returned, never null.
     */
    private ConfigInfoData formatRespData(String respData) {
        Log.i(TAG, "formatRespData: ----------------"+"respData");
        ConfigInfoData configInfoData = new ConfigInfoData();
        try {
            JSONObject jsonObject = new JSONObject(respData);
            String data = jsonObject.getString("data");

            Log.i(TAG, "formatRespData: data received");

            jsonObject = new JSONObject(data);
            configInfoData.ta_ku_app_id = jsonObject.getString("ta_ku_app_id");
            configInfoData.ta_ku_app_key = jsonObject.getString("ta_ku_app_key");
            // The placement id comes from a key whose name differs from the field it fills.
            configInfoData.ta_ku_splash_placement_id = jsonObject.getString("ta_ku_spread_its_tail");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return configInfoData;
    }

    private ATShowConfig getATShowConfig() {
        // The scenario id and custom extension are fixed strings sent with each show call.
        ATShowConfig.Builder b = new ATShowConfig.Builder();
        b.scenarioId("splash_ad_show_1");
        String customExt = "splash_ad_show_custom_ext";
        b.showCustomExt(customExt);
        return b.build();
    }

    private void showAdWithCustomSkipView() {
        // Sets up a 5 s countdown: the label starts at "5s | Skip", the skip info gets 5000 ms in
        // total with a 1000 ms tick, and each tick rewrites the label in whole seconds. For
        // example, a shadowCountdown of 3400 shows "3s | Skip".
        int showTime_s = 5;
        final TextView skipView = findViewById(R.id.splash_ad_skip);
        skipView.setText(showTime_s + "s | Skip");
        splashAd.show(this, frameLayout, new ATSplashSkipInfo(skipView, showTime_s * 1000L, 1000L, new ATSplashSkipAdListener() {

            //countdown callback
            @Override
            public void onAdTick(long countdown, long shadowCountdown) {
                skipView.setText((shadowCountdown / 1000) + "s | Skip");
            }

            @Override
            public void isSupportCustomSkipView(boolean isSupportCustom){
                Log.i(TAG, "isSupportCustomSkipView: " + isSupportCustom);
                // The skip view is made visible only when the ad reports support for a custom skip
                // view; otherwise it keeps its layout visibility.
                if (isSupportCustom) {
                    skipView.setVisibility(View.VISIBLE);
                }
            }
        }), getATShowConfig());
    }

    /**
     * Every exit from this screen ends here; finish removes the splash from the back stack once
     * AppActivity is started.
     */
    private void goToMainApp() {
        Intent intent=new Intent(SplashActivity.this, AppActivity.class);
        // 配置获取失败时不带参数进入应用
        if (configData != null) {
            intent.putExtra("appId",configData.ta_ku_app_id);
            intent.putExtra("appKey",configData.ta_ku_app_key);
            intent.putExtra("Wxcode",configData.ta_ku_app_key);
        }
        startActivity(intent);
        finish();
    }

    private void postJson(){

        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON,"");

        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .post(requestBody)
                .url(infoDataUrl)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(()->{
                    respData = e.getMessage();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //body只能访问一次
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            textView.setText(response.body().string());
                            respData = response.body().string();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });

            }
        });
    }

    private TextView textView;

    @Override
    public void onAdLoaded(boolean isTimeout) {
        Log.i(TAG, "onAdLoaded" + isTimeout);

        // The ad is shown only if isAdReady confirms it, whatever isTimeout says; otherwise the
        // user goes on without waiting.
        if (!splashAd.isAdReady()) {
            goToMainApp();
            return;
        }

        showAdWithCustomSkipView();
    }

    @Override
    public void onAdLoadTimeout() {
        Log.i(TAG, "load ad time out");
        Toast.makeText(this, "开屏广告加载超时", Toast.LENGTH_SHORT).show();
        goToMainApp();
    }

    @Override
    public void onNoAdError(AdError adError) {
        Log.i(TAG, "onNoAdError: "+adError);
        Toast.makeText(this, "开屏广告加载错误", Toast.LENGTH_SHORT).show();
        goToMainApp();
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
        Log.i(TAG, "onAdShow: "+entity);
        String report = "";
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("arsChannel",adinfo[entity.getNetworkFirmId()]);
            jsonObject.put("arsMediationRit",entity.getNetworkPlacementId());
            jsonObject.put("arsPosition",0);
            jsonObject.put("arsPositionCode",0);
            jsonObject.put("arsPrimeRit",entity.getNetworkPlacementId());
            jsonObject.put("arsRealityMoney",entity.getPublisherRevenue());
            jsonObject.put("arsShowId",entity.getShowId());
            jsonObject.put("sign","");
            jsonObject.put("uvChannel",entity);
            report = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON,report);

        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .post(requestBody)
                .url("https://plat.service.example/secondary/add")
                .build();
        // The report reply is only closed, which releases the connection; its content is never
        // read.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(()->{
                    respData = e.getMessage();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    @Override
    public void onAdClick(ATAdInfo entity) {
        Log.i(TAG, "onAdClick: "+entity);
    }

    @Override
    public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
        Log.i(TAG, "onAdDismiss: "+entity);
        Log.i(TAG, "onAdDismiss: "+splashAdExtraInfo);
        goToMainApp();
    }
}
