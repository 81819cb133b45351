/*
 * Builds a notice dialog with one button. The setters collect the title, message, button text and
 * listener, and show() attaches the button and displays the dialog.
 */
package dialog;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * A message with one button; the dialog closes when the button is tapped.
 */
public class TipDialog {

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    private final AlertDialog.Builder builder;
    private String buttonText;
    private OnButtonClickListener listener;

    public TipDialog(Activity activity) {
        // With setCancelable(false), the back key and outside taps do not close the dialog, so
        // only the button does.
        builder = new AlertDialog.Builder(activity).setCancelable(false);
    }

    public void setTitleText(@Nullable String title) {
        builder.setTitle(title);
    }

    public void setMessageText(String message) {
        builder.setMessage(message);
    }

    public void setButtonText(String text) {
        buttonText = text;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // The button text is read here, so it must be set before show(). The listener field is
        // read at tap time, so a listener set after show() still runs.
        builder.setPositiveButton(buttonText, (dialog, which) -> {
            if (listener != null) {
                listener.onButtonClick();
            }
        }).show();
    }
}
