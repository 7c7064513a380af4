// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.gradebook2.impl;

import blackboard.data.gradebook.Score;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.persist.Id;
import blackboard.persist.PersistenceRuntimeException;
import blackboard.persist.StandIn;

public class AttemptDAO {
    public static AttemptDAO get() {
        return new AttemptDAO();
    }

    /** Sets the stored attempt of that id back to needing a grade. */
    public void setAttemptToNeedsGrading(Id attemptId) {
        for (Score score : StandIn.<Score>find(StandIn.SCORE, s -> true)) {
            Outcome outcome = score.getOutcome();
            for (int i = 0; i < outcome.getAttemptCount(); i++) {
                Attempt attempt = outcome.getAttempt(i);
                if (attempt.getId().equals(attemptId)) {
                    attempt.setStatus(IAttempt.Status.NEEDS_GRADING);
                    StandIn.store(StandIn.SCORE, score);
                    return;
                }
            }
        }
        throw new PersistenceRuntimeException("No attempt " + attemptId.toExternalString());
    }
}
