/*
 * greenDAO data-access class that maps ShortcutBean to the SHORTCUT_BEAN table: one id, a name, an
 * icon, then three interfaces with a gear, orientation and switch each. It creates and drops the
 * table, binds the twelve fields to statements, rebuilds or refills entities from cursors and
 * writes the inserted row id back. Statement indexes are property ordinal + 1 and cursor positions
 * are offset + ordinal; both follow the Properties list.
 */
package com.robot.td.minirobot.model.db.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.robot.td.minirobot.model.db.bean.ShortcutBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SHORTCUT_BEAN".
*/
public class ShortcutBeanDao extends AbstractDao<ShortcutBean, Long> {

    public static final String TABLENAME = "SHORTCUT_BEAN";

    /**
     * Properties of entity ShortcutBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is stored in _id; a null id lets SQLite choose the row id on insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Every column after the id uses a nullable wrapper type, so any of them can be stored as
         * SQL NULL.
         */
        public final static Property Icon = new Property(2, Integer.class, "icon", false, "ICON");
        public final static Property InterGear1 = new Property(3, Integer.class, "interGear1", false, "INTER_GEAR1");
        /**
         * SQLite has no boolean type, so the orientation and switch columns are declared INTEGER
         * and hold 1 or 0.
         */
        public final static Property InterOrient1 = new Property(4, Boolean.class, "interOrient1", false, "INTER_ORIENT1");
        public final static Property InterSwitch1 = new Property(5, Boolean.class, "interSwitch1", false, "INTER_SWITCH1");
        public final static Property InterGear2 = new Property(6, Integer.class, "interGear2", false, "INTER_GEAR2");
        public final static Property InterOrient2 = new Property(7, Boolean.class, "interOrient2", false, "INTER_ORIENT2");
        public final static Property InterSwitch2 = new Property(8, Boolean.class, "interSwitch2", false, "INTER_SWITCH2");
        public final static Property InterGear3 = new Property(9, Integer.class, "interGear3", false, "INTER_GEAR3");
        public final static Property InterOrient3 = new Property(10, Boolean.class, "interOrient3", false, "INTER_ORIENT3");
        public final static Property InterSwitch3 = new Property(11, Boolean.class, "interSwitch3", false, "INTER_SWITCH3");
    }


    public ShortcutBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the statement tolerates an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column apart from _id carries NOT NULL, which matches the null checks in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"SHORTCUT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ICON\" INTEGER," + // 2: icon
                "\"INTER_GEAR1\" INTEGER," + // 3: interGear1
                "\"INTER_ORIENT1\" INTEGER," + // 4: interOrient1
                "\"INTER_SWITCH1\" INTEGER," + // 5: interSwitch1
                "\"INTER_GEAR2\" INTEGER," + // 6: interGear2
                "\"INTER_ORIENT2\" INTEGER," + // 7: interOrient2
                "\"INTER_SWITCH2\" INTEGER," + // 8: interSwitch2
                "\"INTER_GEAR3\" INTEGER," + // 9: interGear3
                "\"INTER_ORIENT3\" INTEGER," + // 10: interOrient3
                "\"INTER_SWITCH3\" INTEGER);"); // 11: interSwitch3
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, dropping a table that is not there is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHORTCUT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShortcutBean entity) {
        // Clearing comes first because each null field skips its bind. If the statement is reused,
        // a skipped slot would otherwise keep the value bound for the previous entity instead of
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer icon = entity.getIcon();
        if (icon != null) {
            // Integers are bound through bindLong, which widens the int: an icon of 4 goes in as
            // 4L.
            stmt.bindLong(3, icon);
        }
 
        Integer interGear1 = entity.getInterGear1();
        if (interGear1 != null) {
            stmt.bindLong(4, interGear1);
        }
 
        Boolean interOrient1 = entity.getInterOrient1();
        if (interOrient1 != null) {
            // true binds 1 and false binds 0; a null Boolean is not bound and stays NULL after
            // clearBindings, so three states survive: true, false and unset.
            stmt.bindLong(5, interOrient1 ? 1L: 0L);
        }
 
        Boolean interSwitch1 = entity.getInterSwitch1();
        if (interSwitch1 != null) {
            stmt.bindLong(6, interSwitch1 ? 1L: 0L);
        }
 
        Integer interGear2 = entity.getInterGear2();
        if (interGear2 != null) {
            stmt.bindLong(7, interGear2);
        }
 
        Boolean interOrient2 = entity.getInterOrient2();
        if (interOrient2 != null) {
            stmt.bindLong(8, interOrient2 ? 1L: 0L);
        }
 
        Boolean interSwitch2 = entity.getInterSwitch2();
        if (interSwitch2 != null) {
            stmt.bindLong(9, interSwitch2 ? 1L: 0L);
        }
 
        // Statement indexes run one above the ordinals: interGear3 is ordinal 9 and binds at index
        // 10.
        Integer interGear3 = entity.getInterGear3();
        if (interGear3 != null) {
            stmt.bindLong(10, interGear3);
        }
 
        Boolean interOrient3 = entity.getInterOrient3();
        if (interOrient3 != null) {
            stmt.bindLong(11, interOrient3 ? 1L: 0L);
        }
 
        Boolean interSwitch3 = entity.getInterSwitch3();
        if (interSwitch3 != null) {
            stmt.bindLong(12, interSwitch3 ? 1L: 0L);
        }
    }

    /**
     * Same bindings for Android's own SQLiteStatement, so both statement types write identical
     * rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShortcutBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer icon = entity.getIcon();
        if (icon != null) {
            stmt.bindLong(3, icon);
        }
 
        Integer interGear1 = entity.getInterGear1();
        if (interGear1 != null) {
            stmt.bindLong(4, interGear1);
        }
 
        Boolean interOrient1 = entity.getInterOrient1();
        if (interOrient1 != null) {
            stmt.bindLong(5, interOrient1 ? 1L: 0L);
        }
 
        Boolean interSwitch1 = entity.getInterSwitch1();
        if (interSwitch1 != null) {
            stmt.bindLong(6, interSwitch1 ? 1L: 0L);
        }
 
        Integer interGear2 = entity.getInterGear2();
        if (interGear2 != null) {
            stmt.bindLong(7, interGear2);
        }
 
        Boolean interOrient2 = entity.getInterOrient2();
        if (interOrient2 != null) {
            stmt.bindLong(8, interOrient2 ? 1L: 0L);
        }
 
        Boolean interSwitch2 = entity.getInterSwitch2();
        if (interSwitch2 != null) {
            stmt.bindLong(9, interSwitch2 ? 1L: 0L);
        }
 
        Integer interGear3 = entity.getInterGear3();
        if (interGear3 != null) {
            stmt.bindLong(10, interGear3);
        }
 
        Boolean interOrient3 = entity.getInterOrient3();
        if (interOrient3 != null) {
            stmt.bindLong(11, interOrient3 ? 1L: 0L);
        }
 
        Boolean interSwitch3 = entity.getInterSwitch3();
        if (interSwitch3 != null) {
            stmt.bindLong(12, interSwitch3 ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column 0 of the row that starts at offset; SQL NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ShortcutBean readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which matches the column order;
        // if either order changed alone, values would land in the wrong fields.
        ShortcutBean entity = new ShortcutBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // interGear1
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // interOrient1
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // interSwitch1
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // interGear2
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // interOrient2
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // interSwitch2
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // interGear3
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // interOrient3
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // interSwitch3
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShortcutBean entity, int offset) {
        // Refills an existing entity in place using the same conversions as the constructing
        // readEntity; every field is overwritten, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setInterGear1(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setInterOrient1(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setInterSwitch1(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setInterGear2(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setInterOrient2(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setInterSwitch2(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setInterGear3(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setInterOrient3(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setInterSwitch3(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ShortcutBean entity, long rowId) {
        // Stores SQLite's new row id in the entity so that later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShortcutBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShortcutBean entity) {
        // Expects a non-null entity; an entity with no id counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares that stored entities of this type may be updated.
        return true;
    }
    
}
