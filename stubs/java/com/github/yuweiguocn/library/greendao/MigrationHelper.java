// Stand-in for GreenDaoUpgradeHelper's MigrationHelper (com.github.yuweiguocn:GreenDaoUpgradeHelper), not served here.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the rows of the listed DAOs' tables across a drop and recreate of all tables: each table is
 * copied to a temp table, then the columns that still exist are copied back.
 */
public final class MigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{config.tablename});
            boolean exists = c.moveToFirst();
            c.close();
            if (exists) {
                db.execSQL("CREATE TEMPORARY TABLE \"" + config.tablename + "_TEMP\" AS SELECT * FROM \""
                        + config.tablename + "\"");
                saved.add(config);
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (DaoConfig config : saved) {
            String temp = "\"" + config.tablename + "_TEMP\"";
            Cursor c = db.rawQuery("SELECT * FROM " + temp + " LIMIT 0", null);
            List<String> oldColumns = Arrays.asList(c.getColumnNames());
            c.close();
            StringBuilder columns = new StringBuilder();
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    columns.append(columns.length() == 0 ? "" : ",").append('"').append(column).append('"');
                }
            }
            if (columns.length() > 0) {
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + columns + ") SELECT " + columns
                        + " FROM " + temp);
            }
            db.execSQL("DROP TABLE " + temp);
        }
    }
}
