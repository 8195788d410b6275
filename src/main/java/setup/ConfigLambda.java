package setup;

import chatconfig.GenerationSettingsBuilder;

// The generation settings shared by every model the assistant builds.
public final class ConfigLambda {

    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final ConfigLambda GENERATION = new ConfigLambda();

    public void invoke(GenerationSettingsBuilder builder) {
        builder.temperature = 1f;
        builder.topK = 64;
        builder.topP = 0.95f;
        builder.maxOutputTokens = 8192;
        builder.responseMimeType = "text/plain";
    }
}
