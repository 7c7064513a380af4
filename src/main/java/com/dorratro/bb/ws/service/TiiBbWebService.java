/*
 * Exposes Blackboard operations to a remote caller: creating and updating an assignment as a
 * course document paired with a gradebook column, writing grades and paper references onto a
 * student's score, and reporting course membership, roles and the platform version. Each public
 * endpoint obtains a platform context, checks the caller's key with checkKey, then walks a chain
 * of id generation, loader or persister lookup and load or persist calls. Every exit returns a
 * TiiBbWebServiceResponse holding either 0 with a payload or an ErrorCodes value, often with the
 * caught exception attached. The only shared state is the static logger; the account id and secret
 * behind the key check are reread from the plugin's properties file on each call.
 */
package com.dorratro.bb.ws.service;

import blackboard.base.BbList;
import blackboard.base.FormattedText;
import blackboard.base.InitializationException;
import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.content.CourseDocument;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.gradebook.Lineitem;
import blackboard.data.gradebook.Score;
import blackboard.data.gradebook.impl.Attempt;
import blackboard.data.gradebook.impl.IAttempt;
import blackboard.data.user.User;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.PersistenceRuntimeException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.gradebook.LineitemDbPersister;
import blackboard.persist.gradebook.ScoreDbLoader;
import blackboard.persist.gradebook.ScoreDbPersister;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.gradebook2.GradableItem;
import blackboard.platform.gradebook2.impl.AttemptDAO;
import blackboard.platform.gradebook2.impl.GradableItemDAO;
import blackboard.platform.plugin.PlugInConfig;
import blackboard.platform.plugin.PlugInException;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.PlugInUtil;
import blackboard.platform.plugin.Version;

import com.dorratro.bb.ws.model.TiiBbWebServiceResponse;
import com.dorratro.blackboard.GradebookUtil;
import com.dorratro.blackboard.TurnitinHelperMethods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import md5.HexString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Marked as a Spring service so the container can create it and inject it where these operations
 * are exposed; the class holds no per-request fields, so one instance can serve concurrent calls.
 */
@Service
public class TiiBbWebService {
    private static final Logger logger = LoggerFactory.getLogger(TiiBbWebService.class);

    /**
     * createAssignment Create an assignment for the production course with
     * the grade visible to students
     * 
     * @param bb_course_id
     * @param bb_folder_id
     * @param title
     * @param instructions
     * @param startDate
     * @param endDate
     * @param pointValue
     * @param key
     * @return createAssignment
     */
    @SuppressWarnings("unchecked")
	public TiiBbWebServiceResponse createAssignment(String bb_course_id,
      String bb_folder_id, String title, String instructions,
      String startDate, String endDate, String pointValue, String key) {
        // Passes "0" as the hide flag, so assignments created through this overload get a column
        // that is available to students and scorable.
        return createAssignment(bb_course_id, bb_folder_id, title,
                instructions, startDate, endDate, pointValue, "0", key);
    }

    /**
     * createAssignment Create an assignment for the production course: a
     * course document in the folder and a gradebook column for it
     * 
     * @param bb_course_id
     * @param bb_folder_id
     * @param title
     * @param instructions
     * @param startDate
     * @param endDate
     * @param pointValue
     * @param hide_grade_from_students
     * @param key
     * @return createAssignment
     */
    public TiiBbWebServiceResponse createAssignment(String bb_course_id,
            String bb_folder_id, String title, String instructions,
            String startDate, String endDate, String pointValue,
            String hide_grade_from_students, String key) {
        // Kept null until the factory call succeeds, so the finally block releases a context only
        // when one was actually obtained.
        ContextManager ctxMgr = null;
        try {
            // The context is taken before the key check, so even the access-denied return goes
            // through the finally block that releases it.
            ctxMgr = ContextManagerFactory.getInstance();

            logger.info("TiiWS createAssignment method called");
            // The course id argument doubles as the salt of the key check, so a key issued for one
            // course fails for any other course id, and the check runs before any database access.
            if (!checkKey(bb_course_id, key)) {
                return new TiiBbWebServiceResponse(ErrorCodes.ERR_ACCESS_DENIED);
            }
            // get the persistence manager
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
            Id courseId;
            Id folderId;
            // Default position used only if the child count below is never read; every path that
            // reaches the document build has overwritten it.
            int numItems = 0;
            // generateId turns the external course id string into a typed Id; a string it cannot
            // turn into an Id ends the call with BB_PERSISTENCE_ERR.
            try {
                // obtain our ids and some stuff
                courseId = bbPm.generateId(Course.DATA_TYPE, bb_course_id);
            } catch (PersistenceException e1) {
                e1.printStackTrace();
                logger.error("Error getting the Persistence Manager");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e1);
            }
            // The folder id is typed as a course document, because the new document is stored as a
            // child of that content item.
            try {
                folderId = bbPm.generateId(CourseDocument.DATA_TYPE,
                        bb_folder_id);

            } catch (PersistenceException e3) {
                e3.printStackTrace();
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e3);
            }

            ContentDbLoader courseDocumentLoader;
            try {
                // get a document loader
                courseDocumentLoader = ContentDbLoader.Default.getInstance();
            } catch (PersistenceException e9) {
                e9.printStackTrace();
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_LOADER_ERR, e9);
            }

            // The number of existing children becomes the new document's position, so it lands
            // after them: a folder holding 3 items gives setPosition(3).
            try {
                // get the number of children in the folder we are about to add
                // to
                BbList docList = courseDocumentLoader.loadChildren(folderId);
                numItems = docList.size();
            } catch (PersistenceException e10) {
                e10.printStackTrace();
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e10);
            }
            // create a new course document to put in the database
            CourseDocument courseDoc = new CourseDocument();
            courseDoc.setTitle(title);
            // Tags the document with the custom content handler string; modifyAssignment sets the
            // same string, so both paths keep the document under one handler.
            courseDoc.setContentHandler("resource/x-turnitin-assignment");
            courseDoc.setCourseId(courseId);
            courseDoc.setParentId(folderId);
            courseDoc.setPosition(numItems);
            courseDoc.setIsAvailable(true);
            // A null or blank start date clears the start date rather than failing; otherwise the
            // string is parsed by DbUtil.stringToCalendar.
            if (startDate != null && !startDate.trim().equals("")) {
                courseDoc.setStartDate(DbUtil.stringToCalendar(startDate));
            } else {
                courseDoc.setStartDate(null);
            }
            // The document never gets an end date; the endDate argument is used only later, as the
            // due date of the gradebook column.
            courseDoc.setEndDate(null);

            // persist the content
            ContentDbPersister persister;
            // The document is saved once before its body exists so that getId() below can return
            // the id assigned by this save, which the body link and the column both need.
            try {
                persister = ContentDbPersister.Default.getInstance();
                persister.persist(courseDoc);
            } catch (PersistenceException | ValidationException e6) {
                e6.printStackTrace();
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.MULTIPLE_ERRORS, e6);
            }

            // The body appends, after the caller's instructions, a link to the plugin's submit
            // page; the @X@ tokens are stored literally in the HTML, and orig_id carries this
            // document's external id.
            String tii_body = instructions
                    + "<br>>>&nbsp;<a onclick=\"this.placeholderhref='placeholder'\" href='"
                    + PlugInUtil.getUri("turn", "plgnhndl",
                            "links/submit.jsp")
                    + "?course_id=@X@course.pk_string@X@&content_id=@X@content.pk_string@X@&orig_id="
                    + courseDoc.getId().toExternalString() + "'>View/Complete</a>";
            courseDoc.setBody(new FormattedText(tii_body, FormattedText.Type.HTML));
            // and persist
            try {
                // A second save stores the body built from the id obtained by the first save.
                persister.persist(courseDoc);
            } catch (PersistenceException | ValidationException e6) {
                e6.printStackTrace();
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.MULTIPLE_ERRORS, e6);
            }

            // Points stay 0 when pointValue is null or unparseable; the failure is only logged and
            // creation continues, so "ten" yields a column worth 0 points, whereas
            // modifyAssignment rejects such input.
            float points = 0;
            if (pointValue != null) {
                try {
                    points = Float.parseFloat(pointValue);
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                    logger.error("Point value not parseable");
                }
            }

            // create a lineitem
            Lineitem entry = new Lineitem();
            // The column takes its name from the saved document's title and records the current
            // time as its date added.
            entry.setName(courseDoc.getTitle());
            entry.setCourseId(courseId);
            entry.setDateAdded();

            logger.info("TiiWS createAssignment - hide_grade_from_students is "
                    + hide_grade_from_students);
            // Only the exact string "1" hides the grade and makes the column unscorable; null,
            // "0", "true" or any other value leaves it visible and scorable.
            if ((hide_grade_from_students != null)
                    && (hide_grade_from_students.equals("1"))) {
                entry.setIsAvailable(false);
                entry.getOutcomeDefinition().setScorable(false);
            } else {
                entry.setIsAvailable(true);
                entry.getOutcomeDefinition().setScorable(true);
            }
            entry.setType("Turnitin Assignment");
            entry.setPointsPossible(points);
            // Points the column's attempt handler at the plugin's grading page, using the same
            // plugin identifiers as the submit link.
            entry.setAttemptHandlerUrl(PlugInUtil.getUri("turn", "plgnhndl",
                    "links/grade_tii_assignment.jsp"));
            // Links the column to the document through its external id string, flagged as an
            // externally located assessment.
            entry.setAssessmentId(courseDoc.getId().toExternalString(),
                    Lineitem.AssessmentLocation.EXTERNAL);

            // make sure it works
            try {
                // Validation runs before the persister is fetched, so an invalid column returns
                // VALIDATION_ERROR without anything being written to the gradebook.
                entry.validate();
            } catch (ValidationException e7) {
                e7.printStackTrace();
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.VALIDATION_ERROR, e7);
            }

            LineitemDbPersister gbpersister;
            try {
                // The gradebook persister is fetched by name from the persistence manager and cast
                // to its type.
                gbpersister = (LineitemDbPersister) bbPm.getPersister("LineitemDbPersister");
            } catch (PersistenceException e2) {
                e2.printStackTrace();
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_LOADER_ERR, e2);
            }

            try {
                // Save failures are split: a persistence failure returns BB_PERSISTENCE_ERR and a
                // validation failure returns VALIDATION_ERROR.
                gbpersister.persist(entry);
            } catch (PersistenceException e8) {
                e8.printStackTrace();
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e8);
            } catch (ValidationException e8) {
                e8.printStackTrace();
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.VALIDATION_ERROR, e8);
            }
            // set the gradebook column due date
            try {
                // The due date is set in a separate step after the column exists; any exception
                // here is only logged as a warning, so the response still reports success.
                new GradebookUtil().setGradebookLineItemDueDate(entry, endDate);
            } catch (Exception e) {
                logger.warn(e.getMessage(), e);
            }

            // The success payload carries the external ids of the new document and of the new
            // column under assignment_id and column_id.
            HashMap<String, String> results = new HashMap<String, String>();
            results.put("assignment_id", courseDoc.getId().toExternalString());
            results.put("column_id", entry.getId().toExternalString());
            return new TiiBbWebServiceResponse(0, results);
        } catch (RuntimeException e) {
            e.printStackTrace();
            logger.error("Unknown Error", e);
            return new TiiBbWebServiceResponse(ErrorCodes.RUNTIME_ERROR, e);
        } finally {
            // Releases the context obtained at the top, on success, on every early return and
            // after exceptions.
            if (ctxMgr != null) {
                ctxMgr.releaseContext();
            }
        }
    }

    /**
     * Modify an assignment
     * 
     * @param bb_content_id
     * @param bb_gradebook_col_id
     * @param bb_course_id
     * @param title
     * @param instructions
     * @param startDate
     * @param endDate
     * @param pointValue
     * @param key
     * @return modifyAssignment;
     */
    public TiiBbWebServiceResponse modifyAssignment(String bb_content_id,
            String bb_gradebook_col_id, String bb_course_id,
            String title, String instructions, String startDate,
            String endDate, String pointValue, String key) {
        // Passes "0" as the hide flag, which the longer overload treats as visible and scorable.
        return modifyAssignment(bb_content_id, bb_gradebook_col_id,
                bb_course_id, title, instructions, startDate, endDate,
                pointValue, "0", key);
    }

    /**
     * Modify an assignment
     * 
     * @param bb_content_id
     * @param bb_gradebook_col_id
     * @param bb_course_id
     * @param title
     * @param instructions
     * @param startDate
     * @param endDate
     * @param pointValue
     * @param hide_grade_from_students
     * @param key
     * @return modifyAssignment;
     */
	@SuppressWarnings("unchecked")
	public TiiBbWebServiceResponse modifyAssignment(String bb_content_id,
      String bb_gradebook_col_id, String bb_course_id, String title,
      String instructions, String startDate, String endDate, String pointValue,
      String hide_grade_from_students, String key) {
        ContextManager ctxMgr = null;
        try {
            ctxMgr = ContextManagerFactory.getInstance();

            logger.info("TiiWS modifyAssignment method called");
            // Same per-course key check as createAssignment, done before any lookup.
            if (!checkKey(bb_course_id, key)) {
                return new TiiBbWebServiceResponse(ErrorCodes.ERR_ACCESS_DENIED);
            }

            BbPersistenceManager bbPm = BbServiceManager
                    .getPersistenceService().getDbPersistenceManager();
            Id courseDocId = null;
            try {
                logger.info("bb_content_id:" + bb_content_id);
                // The content id is typed as generic Content here, and the existing item is loaded
                // rather than created, so its parent folder and position stay as they are.
                courseDocId = bbPm.generateId(Content.DATA_TYPE,
                        bb_content_id);
                
            } catch (PersistenceException e1) {
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.MULTIPLE_ERRORS,
                        e1);
            }

            ContentDbLoader courseDocumentLoader;
            try {
                courseDocumentLoader = ContentDbLoader.Default.getInstance();
            } catch (PersistenceException e9) {
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_LOADER_ERR,
                        e9);
            }
            Content courseDoc;
            try {
                // Loads the existing document; a failure to load it returns MULTIPLE_ERRORS.
                courseDoc = courseDocumentLoader.loadById(courseDocId);
            } catch (PersistenceException e3) {
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.MULTIPLE_ERRORS,
                        e3);
            }

            // Title, handler, start date, end date and availability are overwritten on every call,
            // with the same blank-start-date rule and cleared end date as createAssignment.
            courseDoc.setTitle(title);
            courseDoc.setContentHandler("resource/x-turnitin-assignment");
            if (startDate != null && !startDate.trim().equals("")) {
                courseDoc.setStartDate(DbUtil.stringToCalendar(startDate));
            } else {
                courseDoc.setStartDate(null);
            }
            courseDoc.setEndDate(null);
            courseDoc.setIsAvailable(true);

            // persist the content
            ContentDbPersister persister;
            try {
                // This path fetches the content persister by name from the manager, while
                // createAssignment uses the default instance.
                persister = (ContentDbPersister) bbPm.getPersister("ContentDbPersister");

            } catch (PersistenceException e5) {
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.MULTIPLE_ERRORS,
                        e5);
            }

            // The body is rebuilt from the new instructions and the document's existing id, so one
            // save is enough here.
            String tii_body = instructions
                    + "<br>>>&nbsp;<a onclick=\"this.placeholderhref='placeholder'\" href='"
                    + PlugInUtil.getUri("turn", "plgnhndl",
                            "links/submit.jsp")
                    + "?course_id=@X@course.pk_string@X@&content_id=@X@content.pk_string@X@&orig_id="
                    + courseDoc.getId().toExternalString() + "'>View/Complete</a>";

            courseDoc.setBody(new FormattedText(tii_body, FormattedText.Type.HTML));

            try {
                // From this save on, the document changes are stored even if the column update
                // below returns an error.
                persister.persist(courseDoc);
            } catch (PersistenceException | ValidationException e6) {
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.MULTIPLE_ERRORS,
                        e6);
            }

            // next we update the gradebook column
            Id liId;
            try {
                // The column id is typed as a GradableItem and loaded through GradableItemDAO, not
                // through the Lineitem loaders used by the grading endpoints.
                liId = bbPm.generateId(GradableItem.DATA_TYPE,
                        bb_gradebook_col_id);
            } catch (PersistenceException e10) {
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.MULTIPLE_ERRORS,
                        e10);
            }
            GradableItem gbColumn;
            try {
                // A missing column or a runtime persistence failure during the load returns
                // MULTIPLE_ERRORS.
                gbColumn = (GradableItem) GradableItemDAO.get().loadById(liId);
            } catch (PersistenceRuntimeException | KeyNotFoundException ex) {
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.MULTIPLE_ERRORS,
                        ex);
            }
            // Unlike createAssignment, an unparseable pointValue rejects the call with
            // VALIDATION_ERROR before the column is changed; a null pointValue sets the column to
            // 0 points.
            float points = 0;
            if (pointValue != null) {
                try {
                    points = Float.parseFloat(pointValue);
                } catch (NumberFormatException ne) {
                    logger.error("Point value not parsable");
                    return new TiiBbWebServiceResponse(ErrorCodes.VALIDATION_ERROR, ne);
                }
            }
            // The column takes the document's title, the current time as its modified date, the
            // parsed points, and the document's Id as its assessment link.
            gbColumn.setTitle(courseDoc.getTitle());
            gbColumn.setDateModified(new GregorianCalendar());
            gbColumn.setPoints(points);
            gbColumn.setAssessmentId(courseDoc.getId());

            logger.info("TiiWS modifyAssignment - hide_grade_from_students is "
                    + hide_grade_from_students);
            // A three-way choice: "1" hides and makes unscorable, "0" shows and makes scorable,
            // null shows; any other string, such as "yes", leaves both settings as loaded.
            if (hide_grade_from_students != null) {
                if (hide_grade_from_students.equals("1")) {
                    gbColumn.setVisibleToStudents(false);
                    gbColumn.setScorable(false);
                } else if (hide_grade_from_students.equals("0")) {
                    gbColumn.setVisibleToStudents(true);
                    gbColumn.setScorable(true);
                }
            } else {
				// no value given: show the grade
                gbColumn.setVisibleToStudents(true);
                gbColumn.setScorable(true);
            }

            try {
                // Every exception from the column save, not only runtime persistence ones, returns
                // BB_PERSISTENCE_ERR.
                GradableItemDAO.get().persist(gbColumn);
            } catch (PersistenceRuntimeException pre) {
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR,
                        pre);
            } catch (Exception e) {
                logger.error("Error");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR,
                        e);
            }
            // Update gradebook column due date.
            try {
                // The column is loaded again as a Lineitem by its external id so the due date can
                // be set through the same helper as createAssignment; failures here are only
                // logged.
                GradebookUtil gradebookUtil = new GradebookUtil();
                Lineitem lineitem = gradebookUtil.getLineitem(liId.toExternalString());
                gradebookUtil.setGradebookLineItemDueDate(lineitem, endDate);
            } catch (Exception e) {
                logger.warn(e.getMessage(), e);
            }

            HashMap<String, String> results = new HashMap<String, String>();
            results.put("assignment_id", courseDoc.getId().toExternalString());
            // The column id in the response is read from the loaded column.
            results.put("column_id", gbColumn.getId().toExternalString());

            return new TiiBbWebServiceResponse(0, results);
        } catch (RuntimeException e) {
            logger.error("Unknown Error", e);
            return new TiiBbWebServiceResponse(ErrorCodes.RUNTIME_ERROR,
                    e);
        } finally {
            if (ctxMgr != null) {
                ctxMgr.releaseContext();
            }
        }
    }

    /**
     * editGrade Change the grade of one of our submissions
     * 
     * @param bb_user_id
     * @param bb_course_id
     * @param bb_column_id
     * @param grade
     * @param key
     * @return editGrade
     */
	@SuppressWarnings("unchecked")
	public TiiBbWebServiceResponse editGrade(String bb_user_id, String bb_course_id,
      String bb_column_id, String grade, String key) {
        ContextManager ctxMgr = null;
        try {
            ctxMgr = ContextManagerFactory.getInstance();

            logger.info("TiiWS editGrade method called");
            // The key is salted with the course id before any score is read or written.
            if (!checkKey(bb_course_id, key)) {
                return new TiiBbWebServiceResponse(ErrorCodes.ERR_ACCESS_DENIED);
            }
            // get the persistence manager
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

            Id courseId;
            try {
                // get the course
                courseId = bbPm.generateId(Course.DATA_TYPE, bb_course_id);
            } catch (PersistenceException e1) {
                logger.error("Error getting the Persistence Manager");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e1);
            }
            Id userID;
            try {
                // make a user id
                userID = bbPm.generateId(User.DATA_TYPE, bb_user_id);
            } catch (PersistenceException e1) {
                logger.error("Error getting the Persistence Manager");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e1);
            }
            CourseMembershipDbLoader cmLoader;
            try {
                // get the course membership (used to link student to a class)
                cmLoader = CourseMembershipDbLoader.Default.getInstance();
            } catch (PersistenceException e1) {
                logger.error("Error getting the CourseMembershipDbLoader");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_LOADER_ERR, e1);
            }
            CourseMembership cm;
            try {
                // A user with no membership in the course is not an error code: the call returns 0
                // with false as its payload and writes nothing.
                cm = cmLoader.loadByCourseAndUserId(courseId, userID);
            } catch (KeyNotFoundException e2) {
                logger.error("CourseMembership key not found");
                return new TiiBbWebServiceResponse(0, false);

            } catch (PersistenceException e2) {
                logger.error("Error getting the CourseMembership");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e2);
            }
            Id lineItemId;
            try {
                // ensure we have the correct lineitem
                lineItemId = bbPm.generateId(Lineitem.LINEITEM_DATA_TYPE, bb_column_id);
            } catch (PersistenceException e1) {
                logger.error("Error getting the Persistence Manager");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e1);
            }
            ScoreDbLoader scoreLoader;
            try {
                // these things are used to update the score
                scoreLoader = (ScoreDbLoader) bbPm.getLoader("ScoreDbLoader");
            } catch (PersistenceException e2) {
                logger.error("Error getting the ScoreDbLoader");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e2);
            }
            Score theScore;
            try {
                // When the user has no score for the column yet, a new score is built and bound to
                // the membership and column; it is written by the persist below.
                theScore = scoreLoader.loadByCourseMembershipIdAndLineitemId(cm.getId(), lineItemId);
            } catch (KeyNotFoundException e3) {
                // if the key is not found create the score
                theScore = new Score();
                theScore.setCourseMembershipId(cm.getId());
                theScore.setLineitemId(lineItemId);
            } catch (PersistenceException e3) {
                logger.error("Error getting the score");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e3);
            }

            // The grade is stored as the string given, with no parsing or range check in this
            // method.
            theScore.setGrade(grade);
            Attempt lastAttempt = null;
            // The latest attempt is the one at index count minus one: with 3 attempts it is index
            // 2; with none, no attempt status is touched.
            int attemptCount = theScore.getOutcome().getAttemptCount();
            if (attemptCount > 0) {
                lastAttempt = (Attempt) theScore.getOutcome().getAttempt(attemptCount - 1);
            }
            if (lastAttempt != null) {
                // Marks the latest attempt completed, since a grade has now been written for it.
                lastAttempt.setStatus(IAttempt.Status.COMPLETED);
            }

            theScore.setDateChanged();

            ScoreDbPersister scorePersister = null;
            // persister the score
            try {
                // Validation comes before the persister lookup; its failure returns
                // VALIDATION_ERROR without the exception attached.
                theScore.validate();
            } catch (ValidationException e9) {
                logger.error("Eror validating the score");
                return new TiiBbWebServiceResponse(ErrorCodes.VALIDATION_ERROR);
            }
            try {
                scorePersister = (ScoreDbPersister) bbPm.getPersister("ScoreDbPersister");
            } catch (PersistenceException e7) {
                logger.error("Error getting the score persister");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e7);
            }
            try {
                // Persistence failures and validation failures at save time map to different error
                // codes.
                scorePersister.persist(theScore);
            } catch (PersistenceException e8) {
                logger.error("Error persisting the score");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e8);
            } catch (ValidationException e8) {
                logger.error("Error validating the score");
                return new TiiBbWebServiceResponse(ErrorCodes.VALIDATION_ERROR, e8);
            }

            // When the grade is the literal string "null" and an attempt exists, that attempt is
            // put back into the needs-grading state after the score is saved.
            if (grade.equals("null") && lastAttempt != null) {
                AttemptDAO.get().setAttemptToNeedsGrading(lastAttempt.getId());
            }
            // Returns the grade as read back from the saved score.
            return new TiiBbWebServiceResponse(0, theScore
                        .getGrade());
        } catch (RuntimeException e) {
            logger.error("Unknown Error", e);
            return new TiiBbWebServiceResponse(ErrorCodes.RUNTIME_ERROR,
                    e);
        } finally {
            if (ctxMgr != null) {
                ctxMgr.releaseContext();
            }
        }
    }

    /**
     * setPaperId Store the Turnitin paper id and title on the latest attempt,
     * creating an attempt that needs grading when there is none
     * 
     * @param bb_user_id
     * @param bb_course_id
     * @param bb_column_id
     * @param paper_id
     * @param paper_title
     * @param key
     * @return setPaperId
     */
	@SuppressWarnings("unchecked")
	public TiiBbWebServiceResponse setPaperId(String bb_user_id, String bb_course_id,
      String bb_column_id, String paper_id, String paper_title, String key) {
        ContextManager ctxMgr = null;
        try {
            ctxMgr = ContextManagerFactory.getInstance();

            logger.info("TiiWS setNeedsGrade method called");
            // Key check salted with the course id, as in the other score endpoints.
            if (!checkKey(bb_course_id, key)) {
                return new TiiBbWebServiceResponse(ErrorCodes.ERR_ACCESS_DENIED);
            }
            // get the persistence manager
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

            Id courseId;
            try {
                // get the course
                courseId = bbPm.generateId(Course.DATA_TYPE, bb_course_id);
            } catch (PersistenceException e1) {
                logger.error("Error getting the Persistence Manager");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e1);
            }
            Id userID;
            try {
                // get the user
                userID = bbPm.generateId(User.DATA_TYPE, bb_user_id);
            } catch (PersistenceException e1) {
                logger.error("Error getting the Persistence Manager");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e1);
            }
            CourseMembershipDbLoader cmLoader;
            try {
                // get the course membership (used to link student to a class)
                cmLoader = CourseMembershipDbLoader.Default.getInstance();
            } catch (PersistenceException e1) {
                logger.error("Error getting the CourseMembershipDbLoader");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_LOADER_ERR, e1);
            }
            CourseMembership cm;
            try {
                cm = cmLoader.loadByCourseAndUserId(courseId, userID);
            } catch (KeyNotFoundException e2) {
                logger.error("CourseMembership key not found");
                return new TiiBbWebServiceResponse(0, false);
            } catch (PersistenceException e2) {
                logger.error("Error getting the CourseMembership");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e2);
            }
            Id lineItemId;
            try {
                // ensure we have the correct lineitem
                lineItemId = bbPm.generateId(Lineitem.LINEITEM_DATA_TYPE, bb_column_id);
            } catch (PersistenceException e1) {
                logger.error("Error getting the Persistence Manager");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e1);
            }
            ScoreDbLoader scoreLoader;
            try {
                // these things are used to update the score
                scoreLoader = (ScoreDbLoader) bbPm.getLoader("ScoreDbLoader");
            } catch (PersistenceException e2) {
                logger.error("Error getting the ScoreDbLoader");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e2);
            }
            Score theScore;
            try {
                // A missing score is created for this membership and column, so the first paper
                // for a student also creates the score record.
                theScore = scoreLoader.loadByCourseMembershipIdAndLineitemId(cm.getId(), lineItemId);
            } catch (KeyNotFoundException e3) {
                //if the key is not found create the score
                theScore = new Score();
                theScore.setCourseMembershipId(cm.getId());
                theScore.setLineitemId(lineItemId);
            } catch (PersistenceException e3) {
                logger.error("Error getting the score");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e3);
            }

            // A null title is stored as an empty string in the attempt's student comments.
            paper_title = (paper_title != null) ? paper_title: "";
            Attempt theAttempt = null;
            int attemptCount = theScore.getOutcome().getAttemptCount();
            if (attemptCount > 0) {
                // The latest attempt is found by the same index rule as in editGrade.
                theAttempt = (Attempt) theScore.getOutcome().getAttempt(attemptCount - 1);
            }
            if (theAttempt == null) {
                // With no attempt, a new one is created needing grading, carrying the paper id as
                // its link reference and the title as student comments, and stored at slot 0, the
                // first slot since the count was 0.
                Attempt newAttempt = (Attempt) theScore.getOutcome().createAttempt();
                newAttempt.setStatus(IAttempt.Status.NEEDS_GRADING);
                newAttempt.setLinkRefId(paper_id);
                newAttempt.setStudentComments(paper_title);
                newAttempt.setOutcomeId(theScore.getOutcome().getId());
                theScore.getOutcome().setAttempt(0, newAttempt);
            } else {
                // An existing latest attempt only gets a new paper id and title; its status is
                // left unchanged.
                theAttempt.setLinkRefId(paper_id);
                theAttempt.setStudentComments(paper_title);
            }

            // Records the change time; editGrade uses the no-argument form for the same purpose.
            theScore.setDateChanged(Calendar.getInstance());

            try {
                // Validation failure returns VALIDATION_ERROR without the exception attached.
                theScore.validate();
            } catch (ValidationException e9) {
                logger.error("Eror validating the score");
                return new TiiBbWebServiceResponse(ErrorCodes.VALIDATION_ERROR);
            }

            // persister the score
            try {
                // The score persister comes from the default instance here, whereas editGrade and
                // removePaperId fetch it by name.
                ScoreDbPersister scorePersister = ScoreDbPersister.Default.getInstance();
                scorePersister.persist(theScore);
            } catch (PersistenceException e7) {
                e7.printStackTrace();
                logger.error("Error getting the score persister");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e7);
            } catch (ValidationException e7) {
                logger.error("Error validating the score");
                return new TiiBbWebServiceResponse(ErrorCodes.VALIDATION_ERROR, e7);
            }
            // The payload is the score's current grade, which this method never sets or changes.
            return new TiiBbWebServiceResponse(0, theScore
                    .getGrade());
        } catch (RuntimeException e) {
            logger.error("Unknown Error", e);
            return new TiiBbWebServiceResponse(ErrorCodes.RUNTIME_ERROR,
                    e);
        } finally {
            if (ctxMgr != null) {
                ctxMgr.releaseContext();
            }
        }
    }

    /**
     * removePaperId Delete the user's score for the column, together with the
     * Turnitin paper id stored on it
     * 
     * @param bb_user_id
     * @param bb_course_id
     * @param bb_column_id
     * @param key
     * @return removePaperId
     */
	@SuppressWarnings("unchecked")
	public TiiBbWebServiceResponse removePaperId(String bb_user_id, String bb_course_id,
      String bb_column_id, String key) {
        ContextManager ctxMgr = null;
        try {
            ctxMgr = ContextManagerFactory.getInstance();

            logger.info("TiiWS setRemovePaperId method called");
            // Key check salted with the course id before any lookup.
            if (!checkKey(bb_course_id, key)) {
                return new TiiBbWebServiceResponse(ErrorCodes.ERR_ACCESS_DENIED);
            }
            // get the persistence manager
            BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();

            Id courseId;
            // get the course
            try {
                courseId = bbPm.generateId(Course.DATA_TYPE, bb_course_id);
            } catch (PersistenceException e1) {
                logger.error("Error getting the Persistence Manager");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e1);
            }
            Id userID;
            // get the user
            try {
                userID = bbPm.generateId(User.DATA_TYPE, bb_user_id);
            } catch (PersistenceException e1) {
                logger.error("Error getting the Persistence Manager");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e1);
            }
            CourseMembershipDbLoader cmLoader;
            // get the course membership (used to link student to a class)
            try {
                cmLoader = CourseMembershipDbLoader.Default.getInstance();
            } catch (PersistenceException e1) {
                logger.error("Error getting the CourseMembershipDbLoader");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_LOADER_ERR, e1);
            }
            CourseMembership cm;
            try {
                // No membership returns 0 with false, the same shape as the other score endpoints.
                cm = cmLoader.loadByCourseAndUserId(courseId, userID);
            } catch (KeyNotFoundException e2) {
                logger.error("CourseMembership key not found");
                return new TiiBbWebServiceResponse(0, false);
            } catch (PersistenceException e2) {
                logger.error("Error getting the CourseMembership");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e2);
            }
            Id lineItemId;
            // ensure we have the correct lineitem
            try {
                lineItemId = bbPm.generateId(Lineitem.LINEITEM_DATA_TYPE, bb_column_id);
            } catch (PersistenceException e1) {
                logger.error("Error getting the Persistence Manager");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e1);
            }
            ScoreDbLoader scoreLoader;
            // these things are used to update the score
            try {
                scoreLoader = (ScoreDbLoader) bbPm.getLoader("ScoreDbLoader");
            } catch (PersistenceException e2) {
                logger.error("Error getting the ScoreDbLoader");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e2);
            }
            Score theScore;
            try {
                // No score for this membership and column returns 0 with an empty string, so
                // calling again after a removal gives the same reply.
                theScore = scoreLoader.loadByCourseMembershipIdAndLineitemId(cm.getId(), lineItemId);
            } catch (KeyNotFoundException e3) {
                return new TiiBbWebServiceResponse(0, "");
            } catch (PersistenceException e3) {
                logger.error("Error getting the score");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e3);
            }
            // persister the score
            ScoreDbPersister scorePersister;
            try {
                scorePersister = (ScoreDbPersister) bbPm.getPersister("ScoreDbPersister");
            } catch (PersistenceException e7) {
                logger.error("Error getting the score persister");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e7);
            }
            try {
                // Deletes the whole score record by its id rather than clearing the paper
                // reference on it.
                scorePersister.deleteById(theScore.getId());
            } catch (PersistenceException e8) {
                logger.error("Error persisting the score");
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e8);
            }
            // Success returns an empty string as the payload.
            return new TiiBbWebServiceResponse(0, "");
        } catch (RuntimeException e) {
            logger.error("Unknown Error", e);
            return new TiiBbWebServiceResponse(ErrorCodes.RUNTIME_ERROR,
                    e);
        } finally {
            if (ctxMgr != null) {
                ctxMgr.releaseContext();
            }
        }
    }

    /**
     * Determine if the passed user id has the passed role in the course with
     * the passed course id
     * 
     * @param bb_user_id
     * @param bb_course_id
     * @param role
     * @param key
     * @return userHasRoleInCourse
     */
	@SuppressWarnings("unchecked")
	public TiiBbWebServiceResponse Isa(String bb_user_id, String bb_course_id,
      String role, String key) {
        ContextManager ctxMgr = null;
        try {

            ctxMgr = ContextManagerFactory.getInstance();

            logger.info("TiiWS Isa method called");
            // Key salted with the course id string, which in this method is a batch uid.
            if (!checkKey(bb_course_id, key)) {
                return new TiiBbWebServiceResponse(ErrorCodes.ERR_ACCESS_DENIED);
            }

            Course course;
            try {
                // Course and user are looked up by batch uid here, unlike the score endpoints,
                // which take id strings; a missing course or user gets its own error code.
                course = CourseDbLoader.Default.getInstance().loadByBatchUid(
                        bb_course_id);
            } catch (KeyNotFoundException e) {
                return new TiiBbWebServiceResponse(ErrorCodes.NO_COURSE_FOUND,
                        e);
            } catch (PersistenceException e) {
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR,
                        e);
            }

            User user;
            try {
                user = UserDbLoader.Default.getInstance().loadByBatchUid(
                        bb_user_id);
            } catch (KeyNotFoundException e) {
                return new TiiBbWebServiceResponse(ErrorCodes.USER_NOT_FOUND, e);
            } catch (PersistenceException e) {
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR,
                        e);
            }
            CourseMembershipDbLoader cmLoader;
            try {
                cmLoader = CourseMembershipDbLoader.Default.getInstance();
            } catch (PersistenceException e1) {
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_LOADER_ERR,
                        e1);
            }
            CourseMembership cm;
            try {
                cm = cmLoader.loadByCourseAndUserId(course.getId(), user
                        .getId());
            } catch (KeyNotFoundException e2) {
                // Not being enrolled is reported as 0 with false, the same shape as a role
                // mismatch.
                return new TiiBbWebServiceResponse(0, false);
            } catch (PersistenceException e2) {
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR,
                        e2);
            }

            // The payload is true only when the membership role's field name equals the role
            // argument exactly; the equals comparison is case-sensitive.
            return new TiiBbWebServiceResponse(0, cm.getRole()
                        .toFieldName().equals(role));
        } catch (RuntimeException e) {
            logger.error("Unknown Error", e);
            // Runtime failures here return RUNTIME_ERROR without the exception attached.
            return new TiiBbWebServiceResponse(ErrorCodes.RUNTIME_ERROR);
        } finally {
            if (ctxMgr != null) {
                ctxMgr.releaseContext();
            }
        }
    }

    /**
     * Returns a hash of users registered in a course where the keys are the
     * user batch uids & the values are the Blackboard Role IDs
     * 
     * @param bb_course_id
     * @param key
     * @return getUsersInCourse
     */
	@SuppressWarnings("unchecked")
	public TiiBbWebServiceResponse getUsersInCourse(String bb_course_id, String key) {
        ContextManager ctxMgr = null;
        try {
            ctxMgr = ContextManagerFactory.getInstance();

            logger.info("TiiWS getUsersInCourse method called");

            // The course id is both the salt of the key check and the batch uid used by the
            // helper.
            if (!checkKey(bb_course_id, key)) {
                return new TiiBbWebServiceResponse(ErrorCodes.ERR_ACCESS_DENIED);
            }
            HashMap enrollments;
            try {
                // Any KeyNotFoundException from the helper, including one from loading a member's
                // user record, is reported as NO_COURSE_FOUND.
                enrollments = getHashOfUsersInCourse(bb_course_id);
            } catch (KeyNotFoundException e5) {
                return new TiiBbWebServiceResponse(ErrorCodes.NO_COURSE_FOUND,
                        e5);
            } catch (PersistenceException e5) {
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR,
                        e5);
            }
            // The payload maps user batch uids to role field names.
            return new TiiBbWebServiceResponse(0, enrollments);
        } catch (RuntimeException e) {
            logger.error("Unknown Error", e);
            return new TiiBbWebServiceResponse(ErrorCodes.RUNTIME_ERROR);
        } finally {
            if (ctxMgr != null) {
                ctxMgr.releaseContext();
            }
        }
    }

    /**
     * Determines whether or not the service is reachable
     * 
     * @param key
     * @return getServiceIsReachable
     */
	@SuppressWarnings("unchecked")
	public TiiBbWebServiceResponse getServiceIsReachable(String key) {
        ContextManager ctxMgr = null;
        try {
            ctxMgr = ContextManagerFactory.getInstance();

            logger.info("TiiWS getServiceIsReachable method called");

            // Always returns code 0 unless a runtime error occurs; the payload carries the key
            // check result with an empty salt, so the hash covers only account id and secret.
            return new TiiBbWebServiceResponse(0, checkKey("", key));
        } catch (RuntimeException e) {
            logger.error("Unknown Error", e);
            return new TiiBbWebServiceResponse(ErrorCodes.RUNTIME_ERROR);
        } finally {
            if (ctxMgr != null) {
                ctxMgr.releaseContext();
            }
        }
    }

    /**
     * Return the API version of this version of Blackboard
     * 
     * @param key
     * @return BbVersionNumber
     */
	@SuppressWarnings("unchecked")
	public TiiBbWebServiceResponse getBbVersionNumber(String key) {
        ContextManager ctxMgr = null;
        try {
            ctxMgr = ContextManagerFactory.getInstance();

            logger.info("TiiWS getVersionNumber method called");

            // Uses an empty salt, so the same key accepted by getServiceIsReachable is accepted
            // here.
            if (!checkKey("", key)) {
                return new TiiBbWebServiceResponse(ErrorCodes.ERR_ACCESS_DENIED);
            }
            PlugInManager pim;
            try {
                // Failures to look up the plugin service are mapped to their own codes, with no
                // exception attached.
                pim = (PlugInManager) BbServiceManager.lookupService(PlugInManager.class);
            } catch (InitializationException e1) {
                return new TiiBbWebServiceResponse(ErrorCodes.INITIALIZATION_ERR);
            } catch (BbServiceException e1) {
                return new TiiBbWebServiceResponse(ErrorCodes.BB_SERVICE_EXCEPTION);
            }
            Version platformVersion = pim.getPlatformVersion();
            // The payload is the platform version's string form.
            return new TiiBbWebServiceResponse(0, platformVersion.toString());
        } catch (RuntimeException e) {
            logger.error("Unknown Error", e);
            return new TiiBbWebServiceResponse(ErrorCodes.RUNTIME_ERROR);
        } finally {
            if (ctxMgr != null) {
                ctxMgr.releaseContext();
            }
        }
    }

    /**
     * Returns a hash of users registered in a course where the keys are the
     * user batch uids & the values are the Blackboard Role IDs
     * 
     * @param courseID
     * @return hashOfUsersInCourse
     * @throws KeyNotFoundException
     * @throws PersistenceException
     */
	@SuppressWarnings("unchecked")
	protected HashMap getHashOfUsersInCourse(String courseID)
            throws KeyNotFoundException, PersistenceException {
        // Raw map so the caller can return it directly as the response payload.
        HashMap enrollments = new HashMap();

        CourseMembershipDbLoader cmLoader = CourseMembershipDbLoader.Default.getInstance();
        // Resolves the course by batch uid, then loads every membership in it; a missing course
        // surfaces as KeyNotFoundException to the caller.
        List memberships = cmLoader.loadByCourseId(CourseDbLoader.Default.getInstance().loadByBatchUid(courseID).getId());
        Iterator i = memberships.iterator();
        while (i.hasNext()) {
            // One user load per membership; a missing user aborts the whole listing with an
            // exception.
            CourseMembership membership = (CourseMembership) i.next();
            //load user and get names out of it
            User user = UserDbLoader.Default.getInstance().loadById(
                    membership.getUserId());
            String role = membership.getRole().toFieldName();
            // Users whose user name contains "_previewuser" are left out of the result.
            if (!user.getUserName().contains("_previewuser")) {
                // Keyed by batch uid, so if the same uid came up twice the role put last would
                // win.
                enrollments.put(user.getBatchUid(), role);
            }
        }

        return enrollments;
    }

    /**
     * Returns a hash of limited users information in a course within a specific
     * role where the keys are the user batch uids & the values are the
     * Blackboard Role IDs
     * 
     * @param courseID
     * @param role
     * @param key
     * @return usersInCourseByRole
     */
	@SuppressWarnings("unchecked")
	public TiiBbWebServiceResponse getUsersInCourseByRole(String courseID, String role,
      String key) {
        // Raw map returned as the payload, keyed by batch uid with role field names as values.
        HashMap enrollments = new HashMap();

        Course course = null;
        ContextManager ctxMgr = null;
        try {
            ctxMgr = ContextManagerFactory.getInstance();

            logger.info("TiiWS getUsersInCourse method called");
            //check role name if it is a valid one
            CourseMembership.Role bbRole = (CourseMembership.Role) CourseMembership.Role.fromFieldName(role,
                    CourseMembership.Role.class);
            if (bbRole == null) {
                logger.error("Invalid role type");
                return new TiiBbWebServiceResponse(
                        ErrorCodes.INVALID_ROLE_TYPE);
            }

            // Salted with the course id, which in this method is a batch uid.
            if (!checkKey(courseID, key)) {
                return new TiiBbWebServiceResponse(ErrorCodes.ERR_ACCESS_DENIED);
            }
            try {
                // Course resolved by batch uid, as in Isa and getUsersInCourse.
                course = CourseDbLoader.Default.getInstance().loadByBatchUid(
                        courseID);
            } catch (KeyNotFoundException e) {
                return new TiiBbWebServiceResponse(ErrorCodes.NO_COURSE_FOUND,
                        e);
            } catch (PersistenceException e) {
                e.printStackTrace();
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e);
            }
            CourseMembershipDbLoader cmLoader;
            try {
                cmLoader = CourseMembershipDbLoader.Default.getInstance();
            } catch (PersistenceException e1) {
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_LOADER_ERR,
                        e1);
            }
            List memberships;
            try {
                // The loader filters memberships by role, so no role test is needed in the loop
                // below.
                memberships = cmLoader.loadByCourseIdAndRole(course.getId(),
                        bbRole);
            } catch (KeyNotFoundException e2) {
                return new TiiBbWebServiceResponse(ErrorCodes.NO_COURSE_FOUND,
                        e2);
            } catch (PersistenceException e2) {
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR,
                        e2);
            }
            Iterator i = memberships.iterator();
            while (i.hasNext()) {
                CourseMembership membership = (CourseMembership) i.next();
                //load user and get names out of it
                User user;
                try {
                    user = UserDbLoader.Default.getInstance().loadById(
                            membership.getUserId());

                    // Overwrites the role parameter with each membership's role field name, which
                    // is the value stored in the map.
                    role = membership.getRole().toFieldName();
                } catch (KeyNotFoundException e3) {
                    // A single missing user aborts the whole listing with USER_NOT_FOUND, whereas
                    // getUsersInCourseWithUserInfo skips such users.
                    return new TiiBbWebServiceResponse(ErrorCodes.USER_NOT_FOUND,
                            e3);
                } catch (PersistenceException e3) {
                    return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR,
                            e3);
                }
                // Preview accounts are excluded by the same user-name rule as in
                // getHashOfUsersInCourse.
                if (!user.getUserName().contains("_previewuser")) {
                    enrollments.put(user.getBatchUid(), role);
                }
            }

            return new TiiBbWebServiceResponse(0, enrollments);
        } catch (RuntimeException e) {
            logger.error("Unknown Error", e);
            return new TiiBbWebServiceResponse(ErrorCodes.RUNTIME_ERROR);
        } finally {
            if (ctxMgr != null) {
                ctxMgr.releaseContext();
            }
        }
    }

    /**
     * Returns a hash of the users in a course with the given role, where the
     * keys are the url-encoded user names & the values are hashes of user
     * attributes
     * 
     * @param courseID
     * @param role
     * @param key
     * @return usersInCourseWithUserInfo
     */
    public TiiBbWebServiceResponse getUsersInCourseWithUserInfo(String courseID, String role, String key) {
        // Raw map whose values are either attribute maps or, for skipped users, exception text.
        HashMap enrollments = new HashMap();
        Course course = null;
        ContextManager ctxMgr = null;
        try {
            ctxMgr = ContextManagerFactory.getInstance();
            logger.info("TiiWS getUsersInCourse method called");
            //check role name if it is a valid one
            CourseMembership.Role bbRole = (CourseMembership.Role) CourseMembership.Role.fromFieldName(role,
                    CourseMembership.Role.class);
            // The role name is checked before the key, as in getUsersInCourseByRole.
            if (bbRole == null) {
                logger.error("Invalid role type");
                return new TiiBbWebServiceResponse(ErrorCodes.INVALID_ROLE_TYPE);
            }

            if (!checkKey(courseID, key)) {
                return new TiiBbWebServiceResponse(ErrorCodes.ERR_ACCESS_DENIED);
            }

            //get Bb course
            try {
                // Here the course id is an id string turned into an Id, not a batch uid as in
                // getUsersInCourseByRole, while the key salt is still that same string.
                BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
                Id courseId = bbPm.generateId(Course.DATA_TYPE, courseID);
                CourseDbLoader cLoader = (CourseDbLoader)bbPm.getLoader("CourseDbLoader"); 
                course = cLoader.loadById(courseId);
            } catch (KeyNotFoundException e) {
                return new TiiBbWebServiceResponse(ErrorCodes.NO_COURSE_FOUND, e);
            } catch (PersistenceException e) {
                e.printStackTrace();
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e);
            }
            CourseMembershipDbLoader cmLoader;
            try {
                cmLoader = CourseMembershipDbLoader.Default.getInstance();
            } catch (PersistenceException e1) {
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_LOADER_ERR, e1);
            }
            List<CourseMembership> memberships;
            try {
                // All memberships are loaded and filtered by role in the loop, not by the loader.
                memberships = cmLoader.loadByCourseId(course.getId());
            } catch (KeyNotFoundException e2) {
                return new TiiBbWebServiceResponse(ErrorCodes.NO_COURSE_FOUND, e2);
            } catch (PersistenceException e2) {
                return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e2);
            }
            for (CourseMembership membership : memberships) {
                Id userId = membership.getUserId();
                //load user and get names out of it
                User user;
                try {
                    user = UserDbLoader.Default.getInstance().loadById(userId);
                } catch (KeyNotFoundException e3) {
                    // A member whose user record is missing is not fatal: an entry keyed "SKIPPED
                    // user" plus the user id holds the exception text, and the loop goes on.
                    enrollments.put("SKIPPED user " + userId.toExternalString(), e3.toString());
                    continue;
                } catch (PersistenceException e3) {
                    return new TiiBbWebServiceResponse(ErrorCodes.BB_PERSISTENCE_ERR, e3);
                }
                
                //only return members with the requested role
                if (membership.getRole().equals(bbRole)){
                    // Attributes are built before the preview-user test, so preview users are
                    // looked up but never added.
                    HashMap userAttrs = getUserAttrs(user);
                    if (!user.getUserName().contains("_previewuser")) {
                        // Keyed by the user name passed through urlEnc, so two members map to one
                        // entry only if their encoded names match.
                        enrollments.put(TurnitinHelperMethods.urlEnc(user.getUserName()), userAttrs);
                    }
                }
            }

            return new TiiBbWebServiceResponse(0, enrollments);
        } catch (RuntimeException e) {
            logger.error("Unknown Error", e);
            return new TiiBbWebServiceResponse(ErrorCodes.RUNTIME_ERROR);
        } finally {
            if (ctxMgr != null) {
                ctxMgr.releaseContext();
            }
        }
    }

    /**
     * Returns the url-encoded names, the e-mail address and the id of a user
     * 
     * @param user
     * @return the user info for the user
     */
	@SuppressWarnings({ "unchecked", "deprecation" })
	protected HashMap getUserAttrs(User user) {

        HashMap userInfo = new HashMap();

        // Given and family names pass through urlEnc; the e-mail address is stored as returned.
        userInfo.put("GivenName", TurnitinHelperMethods.urlEnc(user.getGivenName()));
        userInfo.put("FamilyName", TurnitinHelperMethods.urlEnc(user.getFamilyName()));
        userInfo.put("EmailAddress", user.getEmailAddress());
        // The user's id is stored as its external string form.
        userInfo.put("UserId", user.getId().toExternalString());

        return userInfo;
    }

    /**
     * Returns a property from our plugin.
     * 
     * @param prop
     *            The property to fetch
     * @return The string value of the property
     */
    protected String getPluginProperty(String prop) {
        String gotProp = null;
        PlugInConfig pic;
        try {
            // Uses the same plugin identifiers as the PlugInUtil.getUri calls above.
            pic = new PlugInConfig("turn", "plgnhndl");
        } catch (PlugInException e1) {
            logger.error("Could not load plugin", e1);
            // If the plugin config cannot be built, the result is an empty string; checkKey treats
            // empty and null alike.
            return "";
        }
        // The properties file sits in the plugin's config directory; if it does not exist the
        // method returns null.
        File configFile = new File(pic.getConfigDirectory(), "turnitin.properties");
        Properties props = new Properties();
        if (configFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(configFile);
                props.load(fis);
                // An absent property yields null from getProperty and therefore from this method.
                gotProp = props.getProperty(prop);
                fis.close();
            } catch (FileNotFoundException e) {
                logger.error("Could not load properties file", e);
            } catch (IOException e) {
                logger.error("Could not read properties file", e);
                e.printStackTrace();
            }
        }
        return gotProp;
    }

    protected String getSharedSecretKey() {
        // The shared secret is the second half of the string hashed in checkKey.
        return getPluginProperty("turnitin.prop.key");
    }

    protected String getAccountId() {
        // The account id is hashed between the salt and the shared secret.
        return getPluginProperty("turnitin.prop.accountid");
    }

    /**
     * Checks a key congruent with a salt
     * 
     * @param key
     *            The key to check
     * @param salt
     *            The salt to check
     * @return Returns false if the key is not valid
     */
    protected boolean checkKey(String salt, String key) {
        String accountId = getAccountId();
        String sharedSecretKey = getSharedSecretKey();
        // A missing or empty account id or secret rejects every key without hashing, so an
        // unconfigured plugin denies all requests.
        if (accountId == null || accountId.isEmpty() || sharedSecretKey == null || sharedSecretKey.isEmpty()) {
            return false;
        }
        try {
            // The hash input is salt, account id and secret joined in that order: salt "_12_1",
            // account "A" and secret "S" give "_12_1AS".
            String check = HexString.getMD5(salt + accountId
                    + sharedSecretKey);
            // Hex case is ignored in the comparison; a null key gives false.
            return check.equalsIgnoreCase(key);
        } catch (NoSuchAlgorithmException e) {
            logger.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * List of error codes for responses
     */
    public static final class ErrorCodes {
        /**
         * Codes run from 2 to 22, listed out of order; none is 0, which the endpoints pass as
         * their success code.
         */
        public static final int BB_SERVICE_EXCEPTION = 22;
        public static final int NO_COURSE_FOUND = 2;
        public static final int BB_PERSISTENCE_ERR = 3;
        public static final int USER_NOT_IN_COURSE = 4;
        public static final int USER_NOT_FOUND = 5;
        public static final int GROUP_NOT_FOUND = 6;
        public static final int INITIALIZATION_ERR = 7;
        public static final int BB_PERSISTENCE_LOADER_ERR = 8;
        /**
         * Returned whenever checkKey fails.
         */
        public static final int ERR_ACCESS_DENIED = 9;
        public static final int USER_ALREADY_EXISTS = 10;
        public static final int COURSE_ALREADY_EXISTS = 11;
        public static final int ENROLLMENT_ALREADY_EXISTS = 12;
        public static final int INVALID_ROLE_TYPE = 13;
        public static final int ENROLLMENT_NOT_FOUND = 14;
        public static final int VALIDATION_ERROR = 15;
        public static final int ROLE_NOT_FOUND = 16;
        public static final int INVALID_ORG_NAME = 17;
        /**
         * Used by modifyAssignment for most load and save failures and by createAssignment when
         * saving the document.
         */
        public static final int MULTIPLE_ERRORS = 18;
        public static final int RUNTIME_ERROR = 19;
        public static final int LINE_ITEM_NOT_FOUND = 20;
        public static final int SCORE_NOT_FOUND = 21;
    }

    /**
     * List of methods for requests
     */
    public static final class RequestMethods {
        /**
         * Request names match the public method names, except ISA_REQUEST, which is lowercase
         * while the method is Isa.
         */
        public static final String CREATE_ASSIGNMENT_REQUEST = "createAssignment";
        public static final String EDIT_GRADE_REQUEST = "editGrade";
        public static final String MODIFY_ASSIGNMENT_REQUEST = "modifyAssignment";
        public static final String GET_BB_VERSION_NUMBER_REQUEST = "getBbVersionNumber";
        public static final String GET_SERVICE_IS_REACHABLE_REQUEST = "getServiceIsReachable";
        public static final String GET_USERS_IN_COURSE_REQUEST = "getUsersInCourse";
        public static final String GET_USERS_IN_COURSE_BY_ROLE_REQUEST = "getUsersInCourseByRole";
        public static final String GET_USERS_IN_COURSE_WITH_USER_INFO_REQUEST = "getUsersInCourseWithUserInfo";
        public static final String REMOVE_PAPER_ID_REQUEST = "removePaperId";
        public static final String SET_PAPER_ID_REQUEST = "setPaperId";
        public static final String ISA_REQUEST = "isa";

        /**
         * Lists each of the 11 request names exactly once; Arrays.asList gives a fixed-size list,
         * so adding to or removing from the result throws.
         */
        public static final List<String> methodsList(){
            return Arrays.asList(new String[]{
                CREATE_ASSIGNMENT_REQUEST, MODIFY_ASSIGNMENT_REQUEST,                             
                EDIT_GRADE_REQUEST, SET_PAPER_ID_REQUEST, REMOVE_PAPER_ID_REQUEST,    
                ISA_REQUEST, GET_USERS_IN_COURSE_REQUEST,
                GET_SERVICE_IS_REACHABLE_REQUEST, GET_BB_VERSION_NUMBER_REQUEST,
                GET_USERS_IN_COURSE_BY_ROLE_REQUEST, GET_USERS_IN_COURSE_WITH_USER_INFO_REQUEST});
        }
    }
}
