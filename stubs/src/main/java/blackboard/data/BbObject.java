// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data;

import blackboard.persist.Id;

/** A stored record: the store keeps copies, so a change counts once it is persisted. */
public abstract class BbObject implements Cloneable {
    private Id id;

    public Id getId() {
        return id;
    }

    public void setId(Id id) {
        this.id = id;
    }

    public BbObject copy() {
        try {
            return (BbObject) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
