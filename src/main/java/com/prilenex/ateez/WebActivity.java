/*
 * Shows a URL passed in intent extras inside a WebView, using one of two layouts chosen by the
 * boolean "PageType" extra. The full layout adds back, forward and share buttons driven by the
 * WebView's history; the plain layout shows the "Title" extra. onCreate reads the extras, inflates
 * the layout, wires the buttons and then configures and loads the WebView. The click handlers read
 * webView only when clicked, so wiring them first works.
 */
package com.prilenex.ateez;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilenex.service.utils.LogHelper;

public class WebActivity extends AppCompatActivity {

    private boolean isFullPage;
    private TextView titleView;
    private String title;

    private String url;

    private ImageView closeButton;
    private ImageView backButton;
    private ImageView nextButton;
    private ImageView shareButton;

    private WebSettings webSettings; //웹뷰 세팅
    private WebView webView; //웹뷰 선언

    private class WebViewClientClass extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("check URL",url);

            // Loading the URL here and returning true keeps each link inside this view.
            view.loadUrl(url);
            return true;
        }
    }

    private void setupWebView() {
        // Must run after setContentView; both layouts have to contain main_webpage.
        webView = (WebView)findViewById(R.id.main_webpage);

        //      WebView 설정
        webView.setWebChromeClient(new WebChromeClient());
        // Once a WebViewClient is set, links load in this WebView instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        webSettings = webView.getSettings(); // 웹뷰 세팅
        webSettings.setJavaScriptEnabled(true); // javascript 허용

        // New windows and popups opened by scripts are refused.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        webSettings.setLoadWithOverviewMode(true); // 메타태크 허용
        webSettings.setUseWideViewPort(true); // 화면 사이즈 맞추기 허용
        webSettings.setSupportZoom(true); // 화면 줌 허용 여부
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false); // 화면 확대 축소시 베블 나타남 허용 여부
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 컨텐츠 사이즈 맞추기

        // 캐시(Cache)가 있으면 캐시 사용.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);

        webView.loadUrl(url);
    }

    private void setupViews() {
        closeButton = (ImageView)findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.logDebug(false, "WebActivity", "CLOSE", "");

                finish();
            }
        });

        // Only the full layout holds the back, forward and share buttons; only the plain layout
        // holds tv_title, so the title extra is ignored in full mode.
        if(isFullPage) {
            backButton = (ImageView)findViewById(R.id.btn_back);
            nextButton = (ImageView)findViewById(R.id.btn_forward);
            shareButton = (ImageView)findViewById(R.id.btn_share);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.logDebug(false, "WebActivity", "BACK", "");
                    if(webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.logDebug(false, "WebActivity", "NEXT", "");
                    if(webView.canGoForward()) {
                        webView.goForward();
                    }
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the URL currently shown, which after navigation can differ from the
                    // one the activity was opened with.
                    String URL = webView.getUrl();
                    LogHelper.logDebug(false, "WebActivity", "SHARE", URL);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, URL);
                    intent.setType("text/plain");

                    Intent chooser = Intent.createChooser(intent, null);
                    startActivity(chooser);
                }
            });
        }
        else {
            titleView = (TextView)findViewById(R.id.tv_title);
            titleView.setText(title);
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();

        // A missing extra defaults to false, which selects the plain layout with a title.
        isFullPage = intent.getBooleanExtra("PageType", false);
        title = intent.getStringExtra("Title");
        url = intent.getStringExtra("Url");

        if(isFullPage) {
            setContentView(R.layout.activity_full_web_view);
        }
        else {
            setContentView(R.layout.activity_web_view);
        }

        setupViews();
        setupWebView();
    }

    @Override
    protected void onStart () {
        super.onStart();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Passing true also deletes the disk cache files, and the WebView cache is shared by the
        // whole app.
        webView.clearCache(true);
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    @Override
    protected void onPause () {
        super.onPause();
    }

    @Override
    protected void onStop () {
        super.onStop();
    }
}
