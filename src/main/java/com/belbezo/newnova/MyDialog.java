/*
 * A custom dialog built from the my_dialog layout, with an optional title, message, progress
 * indicator and up to two buttons. Callers set options on MyDialog.Builder and call create. create
 * inflates and fills a new layout, installs it as the dialog's content, and copies the cancelable
 * and back-key settings onto the dialog. It then resets showProgress, isCancelable and enableBack
 * on the builder, while text and button settings carry over to a later create on the same builder.
 */
package com.belbezo.newnova;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Objects;

public class MyDialog extends Dialog {

    /**
     * When false, the back key is ignored entirely.
     */
    private boolean enableBack = true;

    private MyDialog(Context context) {
        super(context);
    }

    /**
     * With enableBack set, back always closes the dialog. super cancels it only if it is
     * cancelable, but the dismiss that follows closes it either way, so setCancelable(false) does
     * not block back here.
     */
    @Override
    public void onBackPressed() {
        if (enableBack) {
            super.onBackPressed();
            this.dismiss();
        }
    }

    /**
     * Finds the message view in the content set by create and updates its text. If create hid that
     * view because no message was given, it stays hidden.
     */
    public void setMessage(String message) {
        TextView tv;
        tv = findViewById(R.id.message);
        tv.setText(message);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        /**
         * Defaults used by create; the three flags here go back to these values after each create.
         */
        private boolean showProgress = false;
        private boolean isCancelable = false;
        private boolean enableBack = true;

        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder showProgress(boolean bool) {
            this.showProgress = bool;
            return this;
        }

        public Builder setCancelable(boolean bool) {
            this.isCancelable = bool;
            return this;
        }

        public Builder setBackAction(boolean bool) {
            this.enableBack = bool;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public MyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The first setContentView loads a default my_dialog, which is later replaced by the
            // separately inflated and configured layout.
            final MyDialog dialog = new MyDialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.my_dialog);

            View layout = inflater.inflate(R.layout.my_dialog, null, false);

            // The combined text length of both buttons picks their style: under 10 characters
            // gives 26sp text and wider padding, otherwise 20sp. For example, labels of 2 and 3
            // characters total 5, so both get the large style.
            int length = 0;
            if (positiveButtonText != null) {
                length += positiveButtonText.length();
            }
            if (negativeButtonText != null) {
                length += negativeButtonText.length();
            }

            if (positiveButtonText != null) {
                Button positiveButton = layout.findViewById(R.id.positiveButton);
                positiveButton.setText(positiveButtonText);
                if (length < 10) {
                    // Converts 5dp to pixels, rounded. At density 2.0, 5*2+0.5 = 10.5 truncates to
                    // 10, so padding is 40px left and right and 10px top and bottom.
                    final float scale = context.getResources().getDisplayMetrics().density;
                    int pixels = (int) (5 * scale + 0.5f);
                    positiveButton.setPadding(4 * pixels, pixels, 4 * pixels, pixels);
                    positiveButton.setTextSize(26);
                } else {
                    positiveButton.setTextSize(20);
                }
                // The wrapper passes the dialog and BUTTON_POSITIVE to the listener but does not
                // dismiss, so the listener must do that. Without a listener the button does
                // nothing.
                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(v -> positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (negativeButtonText != null) {
                Button negativeButton = layout.findViewById(R.id.negativeButton);
                negativeButton.setText(negativeButtonText);
                if (length < 10) {
                    final float scale = context.getResources().getDisplayMetrics().density;
                    int pixels = (int) (5 * scale + 0.5f);
                    negativeButton.setPadding(4 * pixels, pixels, 4 * pixels, pixels);
                    negativeButton.setTextSize(26);
                } else {
                    negativeButton.setTextSize(20);
                }
                if (negativeButtonClickListener != null) {
                    negativeButton.setOnClickListener(v -> negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            // A missing title or message view, or one that is not a TextView, throws here; the
            // catch lets create go on with the rest of the layout.
            try {
                if (title != null) {
                    ((TextView) layout.findViewById(R.id.title)).setText(title);
                } else {
                    layout.findViewById(R.id.title).setVisibility(View.GONE);
                }

                if (message != null) {
                    ((TextView) layout.findViewById(R.id.message)).setText(message);
                } else {
                    layout.findViewById(R.id.message).setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
            }

            if (showProgress) {
                layout.findViewById(R.id.progress).setVisibility(View.VISIBLE);
                this.showProgress = false;
            } else {
                layout.findViewById(R.id.progress).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);

            // Each flag is copied to the dialog and then reset on the builder, so a reused builder
            // does not carry it into the next dialog.
            dialog.setCancelable(this.isCancelable);
            this.isCancelable = false;

            dialog.enableBack = this.enableBack;
            this.enableBack = true;

            try {
                // getWindow may return null, which requireNonNull turns into an exception caught
                // here. Otherwise the window's own background is made transparent, so only the
                // layout draws.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception ignored) {
            }

            return dialog;
        }
    }
}
