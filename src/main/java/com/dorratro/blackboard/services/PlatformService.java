/*
 * Reads version and database details from the Blackboard platform and returns them as strings; the
 * class holds no state, so its static methods can be called in any order.
 */
package com.dorratro.blackboard.services;

import blackboard.db.BbDatabase;
import blackboard.platform.plugin.PlugInManagerFactory;
import blackboard.platform.plugin.Version;

public class PlatformService {

    public static String pluginVersion() {
      Version pluginVersion = PlugInManagerFactory.getInstance().getPlugIn("turn", "plgnhndl").getVersion();
      // Major 3, minor 2 and patch 1 give "3.2.1"; the build number is left out.
      return String.format("%s.%s.%s", pluginVersion.getMajor(), pluginVersion.getMinor(), pluginVersion.getPatch());
    }

    public static String blackboardVersion() {
      Version blackboardVersion = PlugInManagerFactory.getInstance().getPlatformVersion();
      // Unlike the plug-in version, the build follows a hyphen, as in "3.2.1-5".
      return String.format("%s.%s.%s-%s", blackboardVersion.getMajor(), blackboardVersion.getMinor(), blackboardVersion.getPatch(), blackboardVersion.getBuild());
    }

    public static String blackboardDatabaseType() {
      return BbDatabase.getDefaultInstance().getDatabaseType();
    }

    public static String blackboardDatabaseInstanceName() {
      return BbDatabase.getDefaultInstanceName();
    }
}
