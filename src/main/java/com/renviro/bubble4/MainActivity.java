/*
 * Hosts the cocos2d-x game: it loads the native game library, stores itself in the static thiz,
 * and sets up analytics sessions plus three ads, a bottom banner, a text interstitial and a video
 * interstitial. The static show, ready, post and dialog helpers hand their work to the UI thread
 * through thiz. Interstitial readiness lives in static flags that each ad listener updates. A
 * click on an interstitial is reported by posting a JSON event through AsyncHttpPost, tagged with
 * the scene given to the most recent show call.
 */
package com.renviro.bubble4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.engine.XEngine;
import com.engine.network.AsyncHttpPost;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {
    static {
        // The native library is loaded when the class is initialised, before onCreate runs.
        System.loadLibrary("game");
    }
    static final String TAG = "cocos2d";
	static final String FLURRY_ID = "YOUR_FLURRY_ID";    
	static final String ADMOB_BANNERID = "ca-app-pub-0000000000000000/1111111111";
    static final String ADMOB_CENTERID = "ca-app-pub-0000000000000000/2222222222";    
    static final String ADMOB_CENTERVIDEOID = "ca-app-pub-1111111111111111";
    
    /**
     * Set in onCreate; the static helpers and ad listeners use it to reach the UI thread.
     */
    public static MainActivity thiz=null;
    private static AdView adview = null;
    /**
     * Banner height in pixels, 0 until createBannerAD has measured it.
     */
    private static int adHeight = 0;
    private static InterstitialAd mTextInterstitial=null;
    /**
     * Set true when a text interstitial finishes loading and false when a load fails or the ad is
     * closed.
     */
    private static boolean mTextInterstitialReady = false;
    /**
     * Scene from the most recent showTextInterstitialAD call, sent in the click report.
     */
    private static String mTextInterstitialShowScene="";
    private static InterstitialAd mVideoInterstitial=null;
    private static boolean mVideoInterstitialReady = false;
    private static String mVideoInterstitialShowScene="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AsyncHttpPost hohopost = new AsyncHttpPost();

        super.onCreate(savedInstanceState);

        // The XEngine context and thiz are set before the ads are created, so the FileUtil and
        // NetUtil helpers and the listeners' runOnUiThread calls have what they need.
        XEngine.setContext(this);
        thiz = this;
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        createBannerAD(ADMOB_BANNERID);
        createTextInterstitialAD(ADMOB_CENTERID);
        // The video unit id is formed by appending a suffix to ADMOB_CENTERVIDEOID.
        createVideoInterstitialAD(ADMOB_CENTERVIDEOID + "/3333333333");
        // Runs on every launch but acts only once, guarded by a stored preference.
        addShortcut();
        
    }

    @Override
    protected void onStart() 
    {
        super.onStart();        
                
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_SESSION_KEY");
        
    }

    @Override
    protected void onPause() 
    {
      super.onPause();
     
    }
   
    @Override
    protected void onResume()
    {
      super.onResume();
      
      hideSystemUI(adview);      
                
    }

    @Override
    protected void onStop() 
    {
        super.onStop();
        // Ends the analytics session opened in onStart.
        FlurryAgent.onEndSession(this);
    }
    
    private void createBannerAD(String adid) 
    {
        adview = new AdView(this);
        adview.setAdSize(AdSize.SMART_BANNER);
        adview.setAdUnitId(adid);
        AdSize adsize = adview.getAdSize();
        // The smart banner height is measured for this screen and cached for getADHeight; the view
        // is then added hidden and loaded, so it appears only after showBannerAd(true).
        adHeight = adsize.getHeightInPixels(this);
        // The banner sits at the bottom centre over the game view.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addContentView(adview, layout);
        adview.setVisibility(View.GONE);

        hideSystemUI(adview);
        loadBannerAD();
    }

    private void createTextInterstitialAD(String adid)
    {
        mTextInterstitial = new InterstitialAd(this);
        mTextInterstitial.setAdUnitId(adid);
        // Loading sets the ready flag, and a failed load or a close clears it. A close at once
        // requests the next ad, but after a failed load nothing reloads until
        // loadTextInterstitialAD or loadAD is called again.
        mTextInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mTextInterstitialReady = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mTextInterstitialReady = false;
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                final String data =
                  "{\"appid\":\"00000\",\"version\":\"20161012\",\"event\":\"TextInterstitialClicked\",\"scene\":\""+mTextInterstitialShowScene+"\"}";
                // The report is posted from the UI thread, and -1 is passed through to
                // AsyncHttpPost unchanged.
                MainActivity.thiz.runOnUiThread(new Runnable() {
                    public void run() {
                        AsyncHttpPost hohopost = new AsyncHttpPost();
                        hohopost.execute("http://api2.stats.example/report", data, -1);
                    }
                });
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                mTextInterstitialReady = false;
                mTextInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });
        loadTextInterstitialAD();
    }

    private void createVideoInterstitialAD(String adid)
    {
        mVideoInterstitial = new InterstitialAd(this);
        mVideoInterstitial.setAdUnitId(adid);
        // Follows the same lifecycle as the text interstitial, with its own ready flag and scene,
        // and reports VideoInterstitialClicked.
        mVideoInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mVideoInterstitialReady = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mVideoInterstitialReady = false;
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                final String data =
                  "{\"appid\":\"00000\",\"version\":\"20161012\",\"event\":\"VideoInterstitialClicked\",\"scene\":\""+mVideoInterstitialShowScene+"\"}";
                MainActivity.thiz.runOnUiThread(new Runnable() {
                    public void run() {
                        AsyncHttpPost hohopost = new AsyncHttpPost();
                        hohopost.execute("http://api2.stats.example/report", data, -1);
                    }
                });
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                mVideoInterstitialReady = false;
                mVideoInterstitial.loadAd(new AdRequest.Builder().build());
            }
            });
        loadVideoInterstitialAD();
    }

    /**
     * Issues a new request for each of the three ads.
     */
    public void loadAD()
    {
        loadBannerAD();
        loadTextInterstitialAD();
        loadVideoInterstitialAD();
    }

    private void loadBannerAD() 
    {
        adview.loadAd(new AdRequest.Builder().build());
    }
    
    public void loadTextInterstitialAD()
    {
        mTextInterstitial.loadAd(new AdRequest.Builder().build());
    }

    public void loadVideoInterstitialAD()
    {
        mVideoInterstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        // Killing the process after destroy ends the native game and resets every static field, so
        // the next launch starts in a new process.
        android.os.Process.killProcess(android.os.Process.myPid());
        
    }

    @Override
    public void onBackPressed() 
    { 
        super.onBackPressed(); 
    } 
    
    private static void showBannerAd(final boolean show) 
    {
        // Calls made while thiz is null are ignored; the visibility change runs on the UI thread
        // because views may only be changed there.
        if (MainActivity.thiz != null) 
        {
            MainActivity.thiz.runOnUiThread(new Runnable(){
                public void run() 
                {
                    if(show)
                    {
                        adview.setVisibility(View.VISIBLE);                        
                    }
                    else
                    {
                        adview.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private static void showTextInterstitialAD(final String scene)
    {
        // The scene is stored before the load check, so it is replaced even when no ad ends up
        // shown.
        mTextInterstitialShowScene = scene;
        if (MainActivity.thiz != null)
        {
            MainActivity.thiz.runOnUiThread(new Runnable(){
                public void run()
                {
                    // When no ad is loaded at show time the call does nothing and requests no new
                    // load.
                    if (mTextInterstitial.isLoaded()) {
                        mTextInterstitial.show();
                    }
                }
            });
        }
    }

    private static void showVideoInterstitialAD(final String scene)
    {
        mVideoInterstitialShowScene = scene;
        if (MainActivity.thiz != null)
        {
            MainActivity.thiz.runOnUiThread(new Runnable(){
                public void run()
                {
                    if (mVideoInterstitial.isLoaded()) {
                        mVideoInterstitial.show();
                    }
                }
            });
        }
    }

    private static boolean isTextInterstitialADReady()
    {
        // Returns the flag kept by the listener rather than asking the ad itself.
        return mTextInterstitialReady;
    }

    private static boolean isVideoInterstitialADReady()
    {
        return mVideoInterstitialReady;
    }

   
    private static void showExitDialog2() 
    {
        if (MainActivity.thiz != null) 
        {
            // Passes an empty first argument and the quit prompt; nothing happens while thiz is
            // null.
            MainActivity.thiz.showExitDialog("", "Quit Game?");						
        }
    }
    
    private static String getUUID()
    {    	
    	// Produces a new random UUID on every call, so the value is not stable across calls.
    	return UUID.randomUUID().toString();
    }
    
    private void addShortcut()
    {
        if(getSharedPreferences("app.xml", Context.MODE_PRIVATE).getBoolean("shortcut", false))
        {
            return;
        }
        // The flag is committed before the broadcast is sent, so if the launcher ignores the
        // broadcast the shortcut is never requested again.
        getSharedPreferences("app.xml", Context.MODE_PRIVATE).edit().putBoolean("shortcut", true).commit();

        
        Context context = getApplicationContext();
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        //把快捷方式的名称传进去
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        intent.putExtra("duplicate", false);// 表示是否允许重复创建快捷方式,false不允许
        Intent intent2 = new Intent(Intent.ACTION_MAIN);
        // The shortcut opens this activity through an ACTION_MAIN intent bound to MainActivity.
        intent2.setClass(context, MainActivity.class);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent2);
        //把快捷方式的图标传进去   
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(MainActivity.this,
       R.drawable.icon);
       intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
       //发送通知
       context.sendBroadcast(intent);        
    }

	private static int getADHeight() 
	{
        return adHeight;
	}
	
    private static void postData(final String url, final String data) 
    {
          // This helper reads thiz without a null check, so it needs onCreate to have run first.
          thiz.runOnUiThread(new Runnable(){
              public void run() 
              {
                  AsyncHttpPost hohopost = new AsyncHttpPost();
                  hohopost.execute(url, data, -1);
              }
          });
    }
    
    private static boolean renameFile(String srcpath, String newpath)
    {
        boolean ret = false;
        
        // Returns false when srcpath does not exist or the rename fails.
        File from = new File(srcpath);
        File to = new File(newpath);
        if (from.exists())
        {
            ret = from.renameTo(to);
        }
        
        return ret;
    }
    
    
    
}
