// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.plugin;

public class PlugInUtil {
    /** Where the host serves a file of the plug-in. */
    public static String getUri(String vendorId, String handle, String path) {
        return "/webapps/" + vendorId + "-" + handle + "/" + path;
    }
}
