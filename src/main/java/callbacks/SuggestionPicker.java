package callbacks;

import com.melvonex.stewrecipes.aiassistant.AssistantActivity;

// Sends a tapped suggestion as the user's message.
public final class SuggestionPicker {

    private final AssistantActivity activity;

    public SuggestionPicker(AssistantActivity activity) {
        this.activity = activity;
    }

    public void onPick(String suggestion) {
        // A tapped suggestion takes the activity's sendMessage path, like typed text.
        activity.sendMessage(suggestion);
    }
}
