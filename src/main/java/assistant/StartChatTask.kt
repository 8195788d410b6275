/*
 * Coroutine body that opens the chat by adding an assistant greeting to the activity's message
 * list and scrolling to it.
 */
package assistant

import com.melvonex.stewrecipes.R
import com.melvonex.stewrecipes.aiassistant.AssistantActivity
import kotlinx.coroutines.CoroutineScope

// Shows the assistant's first message, greeting with the assistant's current name.
class StartChatTask(
    private val activity: AssistantActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The name argument is whatever the name view shows when this runs, e.g. the name just set
        // from the settings sheet.
        val firstMessage = activity.getString(R.string.assistant_first_message, activity.assistantNameTextView.text)
        activity.messages.add(ChatMessage(firstMessage, 1))
        activity.chatAdapter.notifyDataSetChanged()
        activity.chatRecyclerView.scrollToPosition(activity.messages.size - 1)
    }
}
