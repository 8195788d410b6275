/*
 * When the save button closes the sheet, the names ViewClickHandler has just applied are read back
 * here from the activity's preferences. The assistant model is then rebuilt around a user-role
 * instruction written by InstructionWriter, keeping the old model's generation config and safety
 * settings, and startChat runs only after that replacement.
 */
package shared;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import callbacks.InstructionWriter;

import chatconfig.ContentBuilder;
import chatconfig.PromptContent;

import chatmodel.ChatModel;

import com.melvonex.stewrecipes.R;
import com.melvonex.stewrecipes.aiassistant.AssistantActivity;

import refs.ValueRef;

// Closing the settings sheet marks it as shown and starts the chat with the saved names: the names are read with
// the same fallbacks as onCreate and the model gets a new instruction built from them.
public final class DialogDismissHandler implements DialogInterface.OnDismissListener {

    private final AssistantActivity activity;

    public DialogDismissHandler(AssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        SharedPreferences prefs = activity.getPrefs();
        prefs.edit().putBoolean("theAssistantShown", true).apply();
        activity.assistantShown = true;

        ValueRef assistantName = new ValueRef();
        assistantName.value = prefs.getString("theAssistantName", "");
        // A blank saved name falls back to the assistant_name resource, e.g. when the field on the
        // sheet was left empty.
        if (assistantName.value.equals("")) {
            assistantName.value = activity.getString(R.string.assistant_name);
        }
        activity.assistantNameTextView.setText(assistantName.value);

        String userName = prefs.getString("theUserName", "");
        // A blank sheet entry falls back to the stored displayname; when both are blank there is
        // no user line.
        if (userName.equals("")) {
            userName = prefs.getString("displayname", "");
        }
        ValueRef userStringName = new ValueRef();
        // Starts empty, so the instruction is the assistant text alone when no user name is known.
        userStringName.value = "";
        if (!userName.equals("")) {
            userStringName.value = activity.getString(R.string.userinfofeed, userName);
        }

        ContentBuilder contentBuilder = new ContentBuilder();
        contentBuilder.role = "user";
        new InstructionWriter(activity, assistantName, userStringName).invoke(contentBuilder);
        ChatModel oldModel = activity.assistantModel;
        activity.assistantModel = new ChatModel(activity.decodedSetting, oldModel.generationConfig, oldModel.safetySettings,
                new PromptContent(contentBuilder.role, contentBuilder.parts));

        activity.startChat();
    }
}
