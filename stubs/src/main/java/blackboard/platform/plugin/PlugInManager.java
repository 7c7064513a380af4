// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.plugin;

import blackboard.persist.StandIn;

public class PlugInManager {
    public Version getPlatformVersion() {
        return new Version(StandIn.setting("platform.version"));
    }

    public PlugIn getPlugIn(String vendorId, String handle) {
        return PlugIn.installed(vendorId, handle);
    }
}
