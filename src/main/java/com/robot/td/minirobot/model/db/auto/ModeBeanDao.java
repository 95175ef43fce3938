/*
 * Maps ModeBean objects to rows of the MODE_BEAN SQLite table for greenDAO's AbstractDao. It holds
 * 33 columns: a Long _id key, name, icon and program fields, then two groups of three
 * mode/orientation/switch fields, each closed by a total switch. The position of each column is
 * the same in four places: its ordinal in Properties, its place in the CREATE TABLE text, its
 * 1-based bind index in both bindValues overloads, and its 0-based cursor offset in both
 * readEntity methods. On insert the base class calls bindValues, then updateKeyAfterInsert writes
 * the new row id back into the entity. Booleans are stored as INTEGER 1 or 0, and a null field
 * becomes SQL NULL.
 */
package com.robot.td.minirobot.model.db.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.robot.td.minirobot.model.db.bean.ModeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MODE_BEAN".
*/
public class ModeBeanDao extends AbstractDao<ModeBean, Long> {

    /**
     * Table name constant. The CREATE and DROP statements below spell "MODE_BEAN" out separately,
     * so a rename must change all three places.
     */
    public static final String TABLENAME = "MODE_BEAN";

    /**
     * Properties of entity ModeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Key column. Ordinal 0 is the first cursor column and bind index 1. The Java field is
         * named _id but points at entity property "id" and column "_id". The true flag marks it as
         * the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Integer properties such as this one are stored in INTEGER columns. They are bound with
         * bindLong through widening and read back with getInt.
         */
        public final static Property Icon = new Property(2, Integer.class, "icon", false, "ICON");
        public final static Property IconStr = new Property(3, String.class, "iconStr", false, "ICON_STR");
        public final static Property Program = new Property(4, String.class, "program", false, "PROGRAM");
        public final static Property LeftIcon = new Property(5, Integer.class, "leftIcon", false, "LEFT_ICON");
        public final static Property RightIcon = new Property(6, Integer.class, "rightIcon", false, "RIGHT_ICON");
        public final static Property InterMode1 = new Property(7, String.class, "interMode1", false, "INTER_MODE1");
        public final static Property InterOrient1 = new Property(8, String.class, "interOrient1", false, "INTER_ORIENT1");
        /**
         * Boolean properties have no SQLite type of their own. They are stored as INTEGER 1/0 and
         * rebuilt with getShort != 0, so the ordinal here must still match the INTEGER column at
         * position 9.
         */
        public final static Property InterSwitch1 = new Property(9, Boolean.class, "interSwitch1", false, "INTER_SWITCH1");
        public final static Property InterMode2 = new Property(10, String.class, "interMode2", false, "INTER_MODE2");
        public final static Property InterOrient2 = new Property(11, String.class, "interOrient2", false, "INTER_ORIENT2");
        public final static Property InterSwitch2 = new Property(12, Boolean.class, "interSwitch2", false, "INTER_SWITCH2");
        public final static Property InterMode3 = new Property(13, String.class, "interMode3", false, "INTER_MODE3");
        public final static Property InterOrient3 = new Property(14, String.class, "interOrient3", false, "INTER_ORIENT3");
        public final static Property InterSwitch3 = new Property(15, Boolean.class, "interSwitch3", false, "INTER_SWITCH3");
        public final static Property InterMode4 = new Property(16, String.class, "interMode4", false, "INTER_MODE4");
        public final static Property InterOrient4 = new Property(17, String.class, "interOrient4", false, "INTER_ORIENT4");
        public final static Property InterSwitch4 = new Property(18, Boolean.class, "interSwitch4", false, "INTER_SWITCH4");
        /**
         * Ordinal 19 closes the first group of four mode/orient/switch triples (ordinals 7 to 18).
         * The second group starts at 20.
         */
        public final static Property TotalSwitch = new Property(19, Boolean.class, "totalSwitch", false, "TOTAL_SWITCH");
        /**
         * Second group of triples, ordinals 20 to 31, with the same layout as ordinals 7 to 18
         * shifted by 13.
         */
        public final static Property InterModeRight1 = new Property(20, String.class, "interModeRight1", false, "INTER_MODE_RIGHT1");
        public final static Property InterOrientRight1 = new Property(21, String.class, "interOrientRight1", false, "INTER_ORIENT_RIGHT1");
        public final static Property InterSwitchRight1 = new Property(22, Boolean.class, "interSwitchRight1", false, "INTER_SWITCH_RIGHT1");
        public final static Property InterModeRight2 = new Property(23, String.class, "interModeRight2", false, "INTER_MODE_RIGHT2");
        public final static Property InterOrientRight2 = new Property(24, String.class, "interOrientRight2", false, "INTER_ORIENT_RIGHT2");
        public final static Property InterSwitchRight2 = new Property(25, Boolean.class, "interSwitchRight2", false, "INTER_SWITCH_RIGHT2");
        public final static Property InterModeRight3 = new Property(26, String.class, "interModeRight3", false, "INTER_MODE_RIGHT3");
        public final static Property InterOrientRight3 = new Property(27, String.class, "interOrientRight3", false, "INTER_ORIENT_RIGHT3");
        public final static Property InterSwitchRight3 = new Property(28, Boolean.class, "interSwitchRight3", false, "INTER_SWITCH_RIGHT3");
        public final static Property InterModeRight4 = new Property(29, String.class, "interModeRight4", false, "INTER_MODE_RIGHT4");
        public final static Property InterOrientRight4 = new Property(30, String.class, "interOrientRight4", false, "INTER_ORIENT_RIGHT4");
        public final static Property InterSwitchRight4 = new Property(31, Boolean.class, "interSwitchRight4", false, "INTER_SWITCH_RIGHT4");
        /**
         * Last ordinal is 32, so the table has 33 columns. A new column would take ordinal 33,
         * bind index 34 and cursor offset offset + 33.
         */
        public final static Property TotalSwitchRight = new Property(32, Boolean.class, "totalSwitchRight", false, "TOTAL_SWITCH_RIGHT");
    }


    /**
     * Passes the configuration and owning session to AbstractDao, which uses them for the
     * statements and identity handling behind the binding and reading methods below.
     */
    public ModeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " lets plain concatenation produce CREATE TABLE IF
        // NOT EXISTS "MODE_BEAN". When ifNotExists is false the prefix is empty, and running this
        // on an existing table makes SQLite report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because reads use positional
        // offsets. Declaring _id as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, so an
        // insert that leaves _id NULL gets a fresh id from SQLite. updateKeyAfterInsert depends on
        // that id. All other columns have no NOT NULL constraint, so every field may be stored as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MODE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ICON\" INTEGER," + // 2: icon
                "\"ICON_STR\" TEXT," + // 3: iconStr
                "\"PROGRAM\" TEXT," + // 4: program
                "\"LEFT_ICON\" INTEGER," + // 5: leftIcon
                "\"RIGHT_ICON\" INTEGER," + // 6: rightIcon
                "\"INTER_MODE1\" TEXT," + // 7: interMode1
                "\"INTER_ORIENT1\" TEXT," + // 8: interOrient1
                "\"INTER_SWITCH1\" INTEGER," + // 9: interSwitch1
                "\"INTER_MODE2\" TEXT," + // 10: interMode2
                "\"INTER_ORIENT2\" TEXT," + // 11: interOrient2
                "\"INTER_SWITCH2\" INTEGER," + // 12: interSwitch2
                "\"INTER_MODE3\" TEXT," + // 13: interMode3
                "\"INTER_ORIENT3\" TEXT," + // 14: interOrient3
                "\"INTER_SWITCH3\" INTEGER," + // 15: interSwitch3
                "\"INTER_MODE4\" TEXT," + // 16: interMode4
                "\"INTER_ORIENT4\" TEXT," + // 17: interOrient4
                "\"INTER_SWITCH4\" INTEGER," + // 18: interSwitch4
                "\"TOTAL_SWITCH\" INTEGER," + // 19: totalSwitch
                "\"INTER_MODE_RIGHT1\" TEXT," + // 20: interModeRight1
                "\"INTER_ORIENT_RIGHT1\" TEXT," + // 21: interOrientRight1
                "\"INTER_SWITCH_RIGHT1\" INTEGER," + // 22: interSwitchRight1
                "\"INTER_MODE_RIGHT2\" TEXT," + // 23: interModeRight2
                "\"INTER_ORIENT_RIGHT2\" TEXT," + // 24: interOrientRight2
                "\"INTER_SWITCH_RIGHT2\" INTEGER," + // 25: interSwitchRight2
                "\"INTER_MODE_RIGHT3\" TEXT," + // 26: interModeRight3
                "\"INTER_ORIENT_RIGHT3\" TEXT," + // 27: interOrientRight3
                "\"INTER_SWITCH_RIGHT3\" INTEGER," + // 28: interSwitchRight3
                "\"INTER_MODE_RIGHT4\" TEXT," + // 29: interModeRight4
                "\"INTER_ORIENT_RIGHT4\" TEXT," + // 30: interOrientRight4
                "\"INTER_SWITCH_RIGHT4\" INTEGER," + // 31: interSwitchRight4
                "\"TOTAL_SWITCH_RIGHT\" INTEGER);"); // 32: totalSwitchRight
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Builds, for example, DROP TABLE IF EXISTS "MODE_BEAN" when ifExists is true. With false
        // and no table present, the statement fails in SQLite.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MODE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity into a reused insert or update statement through greenDAO's Database
     * abstraction. Each bind index is the property ordinal plus one, because SQL parameters start
     * at 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ModeBean entity) {
        // The statement is reused across entities, so old bindings are cleared first. Otherwise a
        // field that is null in this entity would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so it reaches SQLite as NULL and the INTEGER PRIMARY KEY
        // column gets a new rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // The Integer is unboxed and widened to long for bindLong. For example, an icon of 12 is
        // stored as INTEGER 12.
        Integer icon = entity.getIcon();
        if (icon != null) {
            stmt.bindLong(3, icon);
        }
 
        String iconStr = entity.getIconStr();
        if (iconStr != null) {
            stmt.bindString(4, iconStr);
        }
 
        String program = entity.getProgram();
        if (program != null) {
            stmt.bindString(5, program);
        }
 
        Integer leftIcon = entity.getLeftIcon();
        if (leftIcon != null) {
            stmt.bindLong(6, leftIcon);
        }
 
        Integer rightIcon = entity.getRightIcon();
        if (rightIcon != null) {
            stmt.bindLong(7, rightIcon);
        }
 
        String interMode1 = entity.getInterMode1();
        if (interMode1 != null) {
            stmt.bindString(8, interMode1);
        }
 
        String interOrient1 = entity.getInterOrient1();
        if (interOrient1 != null) {
            stmt.bindString(9, interOrient1);
        }
 
        // true binds 1 and false binds 0, while null is skipped and stays NULL. The column can
        // therefore hold three states, which readEntity restores as true, false or null.
        Boolean interSwitch1 = entity.getInterSwitch1();
        if (interSwitch1 != null) {
            stmt.bindLong(10, interSwitch1 ? 1L: 0L);
        }
 
        String interMode2 = entity.getInterMode2();
        if (interMode2 != null) {
            stmt.bindString(11, interMode2);
        }
 
        String interOrient2 = entity.getInterOrient2();
        if (interOrient2 != null) {
            stmt.bindString(12, interOrient2);
        }
 
        Boolean interSwitch2 = entity.getInterSwitch2();
        if (interSwitch2 != null) {
            stmt.bindLong(13, interSwitch2 ? 1L: 0L);
        }
 
        String interMode3 = entity.getInterMode3();
        if (interMode3 != null) {
            stmt.bindString(14, interMode3);
        }
 
        String interOrient3 = entity.getInterOrient3();
        if (interOrient3 != null) {
            stmt.bindString(15, interOrient3);
        }
 
        Boolean interSwitch3 = entity.getInterSwitch3();
        if (interSwitch3 != null) {
            stmt.bindLong(16, interSwitch3 ? 1L: 0L);
        }
 
        String interMode4 = entity.getInterMode4();
        if (interMode4 != null) {
            stmt.bindString(17, interMode4);
        }
 
        String interOrient4 = entity.getInterOrient4();
        if (interOrient4 != null) {
            stmt.bindString(18, interOrient4);
        }
 
        Boolean interSwitch4 = entity.getInterSwitch4();
        if (interSwitch4 != null) {
            stmt.bindLong(19, interSwitch4 ? 1L: 0L);
        }
 
        // totalSwitch has ordinal 19, so it binds at index 20 and sits between the two groups of
        // triples.
        Boolean totalSwitch = entity.getTotalSwitch();
        if (totalSwitch != null) {
            stmt.bindLong(20, totalSwitch ? 1L: 0L);
        }
 
        // The second group binds at indices 21 to 33, each index one above the ordinal from
        // Properties.
        String interModeRight1 = entity.getInterModeRight1();
        if (interModeRight1 != null) {
            stmt.bindString(21, interModeRight1);
        }
 
        String interOrientRight1 = entity.getInterOrientRight1();
        if (interOrientRight1 != null) {
            stmt.bindString(22, interOrientRight1);
        }
 
        Boolean interSwitchRight1 = entity.getInterSwitchRight1();
        if (interSwitchRight1 != null) {
            stmt.bindLong(23, interSwitchRight1 ? 1L: 0L);
        }
 
        String interModeRight2 = entity.getInterModeRight2();
        if (interModeRight2 != null) {
            stmt.bindString(24, interModeRight2);
        }
 
        String interOrientRight2 = entity.getInterOrientRight2();
        if (interOrientRight2 != null) {
            stmt.bindString(25, interOrientRight2);
        }
 
        Boolean interSwitchRight2 = entity.getInterSwitchRight2();
        if (interSwitchRight2 != null) {
            stmt.bindLong(26, interSwitchRight2 ? 1L: 0L);
        }
 
        String interModeRight3 = entity.getInterModeRight3();
        if (interModeRight3 != null) {
            stmt.bindString(27, interModeRight3);
        }
 
        String interOrientRight3 = entity.getInterOrientRight3();
        if (interOrientRight3 != null) {
            stmt.bindString(28, interOrientRight3);
        }
 
        Boolean interSwitchRight3 = entity.getInterSwitchRight3();
        if (interSwitchRight3 != null) {
            stmt.bindLong(29, interSwitchRight3 ? 1L: 0L);
        }
 
        String interModeRight4 = entity.getInterModeRight4();
        if (interModeRight4 != null) {
            stmt.bindString(30, interModeRight4);
        }
 
        String interOrientRight4 = entity.getInterOrientRight4();
        if (interOrientRight4 != null) {
            stmt.bindString(31, interOrientRight4);
        }
 
        Boolean interSwitchRight4 = entity.getInterSwitchRight4();
        if (interSwitchRight4 != null) {
            stmt.bindLong(32, interSwitchRight4 ? 1L: 0L);
        }
 
        // Index 33 is the last parameter, matching the 33 columns created in createTable.
        Boolean totalSwitchRight = entity.getTotalSwitchRight();
        if (totalSwitchRight != null) {
            stmt.bindLong(33, totalSwitchRight ? 1L: 0L);
        }
    }

    /**
     * Same binding as the Database overload, but against Android's SQLiteStatement directly. The
     * two overloads repeat every index and conversion, so a column change must be made in both or
     * the two paths will write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ModeBean entity) {
        // Clears bindings for the same reason as the other overload: fields skipped as null must
        // not inherit the previous entity's values.
        stmt.clearBindings();
 
        // A null id is again left unbound, so SQLite assigns the rowid on insert.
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
 
        String iconStr = entity.getIconStr();
        if (iconStr != null) {
            stmt.bindString(4, iconStr);
        }
 
        String program = entity.getProgram();
        if (program != null) {
            stmt.bindString(5, program);
        }
 
        Integer leftIcon = entity.getLeftIcon();
        if (leftIcon != null) {
            stmt.bindLong(6, leftIcon);
        }
 
        Integer rightIcon = entity.getRightIcon();
        if (rightIcon != null) {
            stmt.bindLong(7, rightIcon);
        }
 
        String interMode1 = entity.getInterMode1();
        if (interMode1 != null) {
            stmt.bindString(8, interMode1);
        }
 
        String interOrient1 = entity.getInterOrient1();
        if (interOrient1 != null) {
            stmt.bindString(9, interOrient1);
        }
 
        // Booleans are mapped exactly as in the other overload: 1L, 0L, or left NULL.
        Boolean interSwitch1 = entity.getInterSwitch1();
        if (interSwitch1 != null) {
            stmt.bindLong(10, interSwitch1 ? 1L: 0L);
        }
 
        String interMode2 = entity.getInterMode2();
        if (interMode2 != null) {
            stmt.bindString(11, interMode2);
        }
 
        String interOrient2 = entity.getInterOrient2();
        if (interOrient2 != null) {
            stmt.bindString(12, interOrient2);
        }
 
        Boolean interSwitch2 = entity.getInterSwitch2();
        if (interSwitch2 != null) {
            stmt.bindLong(13, interSwitch2 ? 1L: 0L);
        }
 
        String interMode3 = entity.getInterMode3();
        if (interMode3 != null) {
            stmt.bindString(14, interMode3);
        }
 
        String interOrient3 = entity.getInterOrient3();
        if (interOrient3 != null) {
            stmt.bindString(15, interOrient3);
        }
 
        Boolean interSwitch3 = entity.getInterSwitch3();
        if (interSwitch3 != null) {
            stmt.bindLong(16, interSwitch3 ? 1L: 0L);
        }
 
        String interMode4 = entity.getInterMode4();
        if (interMode4 != null) {
            stmt.bindString(17, interMode4);
        }
 
        String interOrient4 = entity.getInterOrient4();
        if (interOrient4 != null) {
            stmt.bindString(18, interOrient4);
        }
 
        Boolean interSwitch4 = entity.getInterSwitch4();
        if (interSwitch4 != null) {
            stmt.bindLong(19, interSwitch4 ? 1L: 0L);
        }
 
        Boolean totalSwitch = entity.getTotalSwitch();
        if (totalSwitch != null) {
            stmt.bindLong(20, totalSwitch ? 1L: 0L);
        }
 
        String interModeRight1 = entity.getInterModeRight1();
        if (interModeRight1 != null) {
            stmt.bindString(21, interModeRight1);
        }
 
        String interOrientRight1 = entity.getInterOrientRight1();
        if (interOrientRight1 != null) {
            stmt.bindString(22, interOrientRight1);
        }
 
        Boolean interSwitchRight1 = entity.getInterSwitchRight1();
        if (interSwitchRight1 != null) {
            stmt.bindLong(23, interSwitchRight1 ? 1L: 0L);
        }
 
        String interModeRight2 = entity.getInterModeRight2();
        if (interModeRight2 != null) {
            stmt.bindString(24, interModeRight2);
        }
 
        String interOrientRight2 = entity.getInterOrientRight2();
        if (interOrientRight2 != null) {
            stmt.bindString(25, interOrientRight2);
        }
 
        Boolean interSwitchRight2 = entity.getInterSwitchRight2();
        if (interSwitchRight2 != null) {
            stmt.bindLong(26, interSwitchRight2 ? 1L: 0L);
        }
 
        String interModeRight3 = entity.getInterModeRight3();
        if (interModeRight3 != null) {
            stmt.bindString(27, interModeRight3);
        }
 
        String interOrientRight3 = entity.getInterOrientRight3();
        if (interOrientRight3 != null) {
            stmt.bindString(28, interOrientRight3);
        }
 
        Boolean interSwitchRight3 = entity.getInterSwitchRight3();
        if (interSwitchRight3 != null) {
            stmt.bindLong(29, interSwitchRight3 ? 1L: 0L);
        }
 
        String interModeRight4 = entity.getInterModeRight4();
        if (interModeRight4 != null) {
            stmt.bindString(30, interModeRight4);
        }
 
        String interOrientRight4 = entity.getInterOrientRight4();
        if (interOrientRight4 != null) {
            stmt.bindString(31, interOrientRight4);
        }
 
        Boolean interSwitchRight4 = entity.getInterSwitchRight4();
        if (interSwitchRight4 != null) {
            stmt.bindLong(32, interSwitchRight4 ? 1L: 0L);
        }
 
        // The last bind index, 33, must match the last index in the other overload and the column
        // count.
        Boolean totalSwitchRight = entity.getTotalSwitchRight();
        if (totalSwitchRight != null) {
            stmt.bindLong(33, totalSwitchRight ? 1L: 0L);
        }
    }

    /**
     * Reads only the key column. offset is the cursor index where this entity's columns begin, so
     * with offset 4 the id comes from cursor column 4. A NULL _id returns null instead of
     * getLong's 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ModeBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity by passing all 33 columns, in ordinal order, to ModeBean's
        // constructor. The constructor's parameter order must match this list. Each column is
        // first checked with isNull so that a NULL becomes null rather than 0 or false. Boolean
        // columns use getShort(...) != 0, so a stored 1 reads as true, 0 as false, and any other
        // non-zero value also as true.
        ModeBean entity = new ModeBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconStr
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // program
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // leftIcon
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // rightIcon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // interMode1
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // interOrient1
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // interSwitch1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // interMode2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // interOrient2
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // interSwitch2
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // interMode3
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // interOrient3
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // interSwitch3
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // interMode4
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // interOrient4
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // interSwitch4
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // totalSwitch
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // interModeRight1
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // interOrientRight1
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // interSwitchRight1
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // interModeRight2
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // interOrientRight2
            cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0, // interSwitchRight2
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // interModeRight3
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // interOrientRight3
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // interSwitchRight3
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // interModeRight4
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // interOrientRight4
            cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0, // interSwitchRight4
            cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0 // totalSwitchRight
        );
        // Returns a fresh object on each call. Refreshing an instance the caller already holds
        // uses the overload below instead.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor, using the same offsets and
     * conversions as the constructor version. A column that is NULL in the row sets its field to
     * null, rather than leaving the old value.
     */
    @Override
    public void readEntity(Cursor cursor, ModeBean entity, int offset) {
        // The id is overwritten too. After this call the entity's key is whatever the cursor row
        // holds at offset + 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIconStr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProgram(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLeftIcon(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setRightIcon(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setInterMode1(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInterOrient1(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Same boolean rule as in the constructor path: NULL gives null, 0 gives false, and any
        // other value gives true.
        entity.setInterSwitch1(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setInterMode2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setInterOrient2(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setInterSwitch2(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setInterMode3(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInterOrient3(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setInterSwitch3(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setInterMode4(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInterOrient4(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setInterSwitch4(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        // Offset 19 is totalSwitch, which ends the first group. The right-side fields follow at
        // offsets 20 to 32.
        entity.setTotalSwitch(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setInterModeRight1(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setInterOrientRight1(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setInterSwitchRight1(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setInterModeRight2(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setInterOrientRight2(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setInterSwitchRight2(cursor.isNull(offset + 25) ? null : cursor.getShort(offset + 25) != 0);
        entity.setInterModeRight3(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setInterOrientRight3(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setInterSwitchRight3(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setInterModeRight4(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setInterOrientRight4(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setInterSwitchRight4(cursor.isNull(offset + 31) ? null : cursor.getShort(offset + 31) != 0);
        // Offset 32 is the last column. Any new column must be added here, in the constructor call
        // above and in both bindValues overloads.
        entity.setTotalSwitchRight(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
     }
    
    /**
     * After an insert, writes the rowid that SQLite reports into the entity. Because _id is the
     * rowid alias, this is the stored key. For example, an entity inserted with a null id that
     * lands as row 7 ends up with id 7, and 7 is returned to the base class.
     */
    @Override
    protected final Long updateKeyAfterInsert(ModeBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity instead of dereferencing it. Otherwise it returns the
     * entity's id, which is also null for an entity that was never inserted.
     */
    @Override
    public Long getKey(ModeBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as having a key only when its id is non-null. This covers entities loaded
     * from the table or already passed through updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(ModeBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true, in line with the methods above that change existing entities in place: the
     * in-place readEntity and updateKeyAfterInsert's setId.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
