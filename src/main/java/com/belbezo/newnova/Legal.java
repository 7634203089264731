/*
 * Shows the app's legal text in a WebView, either as an accept/refuse prompt or as a read-only
 * page. The intent extra myType chooses the mode. A value of 1 shows Accept and Refuse, which
 * finish with RESULT_OK or RESULT_CANCELED. Any other value, including a missing extra (read as
 * 0), shows only Close. The back key is ignored, so the screen closes only through its buttons.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Legal extends Activity {

    private WebView myMesaj;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_legal);

        myMesaj = findViewById(R.id.myWebView);

        // JavaScript stays off, and LOAD_NO_CACHE keeps the cache out of loading.
        WebSettings webSettings = myMesaj.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Each finished load scrolls back to the top, so the text always opens at its start.
        myMesaj.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.scrollTo(0, 0);
            }
        });

        int myType = getIntent().getIntExtra("myType",0);

        ShowContent(myType);

    }

    @Override
    public void onBackPressed() {
    }

    private void ShowContent(int type) {
        if (type == 1) {
            findViewById(R.id.buttonAccepta).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonRefuza).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonClose).setVisibility(View.GONE);
            findViewById(R.id.buttonAccepta).setOnClickListener(view -> {
                setResult(RESULT_OK);
                finish();
            });
            findViewById(R.id.buttonRefuza).setOnClickListener(view -> {
                setResult(RESULT_CANCELED);
                finish();
            });
        } else {
            findViewById(R.id.buttonAccepta).setVisibility(View.GONE);
            findViewById(R.id.buttonRefuza).setVisibility(View.GONE);
            findViewById(R.id.buttonClose).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonClose).setOnClickListener(view -> finish());
        }

        // The string resource is rendered as HTML; a "-" page is loaded first and then replaced by
        // the summary.
        String summary = getString(R.string.legal_info_text);
        myMesaj.loadData("-", "text/html", null);
        myMesaj.loadData(summary, "text/html", null);

    }

}
