package com.dorratro.blackboard;

import blackboard.data.gradebook.Lineitem;
import blackboard.db.DbUtil;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.gradebook.LineitemDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.gradebook2.GradableItem;
import blackboard.platform.gradebook2.impl.GradableItemDAO;

public class GradebookUtil {

    /**
     * Loads a gradebook column
     * 
     * @param columnId
     *            the column's external id
     * @return the column
     * @throws PersistenceException
     */
    public Lineitem getLineitem(String columnId) throws PersistenceException {
        BbPersistenceManager bbPm = BbServiceManager.getPersistenceService().getDbPersistenceManager();
        LineitemDbLoader loader = (LineitemDbLoader) bbPm.getLoader("LineitemDbLoader");
        return loader.loadById(bbPm.generateId(Lineitem.LINEITEM_DATA_TYPE, columnId));
    }

    /**
     * Sets and stores the due date of a gradebook column
     * 
     * @param lineitem
     * @param endDate
     *            yyyy-MM-dd HH:mm:ss, or null or empty for no due date
     * @throws KeyNotFoundException
     */
    public void setGradebookLineItemDueDate(Lineitem lineitem, String endDate) throws KeyNotFoundException {
        GradableItem column = GradableItemDAO.get().loadById(lineitem.getId());
        if (endDate != null && !endDate.trim().equals("")) {
            column.setDueDate(DbUtil.stringToCalendar(endDate));
        } else {
            column.setDueDate(null);
        }
        GradableItemDAO.get().persist(column);
    }
}
