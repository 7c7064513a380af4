// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.platform.plugin;

/** A version written major.minor.patch.build; a missing part is 0. */
public class Version {
    private final int[] parts = new int[4];

    public Version(String dotted) {
        String[] written = dotted.trim().split("\\.");
        for (int i = 0; i < Math.min(written.length, parts.length); i++) {
            parts[i] = Integer.parseInt(written[i]);
        }
    }

    public int getMajor() {
        return parts[0];
    }

    public int getMinor() {
        return parts[1];
    }

    public int getPatch() {
        return parts[2];
    }

    public int getBuild() {
        return parts[3];
    }

    @Override
    public String toString() {
        return parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
    }
}
