// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.gradebook2;

import blackboard.data.BbObject;
import blackboard.data.gradebook.Lineitem;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

/** A gradebook column as the newer gradebook sees it: a view of a copy of the stored Lineitem. */
public class GradableItem extends BbObject {
    public static final DataType DATA_TYPE = new DataType();

    private final Lineitem column;

    public GradableItem(Lineitem column) {
        this.column = column;
        setId(column.getId());
    }

    /** The column that GradableItemDAO stores. */
    public Lineitem toLineitem() {
        return column;
    }

    public String getTitle() {
        return column.getName();
    }

    public void setTitle(String title) {
        column.setName(title);
    }

    public void setDateModified(Calendar dateModified) {
        column.setDateModified(dateModified);
    }

    public float getPoints() {
        return column.getPointsPossible();
    }

    public void setPoints(float points) {
        column.setPointsPossible(points);
    }

    public void setAssessmentId(Id contentId) {
        column.setAssessmentId(contentId.toExternalString(), Lineitem.AssessmentLocation.EXTERNAL);
    }

    public boolean isVisibleToStudents() {
        return column.getIsAvailable();
    }

    public void setVisibleToStudents(boolean visibleToStudents) {
        column.setIsAvailable(visibleToStudents);
    }

    public boolean isScorable() {
        return column.getOutcomeDefinition().isScorable();
    }

    public void setScorable(boolean scorable) {
        column.getOutcomeDefinition().setScorable(scorable);
    }

    public Calendar getDueDate() {
        return column.getDueDate();
    }

    public void setDueDate(Calendar dueDate) {
        column.setDueDate(dueDate);
    }
}
