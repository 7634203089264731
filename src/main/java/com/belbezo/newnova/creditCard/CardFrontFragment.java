/*
 * Fragment for the front face of a card preview. It inflates its layout, keeps the number, name,
 * validity and logo views for the host to fill through the getters, and applies FontTypeChange's
 * font 3 to the number and name. setCardType swaps the logo image and records a code in tipCard
 * for callers to read.
 */
package com.belbezo.newnova.creditCard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belbezo.newnova.R;
import com.belbezo.newnova.creditCard.Utils.FontTypeChange;

import java.util.Objects;

public class CardFrontFragment extends Fragment {

    private TextView tvNumber;
    private TextView tvName;
    private TextView tvValidity;
    private ImageView ivType;
    /**
     * Code written by setCardType. Types 3 and 4 are swapped in it: input 3 (logo_discover) stores
     * 4 and input 4 (logo_amex) stores 3. Type 0 and unknown input leave the last value.
     */
    public int tipCard = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        super.onCreateView(inflater, container, savedInstanceState);
        // Any exception during inflation or setup makes this return a null view, and the view
        // fields may then be null or only partly set.
        try {
            view = inflater.inflate(R.layout.fragment_card_front, container, false);

            tvNumber = view.findViewById(R.id.tv_card_number);
            tvName = view.findViewById(R.id.tv_member_name);
            tvValidity = view.findViewById(R.id.tv_validity);
            ivType = view.findViewById(R.id.ivType);
            FontTypeChange fontTypeChange = new FontTypeChange(getActivity());
            tvNumber.setTypeface(fontTypeChange.get_fontface(3));
            tvName.setTypeface(fontTypeChange.get_fontface(3));
            tvNumber.setTextColor(getResources().getColor(R.color.card_text_color_focus));
        }catch (Exception ignored){
            view = null;
        }
        return view;
    }

    /**
     * This and the other getters return the views found in onCreateView and are null before it has
     * run.
     */
    public TextView getNumber() {
        return tvNumber;
    }

    public TextView getName() {
        return tvName;
    }

    public TextView getValidity() {
        return tvValidity;
    }

    public ImageView getCardType() {
        return ivType;
    }

    /**
     * Needs ivType from onCreateView. Cases 1 to 8 also need the fragment attached, since
     * Objects.requireNonNull(getActivity()) throws when it is not.
     */
    public void setCardType(int type) {
        switch (type) {
            // Clears the logo with a transparent color but does not reset tipCard.
            case 0:
                ivType.setImageResource(android.R.color.transparent);
                break;

            case 1:
                ivType.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.logo_visa));
                tipCard = 1;
                break;

            case 2:
                ivType.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.logo_mastercard));
                tipCard = 2;
                break;

            case 3:
                ivType.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.logo_discover));
                tipCard = 4;
                break;

            case 4:
                ivType.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.logo_amex));
                tipCard = 3;
                break;

            case 5:
                ivType.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.logo_visaelectron));
                tipCard = 5;
                break;

            case 6:
                ivType.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.logo_maestro));
                tipCard = 6;
                break;

            case 7:
                ivType.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.logo_jcb));
                tipCard = 7;
                break;

            case 8:
                ivType.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.logo_diners));
                tipCard = 8;
                break;

            // Unknown types change neither the logo nor tipCard.
            default:
                break;
        }
    }
}
