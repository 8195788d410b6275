// Stand-in for a generative language model client (no such package is served here): plain local code, no network.
package chatconfig;

// A category of harmful content the model is told to block.
public final class SafetyRule {
    public final HarmType harmType;

    public SafetyRule(HarmType harmType) {
        this.harmType = harmType;
    }
}
