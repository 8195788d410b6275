// Stand-in for a generative language model client (no such package is served here): plain local code, no network.
package chatmodel;

import chatconfig.GenerationSettings;
import chatconfig.PromptContent;
import chatconfig.SafetyRule;

import java.util.List;

// Holds what a model is built from; chats are held in a ChatSession.
public final class ChatModel {
    public final String apiKey;
    public final GenerationSettings generationConfig;
    public final List<SafetyRule> safetySettings;
    public final PromptContent systemInstruction;

    public ChatModel(String apiKey, GenerationSettings generationConfig, List<SafetyRule> safetySettings,
                     PromptContent systemInstruction) {
        this.apiKey = apiKey;
        this.generationConfig = generationConfig;
        this.safetySettings = safetySettings;
        this.systemInstruction = systemInstruction;
    }
}
