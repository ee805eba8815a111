package in.elsavia.vanviharapp.classes;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The tickets booked on this device. Its implementation, TicketDatabase_Impl, is kept beside it
 * like TicketMasterDao_Impl, as Room's annotation processor does not run in this build.
 */
@Database(entities = {TicketMaster.class}, version = 1, exportSchema = false)
public abstract class TicketDatabase extends RoomDatabase {
    private static TicketDatabase instance;

    public abstract TicketMasterDao ticketMasterDao();

    public static synchronized TicketDatabase get(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), TicketDatabase.class, "vanvihar.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
