/*
 * Supplies the two xUtils databases the app uses: device data shares the user database, while
 * messages and clocks get a separate one. Each call returns a DbManager that callers run their
 * queries on.
 */
package com.dortatra.smartutils;

import com.dortatra.util.PhoneDatabaseUtils;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Static access only; the private constructor prevents instances.
 */
public final class DatabaseUtils {

    private DatabaseUtils() {
    }

    /**
     * The device database is the same "UserDb.db" that the com.dortatra.dao DAOs use, so both
     * sets of DAOs read and write the same tables.
     */
    public static DbManager DeviceDbUtils() {
        return PhoneDatabaseUtils.UserDbUtils();
    }

    /**
     * Messages and clocks live in their own database, "MessageDb.db". Built the same way as
     * PhoneDatabaseUtils.UserDbUtils(): a fresh config on each call, WAL on open, and an empty
     * upgrade listener.
     */
    public static DbManager MessageDbUtils() {
        // x.getDb returns the manager for this config; the name "MessageDb.db" is what separates
        // it from the user database, since the rest of the setup is the same.
        return x.getDb(new DbManager.DaoConfig()
                .setDbName("MessageDb.db")
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {

                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }

                }).setDbUpgradeListener(new DbManager.DbUpgradeListener() {

                    @Override
                    public void onUpgrade(DbManager db,
                                          int oldVersion, int newVersion) {
                        // 升级时不做处理
                    }
                }));
    }
}
