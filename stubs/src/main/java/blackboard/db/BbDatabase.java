// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.db;

import blackboard.persist.StandIn;

/** The host's database, as the settings file describes it. */
public class BbDatabase {
    public static BbDatabase getDefaultInstance() {
        return new BbDatabase();
    }

    public static String getDefaultInstanceName() {
        return StandIn.setting("database.instance");
    }

    public String getDatabaseType() {
        return StandIn.setting("database.type");
    }
}
