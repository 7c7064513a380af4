// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.context;

/** The stand-in sets up no request context, so there is none to release. */
public class ContextManager {
    public void releaseContext() {
    }
}
