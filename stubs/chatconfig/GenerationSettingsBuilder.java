// Stand-in for a generative language model client (no such package is served here): plain local code, no network.
package chatconfig;

public final class GenerationSettingsBuilder {
    public Float temperature;
    public Integer topK;
    public Float topP;
    public Integer maxOutputTokens;
    public String responseMimeType;
}
