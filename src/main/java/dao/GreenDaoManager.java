package dao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

import dao.gen.AppLockDao;
import dao.gen.WhiteDao;
import dao.manager.DaoManager;

/**
 * Opens the app database (app lock and ignore list tables) and hands it to DaoManager.
 */
public class GreenDaoManager {
    public static final String DB_NAME = "clean.db";
    public static final int SCHEMA_VERSION = 1;

    public static void init(Context context) {
        Database db = new OpenHelper(context, DB_NAME).getWritableDb();
        DaoManager.getInstance().init(db);
    }

    /**
     * Creates both tables when the database file is new.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            AppLockDao.createTable(db, false);
            WhiteDao.createTable(db, false);
        }
    }
}
