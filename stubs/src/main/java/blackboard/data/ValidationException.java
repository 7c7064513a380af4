// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
