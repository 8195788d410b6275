/*
 * Coroutine body for one send: it passes the typed text to the activity's chat session, appends
 * the reply as an assistant message, refreshes and scrolls the chat list, restores the status text
 * and send button, then counts a use.
 */
package assistant

import com.melvonex.stewrecipes.R
import com.melvonex.stewrecipes.aiassistant.AssistantActivity
import kotlinx.coroutines.CoroutineScope

// Sends the user's message on the chat session and shows the reply.
class SendMessageTask(
    private val activity: AssistantActivity,
    private val messageText: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val reply = activity.chatSession.sendMessage(messageText)
        activity.messages.add(ChatMessage(reply, 1))
        activity.chatAdapter.notifyDataSetChanged()
        activity.chatRecyclerView.scrollToPosition(activity.messages.size - 1)
        activity.assistantStatusTextView.text = activity.getString(R.string.assistant_status)
        activity.sendButtonImageView.isClickable = true
        activity.incrementUseCount()
    }
}
