/*
 * Acts as a static gateway to the app's greenDAO database, held as one shared DaoSession.
 * initDatabase must run before any other method, because each one reads session directly and
 * throws NullPointerException while it is null. Mode and device rows are inserted, updated, listed
 * and deleted one at a time. Shortcut rows are handled in batches keyed by a name column, and
 * every lookup by name builds a fresh query on each call.
 */
package com.robot.td.minirobot.model.db;

import com.robot.td.minirobot.model.db.auto.DaoMaster;
import com.robot.td.minirobot.model.db.auto.DaoSession;
import com.robot.td.minirobot.model.db.auto.ModeBeanDao;
import com.robot.td.minirobot.model.db.auto.ShortcutBeanDao;
import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;
import com.robot.td.minirobot.utils.LogUtils;
import com.robot.td.minirobot.utils.Utils;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DBUtils3_0 {
    /**
     * Shared by every method; initDatabase sets it once and nothing here resets it.
     */
    private static DaoSession session;

    /**
     * Private, so the class is used only through its static methods.
     */
    private DBUtils3_0() {
        super();
    }

    /**
     * 初始化数据库
     */
    public static void initDatabase() {
        // The unlocked check skips the lock once the session exists; the second check, inside the
        // lock, stops two threads that both saw null from each opening the database.
        if (session == null) {
            synchronized (DBUtils3_0.class) {
                if (session == null) {
                    // The database file is named db_ralretro; opening it through UpdateHelper3_0 runs
                    // onCreate or onUpgrade as the stored version requires.
                    session = new DaoMaster(new UpdateHelper3_0(Utils.getContext(), "db_ralretro", null)
                            .getWritableDatabase())
                            .newSession();
                }
            }
        }
        // Only logs; nothing is thrown or retried here.
        if (session == null) {
            LogUtils.debug("数据库初始化失败");
        }
    }

    /**
     * 添加模块
     */
    public static void insertMode(ModeBean modeBean) {
        session.getModeDao().insert(modeBean);
    }
    /**
     * 删除模块
     */
    public static void deleteMode(String name) {
        // Names need not be unique; when several rows match, only the first one returned is
        // deleted.
        WhereCondition nameCondition =
                ModeBeanDao.Properties.Name.eq(name);
        List<ModeBean> list = session.getModeDao().queryBuilder()
                .where(nameCondition).build().list();
        if (list != null && list.size() > 0) {
            ModeBean bean = list.get(0);
            if (bean != null) {
                session.getModeDao().delete(bean);
            }
        }
    }

    /**
     * 更新模块
     */
    public static void updateMode(ModeBean modeBean) {
        //更新数据库的数据
        session.getModeDao().update(modeBean);
    }
    public static List<ModeBean> loadModes() {
        return session.getModeDao().queryBuilder().build().list();
    }
    /**
     * Returns the first of possibly several matching rows, or null when none match.
     */
    public static ModeBean findMode(String name) {
        WhereCondition nameCondition =
                ModeBeanDao.Properties.Name.eq(name);
        List<ModeBean> list = session.getModeDao().queryBuilder()
                .where(nameCondition).build().list();
        if(list != null && list.size() > 0){
            return list.get(0);
        }
        return null;
    }
    /**
     * 添加所有模块
     */
    public static void insertShortcuts(List<ShortcutBean> list) {
        // Inserts one row per call with no enclosing transaction, so a failure partway through
        // leaves the earlier rows stored.
        for (int i = 0; i < list.size(); i++) {
            session.getShortcutDao().insert(list.get(i));
        }
    }

    /**
     * 删除指定模块
     */
    public static void deleteShortcuts(String name) {
        // Unlike deleteMode, this removes every row with this name, not just the first.
        WhereCondition nameCondition =
                ShortcutBeanDao.Properties.Name.eq(name);
        List<ShortcutBean> list = session.getShortcutDao().queryBuilder()
               .where(nameCondition).build().list();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ShortcutBean bean = list.get(i);
                if (bean != null) {
                    session.getShortcutDao().delete(bean);
                }
            }
        }
    }

    /**
     * 修改指定模块
     */
    public static void updateShortcuts(List<ShortcutBean> list) {
        // Each bean must already carry its row key, because greenDAO's update matches rows by key,
        // not by name.
        for (int i = 0; i < list.size(); i++) {
            session.getShortcutDao().update(list.get(i));
        }
    }


    /**
     * 获取指定名称的模块数据
     */
    public static List<ShortcutBean> loadShortcuts(String name) {
        WhereCondition nameCondition =
                ShortcutBeanDao.Properties.Name.eq(name);

        // Returns every shortcut with this name, or an empty list when none match.
        return session.getShortcutDao().queryBuilder()
                .where(nameCondition).build().list();
    }

    // ==================== 设备连接 ====================

    /**
     * 添加设备
     */
    public static void insertDeviceConnect(DeviceConnectBean bean) {
        session.getDeviceConnectDao().insert(bean);
    }

    /**
     * 修改设备
     */
    public static void updateDeviceConnect(DeviceConnectBean bean) {
        //更新数据库的数据
        session.getDeviceConnectDao().update(bean);
    }

    /**
     * 获取所有设备
     */
    public static List<DeviceConnectBean> loadDeviceConnects() {
        return session.getDeviceConnectDao().queryBuilder().build().list();
    }

    /**
     * 删除设备
     */
    public static void deleteDeviceConnect(DeviceConnectBean bean) {
        session.getDeviceConnectDao().delete(bean);
    }
}
