/*
 * Shows the FAQ page from the API base URL in a JavaScript-enabled WebView, passing app_language
 * as the language query parameter. A loading dialog follows page progress, and every link opens
 * inside the same WebView instead of an external browser.
 */
package com.velnorio.mydomo.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.api.ApiConfig;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.widget.LoadingDialog;

public class FAQActivity extends MyNavigationActivity {

    private WebView webView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.wvFAQ);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(ApiConfig.baseUrl + "/FAQ_MyDOMO/index.php?language=" + getString(R.string.app_language));

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.public_loading));

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shown at any progress below 100 and dismissed at 100. The isShowing checks keep
                // repeated progress callbacks from showing or dismissing the dialog twice.
                if (newProgress == 100) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                } else {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }

                }

            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_faq;
    }
}
