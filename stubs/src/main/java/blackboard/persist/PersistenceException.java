// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist;

public class PersistenceException extends Exception {
    public PersistenceException(String message) {
        super(message);
    }
}
