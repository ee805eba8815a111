package in.elsavia.vanviharapp.classes;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A ticket booked on this device: the number the server gave it.
 */
@Entity(tableName = "ticketMaster")
public class TicketMaster {
    @PrimaryKey(autoGenerate = true)
    int id;
    String tktNo;

    public TicketMaster(String tktNo) {
        this.tktNo = tktNo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTktNo() {
        return tktNo;
    }
}
