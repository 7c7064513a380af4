// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.base;

public class InitializationException extends Exception {
}
