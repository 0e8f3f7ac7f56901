/*
 * Feeds three parallel lists of file names, dates and sizes into a list view, one row per entry.
 * Every call to getView builds a new row from the list_row layout. It then fills that row's three
 * text views with the toString() of the element at the same position in each list. The adapter
 * stores the caller's list references, so any change the caller makes to those lists shows up
 * here.
 */
package com.SolteTia;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapter extends BaseAdapter {

    /**
     * These empty defaults are replaced by the constructor's arguments.
     */
    ArrayList filename = new ArrayList(); 
    ArrayList date = new ArrayList();
	ArrayList size = new ArrayList(); 
	private static LayoutInflater inflater=null;
    Context context;
	private Activity activity;
	

    public LazyAdapter(Context context,
    		ArrayList filename, ArrayList date, ArrayList size) {
        
    	 this.context = context;
         this.filename = filename;
         this.date = date;
         this.size = size;

      
    }

    public int getCount() {
        // Only the filename list sets the row count, so date and size need at least as many
        // elements, or getView throws IndexOutOfBoundsException.
        return filename.size();
    }

    public Object getItem(int position) {
        return filename.get(position);
    }

    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	 
    	 LayoutInflater inflater = (LayoutInflater) context
                 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

         // Inflated without a parent, so a fresh row is built on every call and convertView is
         // ignored.
         View itemView = inflater.inflate(R.layout.list_row, null);
         
         LazyAdapter.ViewHolder holder = new ViewHolder();

         
         // gets the textviews from the list_row.xml file
         
         holder.txtfilename = (TextView) itemView.findViewById(R.id.filename);
         holder.txtdate = (TextView) itemView.findViewById(R.id.date);
         holder.txtsize = (TextView) itemView.findViewById(R.id.size);
       
         // Position 2, for example, shows element 2 of each list. A null element throws
         // NullPointerException here.
         holder.txtfilename.setText(filename.get(position)
                 .toString());
       
         holder.txtdate.setText(date.get(position)
                 .toString());
         
         holder.txtsize.setText(size.get(position)
                 .toString());

       return itemView;
    }
    /**
     * Groups the three views found in one row. It is local to getView and is not attached to the
     * row.
     */
    private class ViewHolder{

        TextView txtfilename;
        TextView txtdate;
        TextView txtsize;
    }
}
