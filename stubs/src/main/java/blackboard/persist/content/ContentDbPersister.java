// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist.content;

import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.persist.PersistenceException;
import blackboard.persist.StandIn;

public class ContentDbPersister {
    public static final class Default {
        public static ContentDbPersister getInstance() throws PersistenceException {
            return new ContentDbPersister();
        }
    }

    /** Stores a new content item under a new id, or updates a stored one; a content item needs a title. */
    public void persist(Content content) throws PersistenceException, ValidationException {
        if (content.getTitle() == null || content.getTitle().trim().isEmpty()) {
            throw new ValidationException("A content item needs a title");
        }
        StandIn.store(StandIn.CONTENT, content);
    }
}
