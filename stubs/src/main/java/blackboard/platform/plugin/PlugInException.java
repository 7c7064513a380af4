// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.plugin;

public class PlugInException extends Exception {
    public PlugInException(String message) {
        super(message);
    }
}
