// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.plugin;

import blackboard.persist.StandIn;

import java.io.File;

/** The installed plug-in's configuration: its config directory is the setting plugin.config. */
public class PlugInConfig {
    public PlugInConfig(String vendorId, String handle) throws PlugInException {
        if (PlugIn.installed(vendorId, handle) == null) {
            throw new PlugInException("No plug-in " + vendorId + "-" + handle + " is installed");
        }
    }

    public File getConfigDirectory() {
        return StandIn.file("plugin.config");
    }
}
