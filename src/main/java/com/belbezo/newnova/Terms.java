/*
 * Shows the terms or the privacy text from string resources in a WebView with JavaScript off, and
 * two header buttons switch between them. The myType intent extra picks the footer: 2 shows only a
 * close button, and any other value shows accept and refuse. Accept returns RESULT_OK. Refuse
 * finishes at once for type 1 and otherwise asks for confirmation; for type 0, confirming also
 * kills the app's process.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.core.content.ContextCompat;

public class Terms extends Activity {

    private WebView myMesaj;
    private Button buttonTerms, buttonPrivacy;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        myMesaj = findViewById(R.id.myWebView);

        WebSettings webSettings = myMesaj.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        myMesaj.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished load scrolls back to the top, so switching documents does not keep
                // the previous scroll offset.
                view.scrollTo(0, 0);
            }
        });

        // A missing extra gives 0, which takes the accept/refuse path that ends the process when
        // refusal is confirmed.
        int whichButton = getIntent().getIntExtra("myType",0);
        buttonTerms = findViewById(R.id.buttonTerms);
        buttonPrivacy = findViewById(R.id.buttonPrivacy);
        buttonTerms.setBackground(ContextCompat.getDrawable(this, R.drawable.header_button_green));
        buttonPrivacy.setBackground(ContextCompat.getDrawable(this, R.drawable.header_button_green));
        // The terms text is shown first whatever myType is.
        ShowContent(1);
        findViewById(R.id.buttonTerms).setOnClickListener(v -> ShowContent(1));
        findViewById(R.id.buttonPrivacy).setOnClickListener(v -> ShowContent(2));
        if (whichButton == 2) {
            findViewById(R.id.buttonAccepta).setVisibility(View.GONE);
            findViewById(R.id.buttonRefuza).setVisibility(View.GONE);
            findViewById(R.id.buttonClose).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonClose).setOnClickListener(v -> finish());
        } else {
            findViewById(R.id.buttonAccepta).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonRefuza).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonClose).setVisibility(View.GONE);
            findViewById(R.id.buttonAccepta).setOnClickListener(v -> {
                    setResult(Activity.RESULT_OK);
                    finish();
            });
            findViewById(R.id.buttonRefuza).setOnClickListener(v -> {
                // For type 1, refusing just closes the screen without setting a result, so the
                // caller gets Activity's default RESULT_CANCELED.
                if (whichButton == 1)
                    finish();
                else {
                    MyDialog.Builder alertDialog = new MyDialog.Builder(Terms.this);
                    alertDialog.setTitle(getString(R.string.atentie));
                    alertDialog.setMessage(getString(R.string.notAcceptedTerms));
                    // The positive button is labelled Cancel and the negative one Yes; only Yes
                    // goes on to close anything.
                    alertDialog.setPositiveButton(getString(R.string.Cancel), (dialog, which) -> {
                            dialog.dismiss();
                    });

                    alertDialog.setNegativeButton(getString(R.string.Yes), (dialog, which) -> {
                        dialog.dismiss();
                        // For type 0 the app's own process is killed, with System.exit as a second
                        // attempt; for other types only finish() runs.
                        if (whichButton == 0) {
                            try {
                                moveTaskToBack(true);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            } catch (Exception ignored) {}
                            try {
                                System.exit(1);
                            } catch (Exception ignored) {}
                            finish();
                        }
                            finish();
                    });
                    alertDialog.showProgress(false);
                    alertDialog.setCancelable(false);
                    alertDialog.setBackAction(true);
                    try {
                        alertDialog.create().show();
                    }catch (Exception ignored){}
                }
            });
        }
    }

    /**
     * Enables only the header button for the other document, so the one for the shown text can't
     * be pressed again: nr 1 shows the terms and any other value the privacy text.
     */
    private void ShowContent(int nr) {
        String content;
        if (nr == 1) {
            content = getString(R.string.text_terms);
            buttonTerms.setEnabled(false);
            buttonPrivacy.setEnabled(true);
        } else {
            content = getString(R.string.text_privacy);
            buttonTerms.setEnabled(true);
            buttonPrivacy.setEnabled(false);
        }
        // A "-" placeholder is loaded just before the chosen text, which then replaces it.
        myMesaj.loadData("-", "text/html", null);
        myMesaj.loadData(content, "text/html", null);
    }
    @Override
    public void onBackPressed() { }
}
