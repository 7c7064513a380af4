/*
 * Tests the grade jobs on a gradebook column for course "_1_1", reading the stored scores back by
 * course membership. A paper id is stored on a score's attempt and a grade completes that attempt.
 * Undoing a grade returns the attempt to needs grading, and removing the paper deletes the whole
 * score.
 */
package com.dorratro.bb.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import blackboard.data.gradebook.Score;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.gradebook.ScoreDbLoader;

import org.junit.Test;

public class GradeJobsTest extends WebServiceTest {
    /**
     * Null until on() first runs. JUnit builds a new instance for each test method, so every test
     * gets its own new column and scores do not carry over between tests.
     */
    private String column;

    /** The parameters of a grade job for a user of course _1_1 on a new column. */
    private String[] on(String userId) throws Exception {
        if (column == null) {
            column = createAssignment()[1];
        }
        return new String[] { "bb_user_id", userId, "bb_course_id", "_1_1", "bb_column_id", column };
    }

    /** The stored score of a course membership on the column. */
    private Score score(String membershipId) throws Exception {
        // Looks up by membership id, not user id; these tests pair user "_12_1" with membership
        // "_22_1" and "_13_1" with "_23_1".
        return new ScoreDbLoader().loadByCourseMembershipIdAndLineitemId(id(membershipId), id(column));
    }

    @Test
    public void setPaperIdKeepsThePaperOnTheLatestAttempt() throws Exception {
        // setPaperId returns a null result. It records the paper id as the attempt's link
        // reference and the paper title as its student comments.
        assertNull(result("setPaperId", with(on("_12_1"), "paper_id", "1001", "paper_title", "Essay")));
        Attempt attempt = score("_22_1").getOutcome().getAttempt(0);
        assertEquals(IAttempt.Status.NEEDS_GRADING, attempt.getStatus());
        assertEquals("1001", attempt.getLinkRefId());
        assertEquals("Essay", attempt.getStudentComments());

        // A second call replaces the paper on the same attempt instead of adding one. Without a
        // title, the comments become an empty string rather than keeping the old title.
        result("setPaperId", with(on("_12_1"), "paper_id", "1002"));
        Score score = score("_22_1");
        assertEquals(1, score.getOutcome().getAttemptCount());
        assertEquals("1002", score.getOutcome().getAttempt(0).getLinkRefId());
        assertEquals("", score.getOutcome().getAttempt(0).getStudentComments());
    }

    @Test
    public void editGradeGradesTheLastAttemptAndNullSetsItBack() throws Exception {
        result("setPaperId", with(on("_12_1"), "paper_id", "1001"));
        assertEquals("85", result("editGrade", with(on("_12_1"), "grade", "85")));
        Score score = score("_22_1");
        assertEquals("85", score.getGrade());
        assertNotNull(score.getDateChanged());
        assertEquals(IAttempt.Status.COMPLETED, score.getOutcome().getAttempt(0).getStatus());

        // The text "null" is returned unchanged and puts the attempt back to needs grading.
        assertEquals("null", result("editGrade", with(on("_12_1"), "grade", "null")));
        assertEquals(IAttempt.Status.NEEDS_GRADING, score("_22_1").getOutcome().getAttempt(0).getStatus());

        // This user has no paper yet, and grading still stores a score.
        assertEquals("70", result("editGrade", with(on("_13_1"), "grade", "70")));
        assertEquals("70", score("_23_1").getGrade());
    }

    @Test
    public void removePaperIdDeletesTheScore() throws Exception {
        result("setPaperId", with(on("_12_1"), "paper_id", "1001"));
        // Returns an empty string, and the score is deleted, so loading it throws
        // KeyNotFoundException.
        assertEquals("", result("removePaperId", on("_12_1")));
        try {
            score("_22_1");
            fail("the score is still stored");
        } catch (KeyNotFoundException expected) {
        }
    }

    @Test
    public void mistakesTheCodeHandles() throws Exception {
        // For user "_16_1", all three jobs return false with code 0 rather than an error code.
        assertEquals(false, result("setPaperId", with(on("_16_1"), "paper_id", "1001")));
        assertEquals(false, result("editGrade", with(on("_16_1"), "grade", "85")));
        assertEquals(false, result("removePaperId", on("_16_1")));

        result("setPaperId", with(on("_12_1"), "paper_id", "1001"));
        // Removing another user's paper returns an empty string and leaves this score untouched.
        assertEquals("", result("removePaperId", on("_14_1")));
        assertEquals("1001", score("_22_1").getOutcome().getAttempt(0).getLinkRefId());
    }
}
