/*
 * Backs a grid with two parallel arrays: getCount takes its size from logos, while getItem and
 * getView read names and logos at the same index, so names must be at least as long as logos.
 * getView fills each cell with its icon and name.
 */
package in.elsavia.vanviharapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.elsavia.vanviharapp.R;

/**
 * One grid cell per species of a category: its icon over its name.
 */
public class CustomAdapter extends BaseAdapter {
    Context context;
    int[] logos;
    String[] names;
    String tag;
    LayoutInflater inflater;

    public CustomAdapter(Context context, int[] logos, String[] names, String tag) {
        this.context = context;
        this.logos = logos;
        this.names = names;
        this.tag = tag;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return logos.length;
    }

    @Override
    public Object getItem(int i) {
        return names[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled cell is reused and only filled anew, so grid_adapter is inflated just for
        // cells the grid has not made before.
        if (view == null) {
            view = inflater.inflate(R.layout.grid_adapter, viewGroup, false);
        }
        ImageView icon = view.findViewById(R.id.icon);
        TextView aniName = view.findViewById(R.id.aniName);
        icon.setImageResource(logos[i]);
        aniName.setText(names[i]);
        return view;
    }
}
