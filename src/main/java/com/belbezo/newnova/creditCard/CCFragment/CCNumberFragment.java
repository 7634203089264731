package com.belbezo.newnova.creditCard.CCFragment;

import android.text.Editable;

import com.belbezo.newnova.R;
import com.belbezo.newnova.creditCard.CardFrontFragment;
import com.belbezo.newnova.creditCard.Utils.CreditCardUtils;

public class CCNumberFragment extends CCPageFragment {

    public CCNumberFragment() {
        super(R.layout.fragment_cc_number);
    }

    /**
     * Keeps the digits in groups of four; the replace below comes back here with the formatted
     * text, which is then shown on the card with its brand.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("\\D", "");
        String formatted = CreditCardUtils.format(digits, 4, ' ');
        if (!formatted.equals(s.toString())) {
            s.replace(0, s.length(), formatted);
            return;
        }
        CardFrontFragment front = card().cardFrontFragment;
        if (front.getNumber() != null) {
            front.getNumber().setText(formatted);
            front.setCardType(CreditCardUtils.getCardType(digits));
        }
    }

    public String getCardNumber() {
        return text();
    }
}
