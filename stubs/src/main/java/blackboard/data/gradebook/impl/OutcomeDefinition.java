// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;

/** How a column is graded. */
public class OutcomeDefinition extends BbObject {
    private boolean scorable;

    public boolean isScorable() {
        return scorable;
    }

    public void setScorable(boolean scorable) {
        this.scorable = scorable;
    }
}
