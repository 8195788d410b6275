/*
 * Copies the two fields' text into the activity's preferences under theAssistantName and
 * theUserName, then dismisses the sheet, whose dismiss handler reads those keys back to rebuild
 * the assistant.
 */
package shared;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melvonex.stewrecipes.aiassistant.AssistantActivity;

// Save button of the settings sheet: stores both names and closes the sheet.
public final class ViewClickHandler implements View.OnClickListener {

    private final AssistantActivity activity;
    private final EditText assistantName;
    private final EditText userName;
    private final BottomSheetDialog dialog;

    public ViewClickHandler(AssistantActivity activity, EditText assistantName, EditText userName,
                            BottomSheetDialog dialog) {
        this.activity = activity;
        this.assistantName = assistantName;
        this.userName = userName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // apply updates the in-memory preferences at once, so the dismiss that follows already
        // sees the new names while the disk write finishes later.
        activity.getPrefs().edit()
                .putString("theAssistantName", assistantName.getText().toString())
                .putString("theUserName", userName.getText().toString())
                .apply();
        dialog.dismiss();
    }
}
