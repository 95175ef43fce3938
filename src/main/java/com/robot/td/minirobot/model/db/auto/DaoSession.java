/*
 * Holds one DAO per entity for a single session, each built from its own copy of the master's
 * configuration. DBUtils3_0 reaches the mode, shortcut and device tables through the three
 * getters.
 */
package com.robot.td.minirobot.model.db.auto;

import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig modeConfig;
    private final DaoConfig shortcutConfig;
    private final DaoConfig deviceConnectConfig;

    private final ModeBeanDao modeDao;
    private final ShortcutBeanDao shortcutDao;
    private final DeviceConnectBeanDao deviceConnectDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope and leaves the master's shared config
        // unchanged; a DAO class missing from the map makes get return null and clone throw.
        modeConfig = daoConfigMap.get(ModeBeanDao.class).clone();
        modeConfig.initIdentityScope(type);

        shortcutConfig = daoConfigMap.get(ShortcutBeanDao.class).clone();
        shortcutConfig.initIdentityScope(type);

        deviceConnectConfig = daoConfigMap.get(DeviceConnectBeanDao.class).clone();
        deviceConnectConfig.initIdentityScope(type);

        // The configs are scoped before the DAOs are built, because each DAO takes its config when
        // it is constructed.
        modeDao = new ModeBeanDao(modeConfig, this);
        shortcutDao = new ShortcutBeanDao(shortcutConfig, this);
        deviceConnectDao = new DeviceConnectBeanDao(deviceConnectConfig, this);

        // Maps each entity class to its DAO so that the session's generic entity methods reach the
        // right table.
        registerDao(ModeBean.class, modeDao);
        registerDao(ShortcutBean.class, shortcutDao);
        registerDao(DeviceConnectBean.class, deviceConnectDao);
    }


    public ModeBeanDao getModeDao() {
        return modeDao;
    }

    public ShortcutBeanDao getShortcutDao() {
        return shortcutDao;
    }

    public DeviceConnectBeanDao getDeviceConnectDao() {
        return deviceConnectDao;
    }
}
