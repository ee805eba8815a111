/*
 * Room data-access interface for the ticketMaster table: inserting one TicketMaster row and
 * reading every row back as a list.
 */
package in.elsavia.vanviharapp.classes;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TicketMasterDao {
    @Insert
    void addTicket(TicketMaster ticketMaster);
    @Query("select * from ticketMaster")
    List<TicketMaster> getTickets();
}
