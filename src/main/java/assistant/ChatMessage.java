package assistant;

// One chat line: type 0 is the user's message, type 1 the assistant's.
public final class ChatMessage {
    public final String text;
    /**
     * Used as the list's view type in MessageAdapter, so any value other than 0 is drawn as an
     * assistant row.
     */
    public final int type;

    public ChatMessage(String text, int type) {
        this.text = text;
        this.type = type;
    }
}
