/*
 * Reads and writes rows of the hospitals table for HospitalDao, converting between Hospital
 * objects and the 25 columns created in AppDatabase_Impl. upsertAll and clear are suspending
 * writes, each wrapped in a transaction. count is a one-shot suspending query, and all returns a
 * Flow that re-queries whenever the hospitals table changes. The insertion adapter and the DELETE
 * statement are built once in the constructor and reused by every call on the same RoomDatabase.
 * Writes depend on the column order in the INSERT text, while reads look columns up by name.
 */
package org.melbedex.strokelocator.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Stand-in for Room's generated HospitalDao implementation.
 */
public final class HospitalDao_Impl implements HospitalDao {
    /**
     * Every query and transaction in this class runs against this database, and its invalidation
     * tracker is what drives all().
     */
    private final RoomDatabase __db;
    /**
     * Holds one compiled INSERT OR REPLACE statement and binds each Hospital into it; every
     * upsertAll call shares it.
     */
    private final EntityInsertionAdapter<Hospital> __insertionAdapterOfHospital;
    /**
     * Reusable DELETE statement; each acquire must be paired with a release so the statement can
     * go to the next clear call.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public HospitalDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfHospital = new EntityInsertionAdapter<Hospital>(__db) {
            @Override
            protected String createQuery() {
                // OR REPLACE makes this an upsert on the id primary key. Inserting a Hospital
                // whose id already exists removes the old row and writes the new one, so every
                // column takes the new value, nulls included.
                return "INSERT OR REPLACE INTO `hospitals` (`id`,`name`,`district`,`address`,`city`,`state`,`latitude`,`longitude`,`coordsVerified`,`type`,`phoneStroke`,`phoneEmergency`,`phoneMain`,`phoneAmbulance`,`phoneSource`,`phoneVerified`,`hasNeurosurgery`,`hasCtScan`,`tier`,`tierBasis`,`capability`,`sources`,`toConfirm`,`verificationStatus`,`lastChecked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final Hospital entity) {
                // 1-based indexes in the column order of the INSERT text; booleans as 1 or 0.
                statement.bindString(1, entity.getId());
                statement.bindString(2, entity.getName());
                statement.bindString(3, entity.getDistrict());
                statement.bindString(4, entity.getAddress());
                statement.bindString(5, entity.getCity());
                statement.bindString(6, entity.getState());
                // Coordinates are stored as REAL with no range check at this point.
                statement.bindDouble(7, entity.getLatitude());
                statement.bindDouble(8, entity.getLongitude());
                statement.bindLong(9, entity.getCoordsVerified() ? 1L : 0L);
                statement.bindString(10, entity.getType());
                // Nullable columns get an explicit NULL. For example, a Hospital with phoneStroke
                // null leaves column 11 NULL, and all() turns it back into null through its isNull
                // check.
                if (entity.getPhoneStroke() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getPhoneStroke());
                }
                if (entity.getPhoneEmergency() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getPhoneEmergency());
                }
                if (entity.getPhoneMain() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getPhoneMain());
                }
                if (entity.getPhoneAmbulance() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getPhoneAmbulance());
                }
                if (entity.getPhoneSource() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getPhoneSource());
                }
                statement.bindLong(16, entity.getPhoneVerified() ? 1L : 0L);
                statement.bindLong(17, entity.getHasNeurosurgery() ? 1L : 0L);
                statement.bindLong(18, entity.getHasCtScan() ? 1L : 0L);
                // tier is bound as text, and all() sorts by it.
                statement.bindString(19, entity.getTier());
                statement.bindString(20, entity.getTierBasis());
                if (entity.getCapability() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getCapability());
                }
                if (entity.getSources() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getSources());
                }
                if (entity.getToConfirm() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getToConfirm());
                }
                // verificationStatus is NOT NULL in the table and, like the other required text
                // columns, is bound without a null check.
                statement.bindString(24, entity.getVerificationStatus());
                if (entity.getLastChecked() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getLastChecked());
                }
            }
        };
        __preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every hospital row is removed.
                return "DELETE FROM hospitals";
            }
        };
    }

    @Override
    public Object upsertAll(final List<Hospital> items, final Continuation<? super Unit> $completion) {
        // The flag true runs the callable in Room's transaction context, and the explicit
        // transaction inside makes the whole list one atomic write.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                HospitalDao_Impl.this.__db.beginTransaction();
                try {
                    // Items are bound and executed one after another. If any insert throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back the rows
                    // already written, so the list is stored whole or not at all. An empty list
                    // commits an empty transaction.
                    HospitalDao_Impl.this.__insertionAdapterOfHospital.insert(items);
                    HospitalDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    HospitalDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object count(final Continuation<? super Integer> $completion) {
        // Taken from a shared pool with no bind arguments; it must be released exactly once, which
        // the finally below does even when the query throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM hospitals", 0);
        // The signal lets a cancelled coroutine abort the query while it runs.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // false skips copying the cursor into memory before it is read.
                Cursor _cursor = DBUtil.query(HospitalDao_Impl.this.__db, _statement, false, _cancellationSignal);
                try {
                    // COUNT(*) always yields one row.
                    return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                    // Returns the statement to the pool after the cursor is closed, on success and
                    // on failure alike.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object clear(final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired outside the transaction and released in the outer
                // finally, so it goes back to its shared slot even when the delete or the commit
                // throws.
                SupportSQLiteStatement _stmt = HospitalDao_Impl.this.__preparedStmtOfClear.acquire();
                try {
                    HospitalDao_Impl.this.__db.beginTransaction();
                    try {
                        // The delete commits through the database, so the tracker marks hospitals
                        // as changed. Any collector of all() then re-runs its query, and if
                        // nothing was inserted since, it emits an empty list.
                        _stmt.executeUpdateDelete();
                        HospitalDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        HospitalDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    HospitalDao_Impl.this.__preparedStmtOfClear.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<Hospital>> all() {
        // tier is TEXT, so rows are ordered by string comparison: tiers "1", "10" and "2" sort in
        // that order. Hospitals that share a tier are then ordered by name.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM hospitals ORDER BY tier ASC, name ASC", 0);
        // Re-runs whenever the hospitals table is invalidated.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"hospitals"}, new Callable<List<Hospital>>() {
            @Override
            public List<Hospital> call() throws Exception {
                // Runs on each emission with no cancellation signal; false again skips copying the
                // cursor.
                Cursor _cursor = DBUtil.query(HospitalDao_Impl.this.__db, _statement, false, null);
                try {
                    // Indexes are looked up by name on each run, so the column order of SELECT *
                    // need not match the constructor order. A missing column throws instead of
                    // being read into the wrong field.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    int _cursorIndexOfCoordsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "coordsVerified");
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfPhoneStroke = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneStroke");
                    int _cursorIndexOfPhoneEmergency = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneEmergency");
                    int _cursorIndexOfPhoneMain = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneMain");
                    int _cursorIndexOfPhoneAmbulance = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneAmbulance");
                    int _cursorIndexOfPhoneSource = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneSource");
                    int _cursorIndexOfPhoneVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneVerified");
                    int _cursorIndexOfHasNeurosurgery = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNeurosurgery");
                    int _cursorIndexOfHasCtScan = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCtScan");
                    int _cursorIndexOfTier = CursorUtil.getColumnIndexOrThrow(_cursor, "tier");
                    int _cursorIndexOfTierBasis = CursorUtil.getColumnIndexOrThrow(_cursor, "tierBasis");
                    int _cursorIndexOfCapability = CursorUtil.getColumnIndexOrThrow(_cursor, "capability");
                    int _cursorIndexOfSources = CursorUtil.getColumnIndexOrThrow(_cursor, "sources");
                    int _cursorIndexOfToConfirm = CursorUtil.getColumnIndexOrThrow(_cursor, "toConfirm");
                    int _cursorIndexOfVerificationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationStatus");
                    int _cursorIndexOfLastChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "lastChecked");
                    // Sized to the row count; an empty table yields an empty list, never null.
                    List<Hospital> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpId = _cursor.getString(_cursorIndexOfId);
                        String _tmpName = _cursor.getString(_cursorIndexOfName);
                        String _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
                        String _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        String _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        String _tmpState = _cursor.getString(_cursorIndexOfState);
                        double _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        double _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        // Any non-zero integer reads as true, so the 1 and 0 written by bind map
                        // back to true and false.
                        boolean _tmpCoordsVerified = _cursor.getInt(_cursorIndexOfCoordsVerified) != 0;
                        String _tmpType = _cursor.getString(_cursorIndexOfType);
                        String _tmpPhoneStroke = _cursor.isNull(_cursorIndexOfPhoneStroke) ? null : _cursor.getString(_cursorIndexOfPhoneStroke);
                        String _tmpPhoneEmergency = _cursor.isNull(_cursorIndexOfPhoneEmergency) ? null : _cursor.getString(_cursorIndexOfPhoneEmergency);
                        String _tmpPhoneMain = _cursor.isNull(_cursorIndexOfPhoneMain) ? null : _cursor.getString(_cursorIndexOfPhoneMain);
                        String _tmpPhoneAmbulance = _cursor.isNull(_cursorIndexOfPhoneAmbulance) ? null : _cursor.getString(_cursorIndexOfPhoneAmbulance);
                        String _tmpPhoneSource = _cursor.isNull(_cursorIndexOfPhoneSource) ? null : _cursor.getString(_cursorIndexOfPhoneSource);
                        boolean _tmpPhoneVerified = _cursor.getInt(_cursorIndexOfPhoneVerified) != 0;
                        boolean _tmpHasNeurosurgery = _cursor.getInt(_cursorIndexOfHasNeurosurgery) != 0;
                        boolean _tmpHasCtScan = _cursor.getInt(_cursorIndexOfHasCtScan) != 0;
                        String _tmpTier = _cursor.getString(_cursorIndexOfTier);
                        String _tmpTierBasis = _cursor.getString(_cursorIndexOfTierBasis);
                        String _tmpCapability = _cursor.isNull(_cursorIndexOfCapability) ? null : _cursor.getString(_cursorIndexOfCapability);
                        String _tmpSources = _cursor.isNull(_cursorIndexOfSources) ? null : _cursor.getString(_cursorIndexOfSources);
                        String _tmpToConfirm = _cursor.isNull(_cursorIndexOfToConfirm) ? null : _cursor.getString(_cursorIndexOfToConfirm);
                        String _tmpVerificationStatus = _cursor.getString(_cursorIndexOfVerificationStatus);
                        String _tmpLastChecked = _cursor.isNull(_cursorIndexOfLastChecked) ? null : _cursor.getString(_cursorIndexOfLastChecked);
                        // Arguments follow the Hospital constructor's parameter order, which
                        // matches the column order of the INSERT text.
                        Hospital _item = new Hospital(_tmpId, _tmpName, _tmpDistrict, _tmpAddress, _tmpCity, _tmpState, _tmpLatitude, _tmpLongitude, _tmpCoordsVerified, _tmpType, _tmpPhoneStroke, _tmpPhoneEmergency, _tmpPhoneMain, _tmpPhoneAmbulance, _tmpPhoneSource, _tmpPhoneVerified, _tmpHasNeurosurgery, _tmpHasCtScan, _tmpTier, _tmpTierBasis, _tmpCapability, _tmpSources, _tmpToConfirm, _tmpVerificationStatus, _tmpLastChecked);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after every run, but the statement is kept for the next
                    // emission.
                    _cursor.close();
                }
            }

            // Reused on every emission, so released only when the callable is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * This DAO needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        // AppDatabase_Impl.getRequiredTypeConverters stores this list under HospitalDao.class.
        return Collections.emptyList();
    }
}
