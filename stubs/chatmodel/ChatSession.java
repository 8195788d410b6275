// Stand-in for a generative language model client (no such package is served here): plain local code, no network.
package chatmodel;

import chatconfig.PromptContent;

import java.util.Collections;
import java.util.List;

// A chat with a model. It keeps the history list it is given and adds each message and its reply to it.
public final class ChatSession {
    public final ChatModel model;
    public final List<PromptContent> history;

    public ChatSession(ChatModel model, List<PromptContent> history) {
        this.model = model;
        this.history = history;
    }

    // Answers at once with a reply computed from the message and the history:
    // "Question <n> (<w> words): <message>", n counting the user's messages so far, w the message's words.
    public String sendMessage(String text) {
        history.add(new PromptContent("user", Collections.singletonList(text)));
        int turn = 0;
        for (PromptContent content : history) {
            if (content.role.equals("user")) {
                turn++;
            }
        }
        String trimmed = text.trim();
        int words = trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
        String reply = "Question " + turn + " (" + words + " words): " + text;
        history.add(new PromptContent("model", Collections.singletonList(reply)));
        return reply;
    }
}
