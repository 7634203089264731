/*
 * Shows one of three static HTML pages, terms, privacy or about us, with a matching title, picked
 * by the "myType" intent extra. The context is wrapped through LocaleHelper with "ro" before use.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class AboutUs extends Activity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context is attached before any resource lookup, so the strings read in
        // onCreate come from it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        TextView NumePagina = findViewById(R.id.TitluPagina);
        WebView myWebView = findViewById(R.id.myWebView);
        String txtDespre = "";

        // A value of 3 selects terms and 4 selects privacy; a missing extra or any other value
        // shows about us.
        int tipPagina = getIntent().getIntExtra("myType", 1);
        switch (tipPagina)
        {
            case 3:
                NumePagina.setText(getString(R.string.action_terms));
                txtDespre = getString(R.string.text_terms);
                break;
            case 4:
                NumePagina.setText(getString(R.string.action_privacy));
                txtDespre = getString(R.string.text_privacy);
                break;
            default:
                NumePagina.setText(getString(R.string.action_aboutus));
                txtDespre = getString(R.string.text_aboutus);
        }
        myWebView.loadData(txtDespre, "text/html", null);

        findViewById(R.id.buttonInchide).setOnClickListener(buttonBack);
    }

    /**
     * The close button finishes the screen, just as back does.
     */
    private final View.OnClickListener buttonBack = view -> finish();

    @Override
    public void onBackPressed() {
        finish();
    }
}
