// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data.course;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

public class Course extends BbObject {
    public static final DataType DATA_TYPE = new DataType();

    private final String batchUid;

    public Course(String batchUid) {
        this.batchUid = batchUid;
    }

    public String getBatchUid() {
        return batchUid;
    }
}
