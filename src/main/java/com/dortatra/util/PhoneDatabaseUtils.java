/*
 * Opens the user database through xUtils with a fixed file name and schema version 2, turning on
 * write-ahead logging whenever it opens.
 */
package com.dortatra.util;

import org.xutils.DbManager;
import org.xutils.x;

public final class PhoneDatabaseUtils {
    public static DbManager UserDbUtils(){
        return x.getDb(new DbManager.DaoConfig()
                .setDbName("UserDb.db")
                .setDbVersion(2)
                .setDbOpenListener(new DbManager.DbOpenListener() {

                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }

                }).setDbUpgradeListener(new DbManager.DbUpgradeListener() {

                    // Raising the version above that of an installed file calls this hook, which
                    // leaves the existing tables as they are.
                    @Override
                    public void onUpgrade(DbManager db,
                                          int oldVersion, int newVersion) {
                        // 升级时不做处理
                    }
                }));
    }
}
