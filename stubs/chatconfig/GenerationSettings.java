// Stand-in for a generative language model client (no such package is served here): plain local code, no network.
package chatconfig;

public final class GenerationSettings {
    public final Float temperature;
    public final Integer topK;
    public final Float topP;
    public final Integer maxOutputTokens;
    public final String responseMimeType;

    public GenerationSettings(Float temperature, Integer topK, Float topP, Integer maxOutputTokens,
                              String responseMimeType) {
        this.temperature = temperature;
        this.topK = topK;
        this.topP = topP;
        this.maxOutputTokens = maxOutputTokens;
        this.responseMimeType = responseMimeType;
    }
}
