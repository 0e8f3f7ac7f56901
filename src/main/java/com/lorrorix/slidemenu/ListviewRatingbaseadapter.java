/*
 * Builds the rows of a settings list in which each label becomes either a two-option radio row
 * (for the Size and Orientation labels) or a single checkbox row (for every other label). For each
 * row, getView reads the current values from the private SharedPreferences file "p", reflects them
 * in the widgets, and then attaches listeners that write the user's changes back to the same file
 * under the same keys. Radio rows pass through the shared radioSettings list: getView appends an
 * entry and tags the group, and the group listener reads that entry back to choose the key.
 * Checkbox rows are matched to their key by the checkbox text.
 */
package com.lorrorix.slidemenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.SolteTia.R;

import java.util.ArrayList;

/**
 * Adapter over a list of label strings; whether a row is radio or checkbox is decided by comparing
 * its label with localized string resources.
 */
public class ListviewRatingbaseadapter extends BaseAdapter{
	
	/**
	 * Row labels supplied by the caller; their count is the number of rows, and each label's text
	 * selects how the row is built.
	 */
	ArrayList labels = new ArrayList();
	Context context;
	Context context1;
	/**
	 * Markers for radio rows, "A4" for the size row and "landscape" for the orientation row; one
	 * entry is appended each time getView builds a radio row.
	 */
	ArrayList radioSettings = new ArrayList();
	ArrayList radioorientation = new ArrayList();
	/**
	 * Preference values cached by getView; they are reloaded from "p" each time a row is built.
	 */
	Boolean Grayscale, RemoveBackground, PageNumbers, disablejavascript, BookPrintingStandard, DisableLinks,DisableSponsoredLogo;
	String Orientation, size;
	/**
	 * Reassigned to a new holder on every getView call, so it refers only to the row most recently
	 * built.
	 */
	ListviewRatingbaseadapter.ViewHolder holder = null;
		
	/**
	 * The list is kept by reference, so changes made to it by the caller change the rows shown.
	 */
	public ListviewRatingbaseadapter(Context context, ArrayList items) {		
		this.labels = items;
		this.context = context;	
	}
	    
	@Override
	public int getCount() {
		return labels.size();
	}
	
	/**
	 * Widgets found in one inflated row layout; a row uses either the checkbox or the radio group
	 * and title.
	 */
	private class ViewHolder { 
		CheckBox checkbox; 	
		RadioGroup radiogroup;
		RadioButton firstradio,secondradio;
		TextView title;			
	}
	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Inflates a new row on every call and ignores the recycled view, so each row is built from
	 * scratch and gets fresh listeners.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		
		view = mInflater.inflate(R.layout.getratingdriver_profile, null);
		
		holder = new ViewHolder();		
		
		holder.checkbox = (CheckBox) view.findViewById(R.id.checkBox);
		holder.firstradio =   (RadioButton) view.findViewById(R.id.radioButton1);
		holder.secondradio =   (RadioButton) view.findViewById(R.id.radioButton2);	
		
		holder.title =  (TextView) view.findViewById(R.id.tex);	
		holder.radiogroup = (RadioGroup) view.findViewById(R.id.radioSex);
		
		// Missing keys fall back to defaults: landscape orientation, A4 size, and false for every
		// flag.
		SharedPreferences preferences = context.getSharedPreferences("p", Context.MODE_PRIVATE);			
				
		Orientation=preferences.getString("Orientation", "landscape");
		size=preferences.getString("Size", "A4");
		
		RemoveBackground=preferences.getBoolean("RemoveBackground", false);
		PageNumbers=preferences.getBoolean("PageNumbers",false);
		Grayscale=preferences.getBoolean("Grayscale",false);
		disablejavascript=preferences.getBoolean("Disable Java Script",false);
		BookPrintingStandard=preferences.getBoolean("BookPrintingStandard",false);
		DisableLinks=preferences.getBoolean("DisableLinks",false);
		
	
		// In the size row the second radio button means A4 and the first means Letter, so "second
		// checked" always means the stored default value.
		if(labels.get(position).toString().equals(context.getResources().getString(R.string.Size)))
		{
				holder.title.setText(context.getResources().getString(R.string.Size));	
				
				holder.checkbox.setVisibility(View.GONE);
												
				holder.secondradio.setText(context.getResources().getString(R.string.A4));
				holder.firstradio.setText(context.getResources().getString(R.string.Letter));				
				
				// Any stored size other than "A4" is shown as Letter and written back as "Letter",
				// which normalizes unexpected values.
				if(size.equals("A4"))
				{
					holder.secondradio.setChecked(true);
										
					SharedPreferences p = context.getSharedPreferences("p", Context.MODE_PRIVATE);
					SharedPreferences.Editor e = p.edit();
					e.putString("Size", "A4");
					e.commit();
				}
				else
				{														
					holder.firstradio.setChecked(true);
										
					SharedPreferences p = context.getSharedPreferences("p", Context.MODE_PRIVATE);
					SharedPreferences.Editor e = p.edit();
					e.putString("Size", "Letter");
					e.commit();
				}
				
				// The marker is what the radio listener reads back to pick the "Size" key, and the
				// position tag is how it finds the marker.
				radioSettings.add("A4");	
				holder.radiogroup.setTag(position);
		}
		else if(labels.get(position).toString().equals(context.getResources().getString(R.string.Orientation)))
		{
				holder.title.setText(context.getResources().getString(R.string.Orientation));	
				holder.checkbox.setVisibility(View.GONE);
								
				holder.firstradio.setText(context.getResources().getString(R.string.Portrait));
				holder.secondradio.setText(context.getResources().getString(R.string.Landscape));	
												
				// Only the exact lowercase "landscape" checks the second button; any other stored
				// value is shown as Portrait and saved as "portrait".
				if(Orientation.equals("landscape"))
				{
					holder.secondradio.setChecked(true);
					
					SharedPreferences p = context.getSharedPreferences("p", Context.MODE_PRIVATE);
					SharedPreferences.Editor e = p.edit();
					e.putString("Orientation", "landscape");
					e.commit();
				}						
				else
				{
					holder.firstradio.setChecked(true);
					SharedPreferences p = context.getSharedPreferences("p", Context.MODE_PRIVATE);
					SharedPreferences.Editor e = p.edit();
					e.putString("Orientation", "portrait");
					e.commit();
				}	
				
				radioSettings.add("landscape");
				holder.radiogroup.setTag(position);
		}
		else
		{	
				// Checkbox rows hide the radio buttons and the title, so only the checkbox and its
				// label remain visible.
				holder.firstradio.setVisibility(View.GONE);
				holder.secondradio.setVisibility(View.GONE);
				holder.title.setVisibility(View.GONE);								
				// The checkbox text must stay equal to the label, because the checkbox listener
				// uses this text to pick the preference key.
				holder.checkbox.setText(labels.get(position).toString());
							
				if(labels.get(position).toString().equals(context.getResources().getString(R.string.RemoveBackground)))
				{
					if(RemoveBackground)
					{
						holder.checkbox.setChecked(true);
					}
					else
					{
						holder.checkbox.setChecked(false);
					}
				}
				
				if(labels.get(position).toString().equals(context.getResources().getString(R.string.PageNumbers)))
				{
					if(PageNumbers)
					{
						holder.checkbox.setChecked(true);
					}
					else
					{
						holder.checkbox.setChecked(false);
					}
				}
				if(labels.get(position).toString().equals(context.getResources().getString(R.string.Grayscale)))
				{
					if(Grayscale)
					{
						holder.checkbox.setChecked(true);
					}
					else
					{
						holder.checkbox.setChecked(false);
					}
				}
				if(labels.get(position).toString().equals(context.getResources().getString(R.string.BookPrintingStandard)))
				{
					if(BookPrintingStandard)
					{
						holder.checkbox.setChecked(true);
					}
					else
					{
						holder.checkbox.setChecked(false);
					}
				}
				
				if(labels.get(position).toString().equals(context.getResources().getString(R.string.DisableJavaScript)))
				{
					if(disablejavascript)
					{
						holder.checkbox.setChecked(true);
					}
					else
					{
						holder.checkbox.setChecked(false);
					}
				}
				
				if(labels.get(position).toString().equals(context.getResources().getString(R.string.DisableLinks)))
				{
					if(DisableLinks)
					{
						holder.checkbox.setChecked(true);
					}
					else
					{
						holder.checkbox.setChecked(false);
					}
				}
		}
	
		
		// Listeners are attached only after the initial checked states are set, so restoring a
		// state in getView does not trigger a write through them.
		holder.radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
            	            	
                boolean secondChecked;
                // Both radio rows put their stored-default option in the second button, so this
                // single flag serves both rows.
                if(checkedId==R.id.radioButton2) {
                	secondChecked=true;
                }
                else
                {
                	secondChecked=false;
                }
                
            
            	// The tag is the row position set in getView. It is used as an index into
            	// radioSettings, whose entry ("A4" or "landscape") picks which preference key this
            	// group writes.
            	String position=group.getTag().toString();             
                
            	SharedPreferences p = context.getSharedPreferences("p", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = p.edit();
                	
                // Example: a user taps Portrait in a row tagged 1 whose marker is "landscape";
                // checkedId is not radioButton2, so Orientation is written as "portrait".
                String setting =radioSettings.get(Integer.parseInt(position)).toString();
                
                if(setting.equals("A4"))
                {
                	if(secondChecked)
                	{
                		e.putString("Size", "A4");
                	}
                	else
                	{
                		e.putString("Size", "Letter");
                	}
                }
                if(setting.equals("landscape"))
                {
                	if(secondChecked)
                	{
                		e.putString("Orientation", "landscape");
                	}
                	else
                	{
                		e.putString("Orientation", "portrait");
                	}
                }        
                e.commit();
            }
        });
		
		
		// Each toggle commits immediately, so the preference matches the checkbox as soon as it
		// changes.
		holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
	            
	            SharedPreferences p = context.getSharedPreferences("p", Context.MODE_PRIVATE);
                SharedPreferences.Editor e = p.edit();
	            
                // Labels are compared in the same order as in getView; a label that matches none
                // of them commits an edit with no changes.
                if(buttonView.getText().toString().equals(context.getResources().getString(R.string.RemoveBackground)))
                {
                	e.putBoolean("RemoveBackground", isChecked);
                }
                
                else if(buttonView.getText().toString().equals(context.getResources().getString(R.string.PageNumbers)))
                {
                	e.putBoolean("PageNumbers", isChecked);
                }
                else if(buttonView.getText().toString().equals(context.getResources().getString(R.string.Grayscale)))
                {
                	e.putBoolean("Grayscale", isChecked);
                }
                else if(buttonView.getText().toString().equals(context.getResources().getString(R.string.BookPrintingStandard)))
                {
                	e.putBoolean("BookPrintingStandard", isChecked);
                }
                
                else if(buttonView.getText().toString().equals(context.getResources().getString(R.string.DisableJavaScript)))
                {
                	// This key contains spaces, unlike the other flag keys, and it has to match
                	// the key that getView reads.
                	e.putBoolean("Disable Java Script", isChecked);
                }
                else if(buttonView.getText().toString().equals(context.getResources().getString(R.string.DisableLinks)))
                {
                	e.putBoolean("DisableLinks", isChecked);
                }
                // commit() writes synchronously, so the next getView call on any row reads the new
                // value.
                e.commit();	    
	                                            
	        }
	    });		
		return view;
	}
		
		
	}
