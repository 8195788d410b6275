package assistant;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melvonex.stewrecipes.PurchaseActivity;
import com.melvonex.stewrecipes.aiassistant.AssistantActivity;

// Button of the limit dialog: premium users only close it, free users are sent to the purchase screen.
public final class LimitButtonListener implements View.OnClickListener {

    private final boolean isPremium;
    private final AssistantActivity activity;
    private final AlertDialog dialog;

    public LimitButtonListener(boolean isPremium, AssistantActivity activity, AlertDialog dialog) {
        this.isPremium = isPremium;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only free users are sent to the purchase screen; the dialog is dismissed in both cases.
        if (!isPremium) {
            activity.startActivity(new Intent(activity, PurchaseActivity.class));
        }
        // Dismissed after startActivity, so a free user sees the purchase screen open as the
        // dialog closes.
        dialog.dismiss();
    }
}
