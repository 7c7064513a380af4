/*
 * Tests the enrolment queries on the sample course, which is reached both by its batch uid and by
 * its id "_1_1". The answers map users to role names, and the tests compare whole maps, so any
 * extra or missing member fails.
 */
package com.dorratro.bb.ws;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

public class EnrolmentJobsTest extends WebServiceTest {

    /**
     * Builds a map from name, value pairs; an odd number of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> roles(String... batchUidsAndRoles) {
        Map<String, String> roles = new HashMap<>();
        for (int i = 0; i < batchUidsAndRoles.length; i += 2) {
            roles.put(batchUidsAndRoles[i], batchUidsAndRoles[i + 1]);
        }
        return roles;
    }

    @Test
    public void usersInCourseLeavesOutThePreviewUser() throws Exception {
        // The expected map lists only the real members, so the course's preview user must not
        // appear in the answer.
        assertEquals(roles("inst.smith", "INSTRUCTOR", "stud.lee", "STUDENT", "stud.garcia", "STUDENT",
                "stud.brown", "STUDENT"), result("getUsersInCourse", "bb_course_id", "ENG101.2026"));
    }

    @Test
    public void usersInCourseByRoleHaveThatRole() throws Exception {
        assertEquals(roles("inst.smith", "INSTRUCTOR"),
                result("getUsersInCourseByRole", "courseID", "ENG101.2026", "role", "INSTRUCTOR"));
    }

    @Test
    public void usersInCourseWithUserInfoAreKeyedByEncodedUserName() throws Exception {
        Map<String, Map<String, String>> users = result("getUsersInCourseWithUserInfo", "courseID", "_1_1",
                "role", "STUDENT");
        // Keys are URL-encoded user names, so '@' appears as %40. Sorting with a TreeSet makes the
        // check independent of map order.
        assertEquals("[alee, cgarcia%40example.edu, tbrown]", new TreeSet<>(users.keySet()).toString());
        Map<String, String> lee = new HashMap<>();
        // The given name's space comes back as '+', the form URLEncoder produces.
        lee.put("GivenName", "Ann+Marie");
        lee.put("FamilyName", "Lee");
        lee.put("EmailAddress", "alee@example.edu");
        lee.put("UserId", "_12_1");
        assertEquals(lee, users.get("alee"));
    }

    @Test
    public void isaTellsWhetherTheMemberHasTheRole() throws Exception {
        assertEquals(true, result("isa", "bb_user_id", "stud.lee", "bb_course_id", "ENG101.2026", "role", "STUDENT"));
        assertEquals(false, result("isa", "bb_user_id", "stud.lee", "bb_course_id", "ENG101.2026", "role", "GRADER"));
    }

    @Test
    public void mistakesAnswerTheirErrorCodes() throws Exception {
        // An empty or unknown role name returns 13, and an unknown course returns 2.
        assertEquals(13, code("getUsersInCourseByRole", "courseID", "ENG101.2026", "role", ""));
        assertEquals(13, code("getUsersInCourseByRole", "courseID", "ENG101.2026", "role", "TEACHER"));
        assertEquals(2, code("getUsersInCourseByRole", "courseID", "ART999", "role", "STUDENT"));
        assertEquals(2, code("getUsersInCourse", "bb_course_id", "ART999"));
        // A known user who is not in the course gets false with code 0, while an unknown user gets
        // code 5.
        assertEquals(false, result("isa", "bb_user_id", "stud.nguyen", "bb_course_id", "ENG101.2026", "role", "STUDENT"));
        assertEquals(5, code("isa", "bb_user_id", "nobody", "bb_course_id", "ENG101.2026", "role", "STUDENT"));
        assertEquals(2, code("isa", "bb_user_id", "stud.lee", "bb_course_id", "ART999", "role", "STUDENT"));
    }
}
