// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist.gradebook;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.Lineitem;
import blackboard.persist.PersistenceException;
import blackboard.persist.StandIn;

public class LineitemDbPersister {
    public void persist(Lineitem column) throws PersistenceException, ValidationException {
        column.validate();
        StandIn.store(StandIn.COLUMN, column);
    }
}
