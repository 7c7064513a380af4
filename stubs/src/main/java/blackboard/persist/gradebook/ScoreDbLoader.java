// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist.gradebook;

import blackboard.data.gradebook.Score;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.StandIn;

public class ScoreDbLoader {
    public Score loadByCourseMembershipIdAndLineitemId(Id courseMembershipId, Id lineitemId)
            throws PersistenceException {
        return StandIn.findOne(StandIn.SCORE, (Score score) -> score.getCourseMembershipId().equals(courseMembershipId)
                && score.getLineitemId().equals(lineitemId));
    }
}
