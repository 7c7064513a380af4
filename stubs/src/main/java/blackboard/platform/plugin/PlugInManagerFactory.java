// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.plugin;

public class PlugInManagerFactory {
    public static PlugInManager getInstance() {
        return new PlugInManager();
    }
}
