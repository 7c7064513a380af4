// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;
import blackboard.persist.Id;

/** One attempt of a student on a column; linkRefId holds the remote paper's id. */
public class Attempt extends BbObject implements IAttempt {
    private Status status;
    private String linkRefId;
    private String studentComments;
    private Id outcomeId;

    @Override
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getLinkRefId() {
        return linkRefId;
    }

    public void setLinkRefId(String linkRefId) {
        this.linkRefId = linkRefId;
    }

    public String getStudentComments() {
        return studentComments;
    }

    public void setStudentComments(String studentComments) {
        this.studentComments = studentComments;
    }

    public void setOutcomeId(Id outcomeId) {
        this.outcomeId = outcomeId;
    }
}
