/*
 * Formats the expiry field as month digits, a slash, then year digits, and mirrors the result onto
 * the card front.
 */
package com.belbezo.newnova.creditCard.CCFragment;

import android.text.Editable;

import com.belbezo.newnova.R;
import com.belbezo.newnova.creditCard.Utils.CreditCardUtils;

public class CCValidityFragment extends CCPageFragment {

    public CCValidityFragment() {
        super(R.layout.fragment_cc_validity);
    }

    /**
     * Keeps the text as "MM/YY": the slash is put after the month digits.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String formatted = CreditCardUtils.format(s.toString().replaceAll("\\D", ""), 2, '/');
        // Replacing the text calls afterTextChanged again with the formatted value, so this pass
        // stops and the next one shows it; typing "072" becomes "07/2".
        if (!formatted.equals(s.toString())) {
            s.replace(0, s.length(), formatted);
            return;
        }
        show(card().cardFrontFragment.getValidity(), formatted);
    }

    public String getValidity() {
        return text();
    }
}
