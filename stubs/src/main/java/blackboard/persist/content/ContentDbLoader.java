// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.persist.content;

import blackboard.base.BbList;
import blackboard.data.content.Content;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.StandIn;

public class ContentDbLoader {
    public static final class Default {
        public static ContentDbLoader getInstance() throws PersistenceException {
            return new ContentDbLoader();
        }
    }

    public BbList<Content> loadChildren(Id parentId) throws PersistenceException {
        return StandIn.find(StandIn.CONTENT, (Content content) -> parentId.equals(content.getParentId()));
    }

    public Content loadById(Id id) throws PersistenceException {
        return StandIn.load(StandIn.CONTENT, id);
    }
}
