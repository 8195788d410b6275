package assistant;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

// Opens the settings sheet fully when it is shown.
public final class SheetShowListener implements DialogInterface.OnShowListener {

    /**
     * Forces the expanded state on show so the sheet opens at full height rather than in the
     * behavior's default state.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        ((BottomSheetDialog) dialog).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
