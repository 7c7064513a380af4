// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.base;

import java.util.ArrayList;

public class BbList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;
}
