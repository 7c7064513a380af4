// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform;

import blackboard.base.InitializationException;
import blackboard.persist.BbPersistenceManager;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.PlugInManagerFactory;

public class BbServiceManager {
    public static class PersistenceService {
        public BbPersistenceManager getDbPersistenceManager() {
            return new BbPersistenceManager();
        }
    }

    public static PersistenceService getPersistenceService() {
        return new PersistenceService();
    }

    public static Object lookupService(Class<?> type) throws InitializationException, BbServiceException {
        if (type == PlugInManager.class) {
            return PlugInManagerFactory.getInstance();
        }
        throw new BbServiceException("No service " + type.getName());
    }
}
