package shared;

import android.content.DialogInterface;

// Closes the dialog and nothing else.
public final class DialogCancelHandler implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; no preference or activity state changes.
        dialog.dismiss();
    }
}
