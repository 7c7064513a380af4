// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist.course;

import blackboard.data.course.Course;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.StandIn;

public class CourseDbLoader {
    public static final class Default {
        public static CourseDbLoader getInstance() throws PersistenceException {
            return new CourseDbLoader();
        }
    }

    public Course loadById(Id id) throws PersistenceException {
        return StandIn.load(StandIn.COURSE, id);
    }

    public Course loadByBatchUid(String batchUid) throws PersistenceException {
        return StandIn.findOne(StandIn.COURSE, (Course course) -> course.getBatchUid().equals(batchUid));
    }
}
