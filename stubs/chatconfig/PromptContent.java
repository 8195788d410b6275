// Stand-in for a generative language model client (no such package is served here): plain local code, no network.
package chatconfig;

import java.util.List;

// One turn of a conversation: who wrote it ("user" or "model") and its text parts.
public final class PromptContent {
    public final String role;
    public final List<String> parts;

    public PromptContent(String role, List<String> parts) {
        this.role = role;
        this.parts = parts;
    }
}
