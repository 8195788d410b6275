package callbacks;

import chatconfig.ContentBuilder;

import com.melvonex.stewrecipes.R;
import com.melvonex.stewrecipes.aiassistant.AssistantActivity;

import refs.ValueRef;

// Writes the model's instruction: the assistant's name in the instruction text, then the user's name line.
public final class InstructionWriter {

    private final AssistantActivity activity;
    private final ValueRef assistantName;
    private final ValueRef userStringName;

    public InstructionWriter(AssistantActivity activity, ValueRef assistantName, ValueRef userStringName) {
        this.activity = activity;
        this.assistantName = assistantName;
        this.userStringName = userStringName;
    }

    public void invoke(ContentBuilder builder) {
        // Both refs are read when invoke runs, not when the writer is built. The user line is
        // appended directly, and an empty value leaves the instruction unchanged.
        builder.text(activity.getString(R.string.assistant_instruction, assistantName.value) + userStringName.value);
    }
}
