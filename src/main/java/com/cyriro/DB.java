/*
 * Holds one static database configuration and builds the xUtils DbManager from it lazily. init
 * must store the config before the first getDB call. Once the manager exists, later init calls
 * change the stored config but not the manager already returned.
 */
package com.cyriro;

import org.xutils.DbManager;
import org.xutils.x;

public class DB {
    private static DB instance = null;
    private static DbManager dbManager;
    private static DbManager.DaoConfig daoConfig;

    private DB() {
    }

    /**
     * Hands out the single DB instance that callers in the package use to reach init.
     */
    protected static synchronized DB getInstance() {
        if (instance == null) {
            instance = new DB();
        }
        return instance;
    }

    protected synchronized boolean init(DbManager.DaoConfig daoConfig) {
        DB.daoConfig = daoConfig;
        return true;
    }

    /**
     * The first call creates the manager from whatever daoConfig holds at that moment, and every
     * later call returns that same manager.
     */
    public static DbManager getDB() {
        if (dbManager == null)
            dbManager = x.getDb(daoConfig);
        return dbManager;
    }

}
