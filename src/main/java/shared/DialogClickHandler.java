package shared;

import android.content.DialogInterface;

import com.melvonex.stewrecipes.aiassistant.AssistantActivity;

// "Exit chat": logs the reset, shows the interstitial when one is loaded and closes the chat.
public final class DialogClickHandler implements DialogInterface.OnClickListener {

    private final AssistantActivity activity;

    public DialogClickHandler(AssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Logged first, so the event is recorded whether or not an ad shows.
        activity.logAnalyticsEvent("reset");
        if (activity.interstitialAd != null) {
            // The null check means that without a loaded ad the chat simply closes.
            activity.interstitialAd.show(activity);
        }
        // finish comes after show, so the interstitial opens as the chat closes.
        activity.finish();
    }
}
