// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist.course;

import blackboard.base.BbList;
import blackboard.data.course.CourseMembership;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.StandIn;

public class CourseMembershipDbLoader {
    public static final class Default {
        public static CourseMembershipDbLoader getInstance() throws PersistenceException {
            return new CourseMembershipDbLoader();
        }
    }

    public BbList<CourseMembership> loadByCourseId(Id courseId) throws PersistenceException {
        return StandIn.find(StandIn.MEMBERSHIP, (CourseMembership m) -> m.getCourseId().equals(courseId));
    }

    public BbList<CourseMembership> loadByCourseIdAndRole(Id courseId, CourseMembership.Role role)
            throws PersistenceException {
        return StandIn.find(StandIn.MEMBERSHIP,
                (CourseMembership m) -> m.getCourseId().equals(courseId) && m.getRole() == role);
    }

    public CourseMembership loadByCourseAndUserId(Id courseId, Id userId) throws PersistenceException {
        return StandIn.findOne(StandIn.MEMBERSHIP,
                (CourseMembership m) -> m.getCourseId().equals(courseId) && m.getUserId().equals(userId));
    }
}
