// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): only what the plug-in calls.
package blackboard.data.user;

import blackboard.data.BbObject;
import blackboard.persist.DataType;

public class User extends BbObject {
    public static final DataType DATA_TYPE = new DataType();

    private final String batchUid;
    private final String userName;
    private final String givenName;
    private final String familyName;
    private final String emailAddress;

    /**
     * Fields are set only here and have no setters, unlike Blackboard's User, whose fields can be
     * set.
     */
    public User(String batchUid, String userName, String givenName, String familyName, String emailAddress) {
        this.batchUid = batchUid;
        this.userName = userName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.emailAddress = emailAddress;
    }

    public String getBatchUid() {
        return batchUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
}
