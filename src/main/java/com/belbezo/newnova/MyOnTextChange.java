/*
 * TextWatcher that keeps an EditText's hint visible only while the field is empty and clears any
 * shown error as soon as the text changes; the before and after callbacks do nothing.
 */
package com.belbezo.newnova;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class MyOnTextChange implements TextWatcher  {

    private Context mContext;
    EditText mEdittext;
    String myHint;

    public MyOnTextChange(Context contextT, EditText edittext, String myHintT) {
        mContext = contextT;
        mEdittext = edittext;
        myHint = myHintT;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit, even one that leaves the text invalid, removes the error until something sets
        // it again.
        mEdittext.setError(null);
        // show the hint only while the field is empty
        if (TextUtils.isEmpty(s.toString())) {
            mEdittext.setHint(myHint);
        } else {
            mEdittext.setHint("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable s) { }


}
