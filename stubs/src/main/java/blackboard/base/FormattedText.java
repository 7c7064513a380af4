// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.base;

public class FormattedText {
    public enum Type {
        HTML
    }

    private final String text;

    public FormattedText(String text, Type type) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
