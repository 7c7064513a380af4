// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;

import java.util.ArrayList;
import java.util.List;

/** The attempts behind a score, oldest first. */
public class Outcome extends BbObject {
    private List<Attempt> attempts = new ArrayList<>();

    public int getAttemptCount() {
        return attempts.size();
    }

    public Attempt getAttempt(int index) {
        return attempts.get(index);
    }

    /** A new attempt, not yet part of the outcome: setAttempt adds it. */
    public Attempt createAttempt() {
        return new Attempt();
    }

    public void setAttempt(int index, Attempt attempt) {
        if (index == attempts.size()) {
            attempts.add(attempt);
        } else {
            attempts.set(index, attempt);
        }
    }

    @Override
    public Outcome copy() {
        Outcome copy = (Outcome) super.copy();
        copy.attempts = new ArrayList<>();
        for (Attempt attempt : attempts) {
            copy.attempts.add((Attempt) attempt.copy());
        }
        return copy;
    }
}
