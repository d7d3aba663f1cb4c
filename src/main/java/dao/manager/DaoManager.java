/*
 * Process-wide singleton that builds AppLockDao and WhiteDao on the Database passed to init, each
 * with a session identity scope.
 */
package dao.manager;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import dao.gen.AppLockDao;
import dao.gen.WhiteDao;

/**
 * Holds the DAOs of the database that GreenDaoManager opened; both getters answer null before
 * that.
 */
public class DaoManager {
    private static DaoManager instance;
    private AppLockDao appLockDao;
    private WhiteDao whiteDao;

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /**
     * Calling init again replaces both DAOs with new ones on the given database, and their
     * identity scopes start out empty.
     */
    public synchronized void init(Database db) {
        appLockDao = new AppLockDao(newConfig(db, AppLockDao.class));
        whiteDao = new WhiteDao(newConfig(db, WhiteDao.class));
    }

    private static DaoConfig newConfig(Database db, Class daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        // A session scope caches loaded entities by key, so loading the same key again through one
        // DAO returns the same object.
        config.initIdentityScope(IdentityScopeType.Session);
        return config;
    }

    public AppLockDao getAppLockDao() {
        return appLockDao;
    }

    public WhiteDao getWhiteDao() {
        return whiteDao;
    }
}
