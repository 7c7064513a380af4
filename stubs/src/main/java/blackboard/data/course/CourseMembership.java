// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data.course;

import blackboard.data.BbObject;
import blackboard.persist.Id;

public class CourseMembership extends BbObject {
    /** A member's role in a course; its field name is the constant's name. */
    public enum Role {
        INSTRUCTOR, TEACHING_ASSISTANT, COURSE_BUILDER, GRADER, STUDENT, GUEST;

        /** The role of that field name, or null when there is none. */
        public static Object fromFieldName(String fieldName, Class<? extends Enum<?>> type) {
            for (Enum<?> role : type.getEnumConstants()) {
                if (role.name().equals(fieldName)) {
                    return role;
                }
            }
            return null;
        }

        public String toFieldName() {
            return name();
        }
    }

    private final Id courseId;
    private final Id userId;
    private final Role role;

    public CourseMembership(Id courseId, Id userId, Role role) {
        this.courseId = courseId;
        this.userId = userId;
        this.role = role;
    }

    public Id getCourseId() {
        return courseId;
    }

    public Id getUserId() {
        return userId;
    }

    public Role getRole() {
        return role;
    }
}
