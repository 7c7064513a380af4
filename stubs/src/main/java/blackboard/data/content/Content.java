// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data.content;

import blackboard.base.FormattedText;
import blackboard.data.BbObject;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.util.Calendar;

public class Content extends BbObject {
    public static final DataType DATA_TYPE = new DataType();

    private String title;
    private String contentHandler;
    private Calendar startDate;
    private Calendar endDate;
    private boolean available;
    private FormattedText body;
    private Id courseId;
    private Id parentId;
    private int position;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentHandler() {
        return contentHandler;
    }

    public void setContentHandler(String contentHandler) {
        this.contentHandler = contentHandler;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    public void setIsAvailable(boolean available) {
        this.available = available;
    }

    public FormattedText getBody() {
        return body;
    }

    public void setBody(FormattedText body) {
        this.body = body;
    }

    public void setCourseId(Id courseId) {
        this.courseId = courseId;
    }

    public Id getParentId() {
        return parentId;
    }

    public void setParentId(Id parentId) {
        this.parentId = parentId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
