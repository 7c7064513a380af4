// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.gradebook2.impl;

import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.StandIn;
import blackboard.platform.gradebook2.GradableItem;

/** Loads and stores the columns that LineitemDbPersister stored, under the same ids. */
public class GradableItemDAO {
    public static GradableItemDAO get() {
        return new GradableItemDAO();
    }

    public GradableItem loadById(Id id) throws KeyNotFoundException {
        return new GradableItem(StandIn.load(StandIn.COLUMN, id));
    }

    public void persist(GradableItem item) {
        StandIn.store(StandIn.COLUMN, item.toLineitem());
    }
}
