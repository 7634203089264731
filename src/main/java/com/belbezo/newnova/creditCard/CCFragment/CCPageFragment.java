package com.belbezo.newnova.creditCard.CCFragment;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.belbezo.newnova.AdaugaCard;

/**
 * One page of the card form: a layout whose root is the EditText. Its text is mirrored onto the
 * card picture by the subclass, and the keyboard's next/done action acts as the Next button.
 */
public abstract class CCPageFragment extends Fragment implements TextWatcher {

    EditText input;
    private boolean focus;

    CCPageFragment(int layout) {
        super(layout);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        input = (EditText) view;
        input.addTextChangedListener(this);
        input.setOnEditorActionListener((v, actionId, event) -> {
            card().nextClick();
            return true;
        });
        if (focus)
            input.requestFocus();
    }

    /**
     * May come before the view exists; the flag is then applied in onViewCreated.
     */
    public void SetFocus(boolean focus) {
        this.focus = focus;
        if (focus && input != null)
            input.requestFocus();
    }

    String text() {
        return input == null ? "" : input.getText().toString();
    }

    AdaugaCard card() {
        return (AdaugaCard) requireActivity();
    }

    static void show(TextView view, CharSequence text) {
        if (view != null)
            view.setText(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
