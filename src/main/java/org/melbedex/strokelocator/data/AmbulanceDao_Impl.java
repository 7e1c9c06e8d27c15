/*
 * Stores and reads ambulance rows in the SQLite table `ambulances` through Room. Batch writes go
 * through one insertion adapter that uses INSERT OR REPLACE inside a transaction, so a row that
 * clashes on a key replaces the stored one. `clear` empties the table with a reusable delete
 * statement. `all` returns a Flow that re-runs its query whenever Room reports the `ambulances`
 * table changed, ordered by priority and then name. The adapter and the delete statement are built
 * once in the constructor and shared by every call on the same database.
 */
package org.melbedex.strokelocator.data;

import android.database.Cursor;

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

public final class AmbulanceDao_Impl implements AmbulanceDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Ambulance> __insertionAdapterOfAmbulance;
    private final SharedSQLiteStatement __preparedStmtOfClear;

    public AmbulanceDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        // The adapter's createQuery text and its bind method must agree. Each `?` placeholder is
        // filled in bind by its 1-based position, so adding or reordering a column means changing
        // both places together.
        __insertionAdapterOfAmbulance = new EntityInsertionAdapter<Ambulance>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ambulances` (`id`,`name`,`phone`,`scope`,`district`,`hospitalId`,`isFree`,`is24x7`,`priority`,`notes`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(final SupportSQLiteStatement statement, final Ambulance entity) {
                statement.bindString(1, entity.getId());
                statement.bindString(2, entity.getName());
                statement.bindString(3, entity.getPhone());
                statement.bindString(4, entity.getScope());
                // Only district, hospitalId and notes may be null, so only they fall back to
                // bindNull. The other string columns are bound directly.
                if (entity.getDistrict() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getDistrict());
                }
                if (entity.getHospitalId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getHospitalId());
                }
                // SQLite has no boolean type, so flags are stored as 1 or 0. `all` reads them back
                // as `!= 0`, so any non-zero stored value, such as 2, comes back as true.
                statement.bindLong(7, entity.isFree() ? 1L : 0L);
                statement.bindLong(8, entity.is24x7() ? 1L : 0L);
                statement.bindLong(9, entity.getPriority());
                if (entity.getNotes() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getNotes());
                }
            }
        };
        // The DELETE is compiled once and lent out per call through acquire and release, so each
        // acquire must be paired with a release.
        __preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ambulances";
            }
        };
    }

    @Override
    public Object upsertAll(final List<Ambulance> items, final Continuation<? super Unit> $completion) {
        // Passing true marks the work as a transaction for Room when it runs the Callable for the
        // suspending caller.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The whole list is written in one transaction, so it lands all or nothing. If
                // insert throws, setTransactionSuccessful is skipped and endTransaction rolls
                // back.
                AmbulanceDao_Impl.this.__db.beginTransaction();
                try {
                    AmbulanceDao_Impl.this.__insertionAdapterOfAmbulance.insert(items);
                    AmbulanceDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AmbulanceDao_Impl.this.__db.endTransaction();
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
                // finally. This hands it back even when the delete or the commit fails.
                SupportSQLiteStatement _stmt = AmbulanceDao_Impl.this.__preparedStmtOfClear.acquire();
                try {
                    AmbulanceDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        AmbulanceDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        AmbulanceDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    AmbulanceDao_Impl.this.__preparedStmtOfClear.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<Ambulance>> all() {
        // The query has no bound arguments, which is why its argument count is 0. One query object
        // serves every emission of the returned Flow.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ambulances ORDER BY priority, name", 0);
        // The table array tells Room which invalidations re-run the Callable. Each run builds a
        // new list, and false means the read is not wrapped in a transaction.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"ambulances"}, new Callable<List<Ambulance>>() {
            @Override
            public List<Ambulance> call() throws Exception {
                Cursor _cursor = DBUtil.query(AmbulanceDao_Impl.this.__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once, before the loop. If a column is
                    // missing from the result, the lookup throws instead of reading the wrong
                    // column.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    int _cursorIndexOfScope = CursorUtil.getColumnIndexOrThrow(_cursor, "scope");
                    int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
                    int _cursorIndexOfHospitalId = CursorUtil.getColumnIndexOrThrow(_cursor, "hospitalId");
                    int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "isFree");
                    int _cursorIndexOfIs24x7 = CursorUtil.getColumnIndexOrThrow(_cursor, "is24x7");
                    int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
                    int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
                    // The list is sized from the row count. An empty table yields an empty list,
                    // not null.
                    List<Ambulance> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpId = _cursor.getString(_cursorIndexOfId);
                        String _tmpName = _cursor.getString(_cursorIndexOfName);
                        String _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                        String _tmpScope = _cursor.getString(_cursorIndexOfScope);
                        String _tmpDistrict = _cursor.isNull(_cursorIndexOfDistrict) ? null : _cursor.getString(_cursorIndexOfDistrict);
                        String _tmpHospitalId = _cursor.isNull(_cursorIndexOfHospitalId) ? null : _cursor.getString(_cursorIndexOfHospitalId);
                        int _tmp = _cursor.getInt(_cursorIndexOfIsFree);
                        boolean _tmpIsFree = _tmp != 0;
                        int _tmp2 = _cursor.getInt(_cursorIndexOfIs24x7);
                        boolean _tmpIs24x7 = _tmp2 != 0;
                        int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                        String _tmpNotes = _cursor.isNull(_cursorIndexOfNotes) ? null : _cursor.getString(_cursorIndexOfNotes);
                        Ambulance _item = new Ambulance(_tmpId, _tmpName, _tmpPhone, _tmpScope, _tmpDistrict, _tmpHospitalId, _tmpIsFree, _tmpIs24x7, _tmpPriority, _tmpNotes);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Every column maps to a plain type, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
