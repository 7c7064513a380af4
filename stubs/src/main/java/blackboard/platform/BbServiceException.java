// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform;

public class BbServiceException extends Exception {
    public BbServiceException(String message) {
        super(message);
    }
}
