/*
 * Maps WhiteRecord objects to rows of the WHITE_RECORD table for greenDAO's AbstractDao.
 * createTable builds the schema, and the two bindValues overloads fill insert and update
 * statements using 1-based parameter indexes. readKey and readEntity rebuild the key or a whole
 * record from cursor columns starting at a given offset. updateKeyAfterInsert writes the row id
 * SQLite assigned back into the record. A record inserted with a null id leaves _id unbound, so
 * the AUTOINCREMENT primary key supplies it.
 */
package dao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import clean.antivirus.data.WhiteRecord;

/**
 * DAO for table "WHITE_RECORD" (the ignore list), written in the form greenDAO generates. Column
 * indexes follow the order of the full WhiteRecord constructor.
 */
public class WhiteDao extends AbstractDao<WhiteRecord, Long> {

    public static final String TABLENAME = "WHITE_RECORD";

    /**
     * Each Property's ordinal is its 0-based cursor column index; its statement bind index is one
     * higher, so Timestamp at 4 is bound at 5.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property Signature = new Property(3, String.class, "signature", false, "SIGNATURE");
        /**
         * Timestamp, Type and Source are primitives, so their columns are NOT NULL and are read
         * without an isNull check.
         */
        public final static Property Timestamp = new Property(4, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Source = new Property(6, int.class, "source", false, "SOURCE");
    }

    public WhiteDao(DaoConfig config) {
        super(config);
    }

    /**
     * With ifNotExists true the statement does nothing on a database that already has the table;
     * with false it fails there.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"WHITE_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"APP_NAME\" TEXT," + // 2: appName
                "\"SIGNATURE\" TEXT," + // 3: signature
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 4: timestamp
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"SOURCE\" INTEGER NOT NULL );"); // 6: source
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WhiteRecord entity) {
        // A null field skips its bind, so without clearing, a reused statement would keep the
        // previous record's value in that slot.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving id unbound makes it SQL NULL, which lets AUTOINCREMENT pick the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(4, signature);
        }
        // The primitive fields are always bound, matching their NOT NULL columns.
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getSource());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WhiteRecord entity) {
        // This overload mirrors the DatabaseStatement one index for index, so a column change has
        // to be made in both.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(4, signature);
        }
        stmt.bindLong(5, entity.getTimestamp());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getSource());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Answers null when _id is NULL in the cursor, otherwise the long at the first column of
        // this row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WhiteRecord readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order of Properties, so adding a column
        // means changing this call, the binds and the schema together.
        return new WhiteRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // signature
                cursor.getLong(offset + 4), // timestamp
                cursor.getInt(offset + 5), // type
                cursor.getInt(offset + 6)); // source
    }

    /**
     * Only refresh() reads into an existing entity, and nothing calls it: the entity has no setters
     * but setId.
     */
    @Override
    public void readEntity(Cursor cursor, WhiteRecord entity, int offset) {
        throw new UnsupportedOperationException("WhiteRecord cannot be refreshed");
    }

    @Override
    protected final Long updateKeyAfterInsert(WhiteRecord entity, long rowId) {
        // The record carries its key from here on, and the returned id becomes the key greenDAO
        // uses for it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WhiteRecord entity) {
        // A null record yields a null key instead of an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(WhiteRecord entity) {
        // False for a record that has not been inserted yet; unlike getKey, a null record throws
        // here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update(), which binds the record through bindValues and matches the row by its
        // id.
        return true;
    }
}
