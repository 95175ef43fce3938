/*
 * greenDAO data-access class that maps DeviceConnectBean to the DEVICE_CONNECT_BEAN table. It
 * creates and drops the table, binds an entity's fields to insert and update statements, rebuilds
 * entities from cursors, and copies the new row id back after an insert. The Properties ordinals
 * fix the column order; statement indexes are ordinal + 1 and cursor positions are offset +
 * ordinal.
 */
package com.robot.td.minirobot.model.db.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_CONNECT_BEAN".
*/
public class DeviceConnectBeanDao extends AbstractDao<DeviceConnectBean, Long> {

    public static final String TABLENAME = "DEVICE_CONNECT_BEAN";

    /**
     * Properties of entity DeviceConnectBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in _id; a null id lets SQLite assign the row id on
         * insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceID = new Property(1, String.class, "deviceID", false, "DEVICE_ID");
        public final static Property StartConnectTime = new Property(2, long.class, "startConnectTime", false, "START_CONNECT_TIME");
        public final static Property EndConnectTime = new Property(3, long.class, "endConnectTime", false, "END_CONNECT_TIME");
    }


    public DeviceConnectBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing; when false, SQLite fails if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_CONNECT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_ID\" TEXT," + // 1: deviceID
                "\"START_CONNECT_TIME\" INTEGER NOT NULL ," + // 2: startConnectTime
                "\"END_CONNECT_TIME\" INTEGER NOT NULL );"); // 3: endConnectTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_CONNECT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceConnectBean entity) {
        // Clearing comes first because a null id or deviceID skips its bind. If the statement is
        // reused, a slot that was not cleared would keep the previous entity's value instead of
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceID = entity.getDeviceID();
        if (deviceID != null) {
            stmt.bindString(2, deviceID);
        }
 
        // The times are primitives, so they are always bound; a time that was never set goes in as
        // 0, which satisfies the NOT NULL columns.
        stmt.bindLong(3, entity.getStartConnectTime());
 
        stmt.bindLong(4, entity.getEndConnectTime());
    }

    /**
     * Same bindings for Android's own SQLiteStatement, so both statement types write identical
     * rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceConnectBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceID = entity.getDeviceID();
        if (deviceID != null) {
            stmt.bindString(2, deviceID);
        }
 
        stmt.bindLong(3, entity.getStartConnectTime());
 
        stmt.bindLong(4, entity.getEndConnectTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeviceConnectBean readEntity(Cursor cursor, int offset) {
        // Example: with offset 0 the reads take _id from 0, DEVICE_ID from 1 and the times from 2
        // and 3; a larger offset shifts all four by the same amount.
        DeviceConnectBean entity = new DeviceConnectBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceID
            cursor.getLong(offset + 2), // startConnectTime
            cursor.getLong(offset + 3) // endConnectTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeviceConnectBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartConnectTime(cursor.getLong(offset + 2));
        entity.setEndConnectTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DeviceConnectBean entity, long rowId) {
        // Stores SQLite's new row id in the entity so that later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeviceConnectBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceConnectBean entity) {
        // Expects a non-null entity; an entity with no id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
