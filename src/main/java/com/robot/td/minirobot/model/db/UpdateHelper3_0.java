/*
 * Upgrades the stored schema step by step when the database is opened at an older version than
 * DaoMaster.SCHEMA_VERSION. Each step that matches a case hands the three entity tables to
 * MigrationHelper, which rebuilds them through DaoMaster's create and drop methods and keeps their
 * rows.
 */
package com.robot.td.minirobot.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.robot.td.minirobot.model.db.auto.DaoMaster;
import com.robot.td.minirobot.model.db.auto.DeviceConnectBeanDao;
import com.robot.td.minirobot.model.db.auto.ModeBeanDao;
import com.robot.td.minirobot.model.db.auto.ShortcutBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * 数据库版本升级
 */

public class UpdateHelper3_0 extends DaoMaster.OpenHelper{
    public UpdateHelper3_0(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Each i is one step, from version i to i+1, and steps without a case do nothing. For
        // example, going from old 1 to new 5 runs i = 1, 2, 3, 4, so migration runs at 1 and again
        // at 4, while old 2 runs it only at 4.
        for (int i = oldVersion;i < newVersion ; i++){
            switch (i){
                case 1:
                    // Step 1 moves the device, mode and shortcut tables to the current schema
                    // and keeps their data.
                    migrateTables(db, DeviceConnectBeanDao.class,ModeBeanDao.class,ShortcutBeanDao.class);
                    break;
                case 4:
                    migrateTables(db, DeviceConnectBeanDao.class,ModeBeanDao.class,ShortcutBeanDao.class);
                    break;
            }
        }
    }

    /**
     * The listener lets MigrationHelper drop and recreate tables with DaoMaster's own statements.
     */
    private void migrateTables(Database db, Class<? extends AbstractDao<?,?>>... daoClasses){
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, daoClasses);
    }
}
