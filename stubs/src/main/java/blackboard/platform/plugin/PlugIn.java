// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.plugin;

import blackboard.persist.StandIn;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/** The installed plug-in, as the bb-manifest.xml that the setting plugin.manifest names registers it. */
public class PlugIn {
    private static PlugIn registered;

    private final String vendorId;
    private final String handle;
    private final Version version;

    private PlugIn(Element plugin) {
        vendorId = value(plugin, "id");
        handle = value(plugin, "handle");
        version = new Version(value(plugin, "version"));
    }

    private static String value(Element parent, String tag) {
        return ((Element) parent.getElementsByTagName(tag).item(0)).getAttribute("value");
    }

    /** The installed plug-in when it has that vendor id and handle, else null; its manifest is read once. */
    static synchronized PlugIn installed(String vendorId, String handle) {
        if (registered == null) {
            try {
                registered = new PlugIn((Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(StandIn.file("plugin.manifest")).getElementsByTagName("plugin").item(0));
            } catch (ParserConfigurationException | SAXException | IOException e) {
                throw new IllegalStateException("Cannot read the plug-in's bb-manifest.xml", e);
            }
        }
        return registered.vendorId.equals(vendorId) && registered.handle.equals(handle) ? registered : null;
    }

    public Version getVersion() {
        return version;
    }
}
