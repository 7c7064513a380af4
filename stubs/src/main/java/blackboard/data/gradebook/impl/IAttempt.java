// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data.gradebook.impl;

public interface IAttempt {
    enum Status {
        NEEDS_GRADING, COMPLETED
    }

    Status getStatus();
}
