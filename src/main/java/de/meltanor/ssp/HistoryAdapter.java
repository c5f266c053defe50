/*
 * Turns History entries into list rows for the history screen, reusing recycled rows through a
 * holder tag so each row's views are looked up only once. Each row shows the entry's title and
 * body and is coloured green when the body contains the win text, red when it contains the lose
 * text, and black otherwise, with win checked first.
 */
package de.meltanor.ssp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// Adapter for ListView
public class HistoryAdapter extends ArrayAdapter<History> {
    Context context; 
    int layoutResourceId;    
	History data[] = null;
    
    public HistoryAdapter(Context context, int layoutResourceId, History[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        HistoryHolder holder = null;
       
        if(row == null) {
            // The context must be an Activity, since this cast fails otherwise.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
           
            holder = new HistoryHolder();
            holder.txtTitle = row.findViewById(R.id.lblHistoryTitle);
            holder.txtBody = row.findViewById(R.id.lblHistoryBody);
           
            row.setTag(holder);
        } else {
            // Recycled rows carry the holder set in their tag when they were first inflated.
            holder = (HistoryHolder)row.getTag();
        }
       
        // Fill the screen
        History history = data[position];
        holder.txtTitle.setText(history.title);
        holder.txtBody.setText(history.body);
        
        // if won or loose background green or red else background black
        if(holder.txtBody.getText().toString().contains(context.getResources().getString(R.string.lblDisplyWin))) row.setBackgroundColor(Color.rgb(0,155,0));
        else if(holder.txtBody.getText().toString().contains(context.getResources().getString(R.string.lblDisplyLose))) row.setBackgroundColor(Color.rgb(205,0,0));
        else row.setBackgroundColor(Color.rgb(0,0,0));
       
        return row;
    }
   
    static class HistoryHolder {
        TextView txtTitle;
        TextView txtBody;
    }
}
