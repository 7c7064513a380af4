// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data.gradebook;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

/** A gradebook column. */
public class Lineitem extends BbObject {
    public static final DataType LINEITEM_DATA_TYPE = new DataType();

    public enum AssessmentLocation {
        EXTERNAL
    }

    private String name;
    private Id courseId;
    private Calendar dateAdded;
    private Calendar dateModified;
    private Calendar dueDate;
    private boolean available;
    private OutcomeDefinition outcomeDefinition = new OutcomeDefinition();
    private String type;
    private float pointsPossible;
    private String attemptHandlerUrl;
    private String assessmentId;
    private AssessmentLocation assessmentLocation;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCourseId(Id courseId) {
        this.courseId = courseId;
    }

    public void setDateAdded() {
        this.dateAdded = Calendar.getInstance();
    }

    public void setDateModified(Calendar dateModified) {
        this.dateModified = dateModified;
    }

    public Calendar getDueDate() {
        return dueDate;
    }

    public void setDueDate(Calendar dueDate) {
        this.dueDate = dueDate;
    }

    public boolean getIsAvailable() {
        return available;
    }

    public void setIsAvailable(boolean available) {
        this.available = available;
    }

    public OutcomeDefinition getOutcomeDefinition() {
        return outcomeDefinition;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getPointsPossible() {
        return pointsPossible;
    }

    public void setPointsPossible(float pointsPossible) {
        this.pointsPossible = pointsPossible;
    }

    public void setAttemptHandlerUrl(String attemptHandlerUrl) {
        this.attemptHandlerUrl = attemptHandlerUrl;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId, AssessmentLocation location) {
        this.assessmentId = assessmentId;
        this.assessmentLocation = location;
    }

    /** A column needs a name and a course. */
    public void validate() throws ValidationException {
        if (name == null || name.trim().isEmpty() || courseId == null) {
            throw new ValidationException("A gradebook column needs a name and a course");
        }
    }

    @Override
    public Lineitem copy() {
        Lineitem copy = (Lineitem) super.copy();
        copy.outcomeDefinition = (OutcomeDefinition) outcomeDefinition.copy();
        return copy;
    }
}
