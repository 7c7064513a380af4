// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist.user;

import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.StandIn;

public class UserDbLoader {
    public static final class Default {
        public static UserDbLoader getInstance() throws PersistenceException {
            return new UserDbLoader();
        }
    }

    public User loadById(Id id) throws PersistenceException {
        return StandIn.load(StandIn.USER, id);
    }

    public User loadByBatchUid(String batchUid) throws PersistenceException {
        return StandIn.findOne(StandIn.USER, (User user) -> user.getBatchUid().equals(batchUid));
    }
}
