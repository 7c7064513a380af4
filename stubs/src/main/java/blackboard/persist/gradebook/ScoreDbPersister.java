// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist.gradebook;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.Score;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.StandIn;

public class ScoreDbPersister {
    public static final class Default {
        public static ScoreDbPersister getInstance() throws PersistenceException {
            return new ScoreDbPersister();
        }
    }

    /** Stores the score with its outcome and attempts, giving the new ones ids. */
    public void persist(Score score) throws PersistenceException, ValidationException {
        score.validate();
        Outcome outcome = score.getOutcome();
        if (outcome.getId() == null) {
            outcome.setId(StandIn.newId());
        }
        for (int i = 0; i < outcome.getAttemptCount(); i++) {
            Attempt attempt = outcome.getAttempt(i);
            if (attempt.getId() == null) {
                attempt.setId(StandIn.newId());
            }
            attempt.setOutcomeId(outcome.getId());
        }
        StandIn.store(StandIn.SCORE, score);
    }

    public void deleteById(Id id) throws PersistenceException {
        StandIn.delete(StandIn.SCORE, id);
    }
}
