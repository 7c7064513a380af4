// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist.gradebook;

import blackboard.data.gradebook.Lineitem;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.StandIn;

public class LineitemDbLoader {
    public Lineitem loadById(Id id) throws PersistenceException {
        return StandIn.load(StandIn.COLUMN, id);
    }
}
