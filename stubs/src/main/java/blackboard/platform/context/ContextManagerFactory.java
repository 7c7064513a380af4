// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.context;

public class ContextManagerFactory {
    public static ContextManager getInstance() {
        return new ContextManager();
    }
}
