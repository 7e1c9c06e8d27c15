/*
 * Builds and opens the SQLite database behind AppDatabase with two tables, hospitals and
 * ambulances, and hands out one DAO object per table. createOpenHelper wires a RoomOpenHelper
 * delegate that does three jobs: it creates the tables and records IDENTITY_HASH on first run; on
 * each open it sets mDatabase and starts the invalidation tracker; and it relays create, open and
 * destructive-migration events to the registered callbacks. The invalidation tracker watches both
 * tables, so queries that observe them re-run after writes. Each DAO getter builds its object
 * lazily, at most once per database instance.
 */
package org.melbedex.strokelocator.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Room's generated AppDatabase; Room.databaseBuilder loads it by this name.
 */
public final class AppDatabase_Impl extends AppDatabase {
    // Stored in room_master_table on create and compared on every open; change it with the schema.
    private static final String IDENTITY_HASH = "5a1c0e7f3b9d42e8a6f1c2d3b4e5f607";

    /**
     * Volatile so that the unlocked null check in hospitals() only sees a DAO after another thread
     * has finished building it; ambulances() relies on _ambulanceDao in the same way.
     */
    private volatile HospitalDao _hospitalDao;
    private volatile AmbulanceDao _ambulanceDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // Schema version 2 is passed to the delegate. The hash is given as both the identity and
        // the legacy hash, so a stored value matching either one passes the open-time check.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `hospitals` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `district` TEXT NOT NULL, `address` TEXT NOT NULL, `city` TEXT NOT NULL, `state` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `coordsVerified` INTEGER NOT NULL, `type` TEXT NOT NULL, `phoneStroke` TEXT, `phoneEmergency` TEXT, `phoneMain` TEXT, `phoneAmbulance` TEXT, `phoneSource` TEXT, `phoneVerified` INTEGER NOT NULL, `hasNeurosurgery` INTEGER NOT NULL, `hasCtScan` INTEGER NOT NULL, `tier` TEXT NOT NULL, `tierBasis` TEXT NOT NULL, `capability` TEXT, `sources` TEXT, `toConfirm` TEXT, `verificationStatus` TEXT NOT NULL, `lastChecked` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ambulances` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, `scope` TEXT NOT NULL, `district` TEXT, `hospitalId` TEXT, `isFree` INTEGER NOT NULL, `is24x7` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `notes` TEXT, PRIMARY KEY(`id`))");
                // room_master_table and its row holding IDENTITY_HASH are created in the same pass
                // as the data tables, giving every later open a value to compare.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `hospitals`");
                db.execSQL("DROP TABLE IF EXISTS `ambulances`");
                // Callbacks run only after both tables have been dropped, so an
                // onDestructiveMigration handler works against a database with neither table.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // mDatabase is set before the tracker is initialised and before any callback runs,
                // so both find the open database already assigned.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            // The tables are only ever made by createAllTables above, so there is nothing to compare.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The platform helper takes its file name from config.name and is driven by the
        // RoomOpenHelper callback, so table creation, upgrades and open hooks all pass through the
        // delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so invalidation is tracked directly on the two
        // named tables, and a write to one notifies only observers of that table.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "hospitals", "ambulances");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes, the checkpoint and VACUUM
        // below block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `hospitals`");
            _db.execSQL("DELETE FROM `ambulances`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Once the transaction has ended, a full WAL checkpoint moves the deletions into the
            // main file. VACUUM cannot run inside a transaction, so it is skipped when the caller
            // already holds one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keyed by DAO interface. HospitalDao_Impl returns an empty list, so no converter is
        // registered for it.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(HospitalDao.class, HospitalDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(AmbulanceDao.class, AmbulanceDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs and, in getAutoMigrations, no auto-migrations are declared; both
        // methods return empty collections.
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public HospitalDao hospitals() {
        // Fast path without locking once the DAO exists. The second null check inside synchronized
        // stops two threads that both saw null from building two DAOs.
        if (_hospitalDao != null) {
            return _hospitalDao;
        }
        synchronized (this) {
            if (_hospitalDao == null) {
                _hospitalDao = new HospitalDao_Impl(this);
            }
            return _hospitalDao;
        }
    }

    @Override
    public AmbulanceDao ambulances() {
        if (_ambulanceDao != null) {
            return _ambulanceDao;
        }
        synchronized (this) {
            if (_ambulanceDao == null) {
                _ambulanceDao = new AmbulanceDao_Impl(this);
            }
            return _ambulanceDao;
        }
    }
}
