/*
 * Shows a static screen whose base context is wrapped by LocaleHelper with "ro". The back key is
 * swallowed, so tapping imageView2, which finishes the activity, is the only way out.
 */
package com.belbezo.newnova;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ComandaAnulata extends Activity {
    public TextView tv;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "ro"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup_show_down, R.anim.popup_hide_down);

        setContentView(R.layout.activity_comanda_anulata);

        findViewById(R.id.imageView2).setOnClickListener((View view) -> {
            ComandaAnulata.this.finish();
        });

    }

    /**
     * Overriding without calling super keeps the back key from closing this screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }


}
