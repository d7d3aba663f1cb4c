/*
 * Maps AppLockRecord objects to rows of a five-column SQLite table for greenDAO. createTable
 * builds the table. The two bindValues methods write an entity's fields into a statement by
 * 1-based index, and readKey and readEntity read them back from a cursor at a column offset. After
 * an insert, updateKeyAfterInsert copies the new row id into the entity, and getKey and hasKey
 * then report it.
 */
package dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import clean.antivirus.data.AppLockRecord;

/**
 * DAO for table "APP_LOCK_RECORD", written in the form greenDAO generates. Column indexes follow
 * the order of the full AppLockRecord constructor.
 */
public class AppLockDao extends AbstractDao<AppLockRecord, Long> {

    public static final String TABLENAME = "APP_LOCK_RECORD";

    public static class Properties {
        /**
         * The first Property argument is the column index that readEntity uses; the id column is
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
    }

    public AppLockDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table already exists.
        // GreenDaoManager's onCreate passes false, and it runs only when the database file is new.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_LOCK_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 3: timestamp
                "\"TYPE\" INTEGER NOT NULL );"); // 4: type
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppLockRecord entity) {
        // Bindings are cleared first, so a null field, which is left unbound, is written as SQL
        // NULL and not as a value from an earlier use of the statement.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id stays NULL, so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        // The entity exposes its appName as getLockName.
        String appName = entity.getLockName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        // The two NOT NULL columns are always bound, from primitive getters.
        stmt.bindLong(4, entity.getTimestamp());
        stmt.bindLong(5, entity.getType());
    }

    /**
     * This is the same binding for the platform statement type; the two versions must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppLockRecord entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        String appName = entity.getLockName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        stmt.bindLong(4, entity.getTimestamp());
        stmt.bindLong(5, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppLockRecord readEntity(Cursor cursor, int offset) {
        // offset is the index of the _id column in the cursor. The text columns may be null, while
        // the NOT NULL timestamp and type are read directly.
        return new AppLockRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
                cursor.getLong(offset + 3), // timestamp
                cursor.getInt(offset + 4)); // type
    }

    /**
     * Only refresh() reads into an existing entity, and nothing calls it: the entity has no setters
     * but setId.
     */
    @Override
    public void readEntity(Cursor cursor, AppLockRecord entity, int offset) {
        throw new UnsupportedOperationException("AppLockRecord cannot be refreshed");
    }

    @Override
    protected final Long updateKeyAfterInsert(AppLockRecord entity, long rowId) {
        // Storing the row id in the entity lets later updates and deletes find its row by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppLockRecord entity) {
        // A null entity gives a null key, not an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AppLockRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO run updates by key for this entity type.
        return true;
    }
}
