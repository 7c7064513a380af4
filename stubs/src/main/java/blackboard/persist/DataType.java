// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist;

/** The kind of record an id is generated for. */
public class DataType {
}
