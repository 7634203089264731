package com.belbezo.newnova.creditCard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbezo.newnova.R;

/**
 * Back face of the card preview. Its view is made anew on every flip, so the CVV shown last is
 * carried over to the new view.
 */
public class CardBackFragment extends Fragment {

    private TextView tvCVV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_back, container, false);
        CharSequence cvv = tvCVV == null ? null : tvCVV.getText();
        tvCVV = view.findViewById(R.id.tv_cvv);
        tvCVV.setText(cvv);
        return view;
    }

    public TextView getCVV() {
        return tvCVV;
    }
}
