/*
 * Implements TicketMasterDao over a RoomDatabase. Inserts run inside a transaction through an
 * insertion adapter. Reads run a plain select and map each cursor row to a TicketMaster. Both
 * methods assert that no suspending transaction is active on the calling thread.
 */
package in.elsavia.vanviharapp.classes;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketMasterDao_Impl implements TicketMasterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TicketMaster> __insertionAdapterOfTicketMaster;

  public TicketMasterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketMaster = new EntityInsertionAdapter<TicketMaster>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new row id; for example, an
        // entity with id 0 gets the next free id, while id 5 is inserted as 5. OR ABORT throws on
        // a constraint conflict, such as a duplicate id.
        return "INSERT OR ABORT INTO `ticketMaster` (`id`,`tktNo`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TicketMaster value) {
        stmt.bindLong(1, value.getId());
        if (value.getTktNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTktNo());
        }
      }
    };
  }

  @Override
  public void addTicket(final TicketMaster ticketMaster) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped, so endTransaction in the finally
    // block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicketMaster.insert(ticketMaster);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TicketMaster> getTickets() {
    final String _sql = "select * from ticketMaster";
    // The query takes 0 bind arguments; the statement must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTktNo = CursorUtil.getColumnIndexOrThrow(_cursor, "tktNo");
      // Presizes the list to the row count; an empty table returns an empty list, not null.
      final List<TicketMaster> _result = new ArrayList<TicketMaster>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TicketMaster _item;
        final String _tmpTktNo;
        if (_cursor.isNull(_cursorIndexOfTktNo)) {
          _tmpTktNo = null;
        } else {
          _tmpTktNo = _cursor.getString(_cursorIndexOfTktNo);
        }
        // The constructor takes only tktNo, so the id is set afterwards from the id column.
        _item = new TicketMaster(_tmpTktNo);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the statement is released, whether mapping succeeds or throws.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
