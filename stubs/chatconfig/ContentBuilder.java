// Stand-in for a generative language model client (no such package is served here): plain local code, no network.
package chatconfig;

import java.util.ArrayList;
import java.util.List;

public final class ContentBuilder {
    public String role = "user";
    public List<String> parts = new ArrayList<>();

    public void text(String text) {
        parts.add(text);
    }
}
