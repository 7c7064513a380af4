// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist;

import blackboard.persist.content.ContentDbPersister;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.gradebook.LineitemDbLoader;
import blackboard.persist.gradebook.LineitemDbPersister;
import blackboard.persist.gradebook.ScoreDbLoader;
import blackboard.persist.gradebook.ScoreDbPersister;

public class BbPersistenceManager {
    /**
     * This stub ignores the data type, which Blackboard's ids keep and report.
     */
    public Id generateId(DataType type, String externalId) throws PersistenceException {
        if (externalId == null || !externalId.matches("_\\d{1,9}_1")) {
            throw new PersistenceException("Not an id of the form _N_1: " + externalId);
        }
        return new Id(Integer.parseInt(externalId.substring(1, externalId.length() - 2)));
    }

    public Object getLoader(String name) throws PersistenceException {
        switch (name) {
        case "CourseDbLoader":
            return new CourseDbLoader();
        case "LineitemDbLoader":
            return new LineitemDbLoader();
        case "ScoreDbLoader":
            return new ScoreDbLoader();
        default:
            throw new PersistenceException("No loader named " + name);
        }
    }

    public Object getPersister(String name) throws PersistenceException {
        switch (name) {
        case "ContentDbPersister":
            return new ContentDbPersister();
        case "LineitemDbPersister":
            return new LineitemDbPersister();
        case "ScoreDbPersister":
            return new ScoreDbPersister();
        default:
            throw new PersistenceException("No persister named " + name);
        }
    }
}
