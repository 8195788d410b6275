// Stand-in for a generative language model client (no such package is served here): plain local code, no network.
package chatconfig;

public enum HarmType {
    HARASSMENT,
    HATE_SPEECH,
    SEXUALLY_EXPLICIT,
    DANGEROUS_CONTENT
}
