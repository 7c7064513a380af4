// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data.content;

import blackboard.persist.DataType;

public class CourseDocument extends Content {
    public static final DataType DATA_TYPE = new DataType();
}
