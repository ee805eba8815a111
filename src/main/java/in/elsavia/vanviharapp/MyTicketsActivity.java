package in.elsavia.vanviharapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import in.elsavia.ShowFailTicketActivity;
import in.elsavia.vanviharapp.classes.TicketDatabase;
import in.elsavia.vanviharapp.classes.TicketMaster;

/**
 * Lists the numbers of the tickets booked on this device. A tap shows the ticket's image as
 * uploaded (ShowTicketActivity1); a long press shows its details from the server
 * (ShowFailTicketActivity).
 */
public class MyTicketsActivity extends AppCompatActivity {
    ListView lst_Tickets;
    List<String> tickets = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tickets);
        MainActivity.wireBars(this);

        lst_Tickets = findViewById(R.id.lst_Tickets);

        for (TicketMaster ticketMaster : TicketDatabase.get(this).ticketMasterDao().getTickets()) {
            tickets.add(ticketMaster.getTktNo());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.tkt_list_view_item, R.id.tvItem, tickets);
        lst_Tickets.setAdapter(adapter);

        lst_Tickets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MyTicketsActivity.this, ShowTicketActivity1.class);
                i.putExtra("imgID", tickets.get(position));
                startActivity(i);
            }
        });

        lst_Tickets.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MyTicketsActivity.this, ShowFailTicketActivity.class);
                i.putExtra("tktNo", tickets.get(position));
                startActivity(i);
                return true;
            }
        });
    }
}
