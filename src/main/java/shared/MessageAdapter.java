/*
 * Adapts a ChatMessage list for the chat view: each message's type is used as its view type, so
 * onCreateViewHolder picks row_chat_user for 0 and row_chat_assistant for anything else, and the
 * holder's chatMessageTextview gets the message text on bind.
 */
package shared;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import assistant.ChatMessage;

import com.melvonex.stewrecipes.R;
import com.melvonex.stewrecipes.aiassistant.AssistantActivity;

import java.util.List;

// Chat list: the user's messages in one row layout, the assistant's in another.
public final class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    private final Context context;
    private final List<ChatMessage> messages;

    public MessageAdapter(Context context, AssistantActivity activity, List<ChatMessage> messages) {
        this.context = context;
        // The list is held, not copied, so messages the tasks append appear after
        // notifyDataSetChanged.
        this.messages = messages;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the type lets RecyclerView keep user and assistant rows in separate recycling
        // pools.
        return messages.get(position).type;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // E.g. type 1 from SendMessageTask or StartChatTask gets the assistant row.
        int layout = viewType == 0 ? R.layout.row_chat_user : R.layout.row_chat_assistant;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.messageText.setText(messages.get(position).text);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView messageText;

        Holder(View view) {
            super(view);
            messageText = view.findViewById(R.id.chatMessageTextview);
        }
    }
}
