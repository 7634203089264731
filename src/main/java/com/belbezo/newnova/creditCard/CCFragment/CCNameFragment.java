/*
 * Mirrors the typed name onto the card front's name view on each change, and gives the name back
 * without surrounding spaces.
 */
package com.belbezo.newnova.creditCard.CCFragment;

import android.text.Editable;

import com.belbezo.newnova.R;

public class CCNameFragment extends CCPageFragment {

    public CCNameFragment() {
        super(R.layout.fragment_cc_name);
    }

    @Override
    public void afterTextChanged(Editable s) {
        show(card().cardFrontFragment.getName(), s);
    }

    public String getName() {
        return text().trim();
    }
}
