package com.belbezo.newnova.creditCard.CCFragment;

import android.text.Editable;

import com.belbezo.newnova.R;

public class CCSecureCodeFragment extends CCPageFragment {

    public CCSecureCodeFragment() {
        super(R.layout.fragment_cc_secure_code);
    }

    /**
     * AdaugaCard gives this page no focus call; it takes the focus when it becomes the current
     * page, the only one the pager resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        input.requestFocus();
    }

    @Override
    public void afterTextChanged(Editable s) {
        show(card().cardBackFragment.getCVV(), s);
    }

    public String getValue() {
        return text();
    }
}
