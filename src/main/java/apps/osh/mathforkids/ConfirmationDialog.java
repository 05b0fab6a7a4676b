/*
 * A dialog fragment that shows a message with a confirm button and, when given a label, a cancel
 * button, running a caller-supplied Runnable for each. Callers put the texts into the arguments
 * bundle with a setArgs overload and set the callbacks before the fragment builds its dialog.
 * onCreateDialog reads the bundle back, builds and shows the dialog, then adjusts its layout
 * widths.
 */
package apps.osh.mathforkids;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmationDialog extends DialogFragment {
    /**
     * Default callbacks do nothing, so a button pressed without setConfirm or setCancel only
     * closes the dialog.
     */
    private Runnable mConfirm = new Runnable() {@Override public void run() {}};
    private Runnable mCancel = new Runnable() {@Override public void run() {}};

    public void setArgs(String message, String posButton, String negButton) {
        setArgs("", message, posButton, negButton);
    }
    /**
     * The empty negative label means no cancel button is added and the positive button is
     * stretched to the full width.
     */
    public void setArgs(String message, String posButton) {
        setArgs("", message, posButton, "");
    }

    /**
     * An empty title is replaced by the app name when the dialog is built. No label may be null,
     * since onCreateDialog calls equals on the title and the negative label.
     */
    public void setArgs(String title, String message, String posButton, String negButton) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("title", title);
        bundle.putString("yes_button", posButton);
        bundle.putString("no_button", negButton);
        this.setArguments(bundle);
    }

    public void setConfirm(Runnable r) {
        this.mConfirm = r;
    }
    public void setCancel(Runnable r) {
        this.mCancel = r;
    }

    @Override
    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must hold the bundle from setArgs by now, or the reads below fail.
        final Resources resources = getActivity().getResources();
        // Extract the title, message and text for the buttons from the
        // arguments passed to the fragment
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String yesButton = getArguments().getString("yes_button");
        String noButton = getArguments().getString("no_button");

        // Use the builder pattern to create the dialog and customize its look and functionality
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                android.R.style.Theme_Material_Dialog_Alert);

        // The negative (no) button is only added when a label for it was given
        if (!noButton.equals("")) {
            builder.setNegativeButton(noButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mCancel.run();
                }
            });
        }

        builder.setIcon(R.mipmap.my_launcher)
                .setTitle(title.equals("")?resources.getString(R.string.app_name):title)
                .setMessage(message)
                .setPositiveButton(yesButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mConfirm.run();
                    }
                });
        AlertDialog dialog = builder.create();
        // Showing the dialog here makes its message view and buttons exist, so findViewById and
        // getButton below can find them.
        dialog.show();

        TextView textView = dialog.findViewById(android.R.id.message);
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) textView.getLayoutParams();
        l.width = LinearLayout.LayoutParams.MATCH_PARENT;

        // With only the positive button shown, stretch it to the full width.
        if (noButton.equals("")) {
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        return dialog;
    }
}
