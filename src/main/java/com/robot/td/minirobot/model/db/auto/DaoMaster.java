/*
 * Defines the schema version and the three entity tables, and builds sessions from an opened
 * database. createAllTables and dropAllTables work on the mode, shortcut and device tables in one
 * fixed order. OpenHelper creates the tables on a first open, and DevOpenHelper replaces every
 * table on upgrade. The constructor registers each DAO class so that newSession can hand their
 * configs to DaoSession.
 */
package com.robot.td.minirobot.model.db.auto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; a stored version below this value makes the helper call onUpgrade
     * with the stored version and this one.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ModeBeanDao.createTable(db, ifNotExists);
        ShortcutBeanDao.createTable(db, ifNotExists);
        DeviceConnectBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ModeBeanDao.dropTable(db, ifExists);
        ShortcutBeanDao.dropTable(db, ifExists);
        DeviceConnectBeanDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // With ifNotExists false, the create statements carry no IF NOT EXISTS guard, which
            // suits a fresh database that has no tables yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, null);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row is lost, because the tables are dropped and then recreated empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registering each DAO class fills daoConfigMap, which DaoSession reads by class and requires
     * to hold all three entries.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ModeBeanDao.class);
        registerDaoClass(ShortcutBeanDao.class);
        registerDaoClass(DeviceConnectBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope means the same row loaded twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
