/*
 * Tests the assignment jobs through the endpoint on course "_1_1" and folder "_31_1". It checks
 * that creating an assignment stores a content item in the folder and a gradebook column linked to
 * it. It also checks that modifying rewrites both and sets or clears the column's due date, and
 * that bad input returns error codes. Each test reloads the stored records to check what was
 * persisted, not just what the endpoint returned.
 */
package com.dorratro.bb.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import blackboard.data.content.Content;
import blackboard.data.gradebook.Lineitem;
import blackboard.persist.gradebook.LineitemDbLoader;
import blackboard.persist.content.ContentDbLoader;
import blackboard.platform.gradebook2.GradableItem;
import blackboard.platform.gradebook2.impl.GradableItemDAO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;

public class AssignmentJobsTest extends WebServiceTest {

    /**
     * Uses the same pattern the requests send, so a stored date can be compared with the string
     * that was sent. Both directions use the default time zone.
     */
    private static String date(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    /**
     * Counts the items already in the folder, since earlier tests may have added some. A new
     * item's expected position equals this count: with 3 items present, the first new one gets
     * position 3 and the next gets 4.
     */
    private static int children() throws Exception {
        return ContentDbLoader.Default.getInstance().loadChildren(id("_31_1")).size();
    }

    @Test
    public void createStoresADocumentAndItsColumn() throws Exception {
        int position = children();
        // The helper puts its defaults first, and a later pair wins, so these values replace the
        // default title, instructions, start date and points.
        String[] first = createAssignment("title", "Essay 1", "instructions", "Write 500 words",
                "startDate", "2026-12-01 09:00:00", "pointValue", "100");
        // Giving the hiding parameter selects the hiding overload, which checks at 274 that the
        // column is neither available nor scorable.
        String[] second = createAssignment("title", "Essay 2", "hide_grade_from_students", "1");

        Content document = ContentDbLoader.Default.getInstance().loadById(id(first[0]));
        assertEquals("Essay 1", document.getTitle());
        assertEquals("resource/x-turnitin-assignment", document.getContentHandler());
        assertEquals(id("_31_1"), document.getParentId());
        assertEquals(position, document.getPosition());
        assertEquals("2026-12-01 09:00:00", date(document.getStartDate()));
        // The body is the instructions, a line break, then a link to the submit page. The link
        // carries the new content's own id as orig_id, so that id must exist before the body is
        // written.
        assertTrue(document.getBody().getText().startsWith("Write 500 words<br>"));
        assertTrue(document.getBody().getText().contains("'/webapps/turn-plgnhndl/links/submit.jsp?"));
        assertTrue(document.getBody().getText().contains("&orig_id=" + first[0] + "'"));
        assertEquals(position + 1, ContentDbLoader.Default.getInstance().loadById(id(second[0])).getPosition());

        Lineitem column = new LineitemDbLoader().loadById(id(first[1]));
        assertEquals("Essay 1", column.getName());
        assertEquals(100, column.getPointsPossible(), 0);
        // The column's assessment id is the content id, which is how the column refers back to the
        // document.
        assertEquals(first[0], column.getAssessmentId());
        assertTrue(column.getIsAvailable() && column.getOutcomeDefinition().isScorable());
        Lineitem hidden = new LineitemDbLoader().loadById(id(second[1]));
        assertFalse(hidden.getIsAvailable() || hidden.getOutcomeDefinition().isScorable());
    }

    @Test
    public void modifyChangesTheDocumentAndTheColumnWithItsDueDate() throws Exception {
        // Created hidden, so the modify call below, which has no hiding parameter, must make the
        // column visible and scorable again.
        String[] ids = createAssignment("hide_grade_from_students", "1");
        String[] change = { "bb_content_id", ids[0], "bb_gradebook_col_id", ids[1], "bb_course_id", "_1_1",
                "title", "Essay (revised)", "instructions", "Read first", "startDate", "2026-12-02 08:00:00",
                "endDate", "2026-12-20 17:00:00", "pointValue", "50" };
        Map<String, String> answer = result("modifyAssignment", change);
        assertEquals(ids[0], answer.get("assignment_id"));
        assertEquals(ids[1], answer.get("column_id"));

        Content document = ContentDbLoader.Default.getInstance().loadById(id(ids[0]));
        assertEquals("Essay (revised)", document.getTitle());
        assertEquals("2026-12-02 08:00:00", date(document.getStartDate()));
        assertTrue(document.getBody().getText().startsWith("Read first<br>"));
        // Read through GradableItemDAO because the due date is stored on that object, not on the
        // Lineitem.
        GradableItem column = GradableItemDAO.get().loadById(id(ids[1]));
        assertEquals("Essay (revised)", column.getTitle());
        assertEquals(50, column.getPoints(), 0);
        assertTrue(column.isVisibleToStudents() && column.isScorable());
        assertEquals("2026-12-20 17:00:00", date(column.getDueDate()));

        // An empty endDate clears the due date, since GradebookUtil treats a null or blank date as
        // no due date.
        result("modifyAssignment", with(change, "hide_grade_from_students", "1", "endDate", ""));
        column = GradableItemDAO.get().loadById(id(ids[1]));
        assertFalse(column.isVisibleToStudents() || column.isScorable());
        assertNull(column.getDueDate());
    }

    @Test
    public void mistakesTheCodeHandles() throws Exception {
        int children = children();
        // An empty title returns 18, and the unchanged child count shows nothing was stored in the
        // folder.
        assertEquals(18, code("createAssignment", "bb_course_id", "_1_1", "bb_folder_id", "_31_1", "title", ""));
        assertEquals(children, children());

        // A non-numeric point value does not fail; the column is still created with 0 points.
        String[] ids = createAssignment("pointValue", "ten");
        assertEquals(0, new LineitemDbLoader().loadById(id(ids[1])).getPointsPossible(), 0);

        assertEquals(18, code("modifyAssignment", "bb_content_id", "_999_1", "bb_gradebook_col_id", ids[1],
                "bb_course_id", "_1_1", "title", "Essay"));
        // A course given by its batch uid instead of an id returns 3.
        assertEquals(3, code("createAssignment", "bb_course_id", "ENG101.2026", "bb_folder_id", "_31_1",
                "title", "Essay"));
    }
}
