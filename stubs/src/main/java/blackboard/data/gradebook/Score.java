// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data.gradebook;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.Outcome;
import blackboard.persist.Id;

import java.util.Calendar;

/** A course member's score in a column, with the attempts behind it. */
public class Score extends BbObject {
    private Id courseMembershipId;
    private Id lineitemId;
    private String grade;
    private Calendar dateChanged;
    private Outcome outcome = new Outcome();

    public Id getCourseMembershipId() {
        return courseMembershipId;
    }

    public void setCourseMembershipId(Id courseMembershipId) {
        this.courseMembershipId = courseMembershipId;
    }

    public Id getLineitemId() {
        return lineitemId;
    }

    public void setLineitemId(Id lineitemId) {
        this.lineitemId = lineitemId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public Calendar getDateChanged() {
        return dateChanged;
    }

    public void setDateChanged() {
        setDateChanged(Calendar.getInstance());
    }

    public void setDateChanged(Calendar dateChanged) {
        this.dateChanged = dateChanged;
    }

    public Outcome getOutcome() {
        return outcome;
    }

    /** A score belongs to a course member and a column. */
    public void validate() throws ValidationException {
        if (courseMembershipId == null || lineitemId == null) {
            throw new ValidationException("A score needs a course membership and a column");
        }
    }

    @Override
    public Score copy() {
        Score copy = (Score) super.copy();
        copy.outcome = outcome.copy();
        return copy;
    }
}
