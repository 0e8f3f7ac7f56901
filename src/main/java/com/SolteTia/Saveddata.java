/*
 * Lists the files in the soltetia folder on external storage, newest first, with each file's
 * modified time and size, and lets the user open, share, rename or delete a chosen file. onCreate
 * fills three parallel lists (filename, date, size) and hands them together to LazyAdapter. The
 * delete handler and the rename popup change the folder, then clear and refill the same three
 * lists in place. Tapping an item passes its text in a Bundle to showDialog, and onCreateDialog
 * stores it in selectedName, which each action button reads. After every action removeDialog drops
 * the cached dialog, so the next tap builds a new one for the new name.
 */
package com.SolteTia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class Saveddata extends Activity {
	/**
	 * Root of external storage; every file path below is this plus "/soltetia/" plus a file name.
	 */
	String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	ListView savedlistview;
	/**
	 * date, size and filename are index-aligned: entry i of each describes the same file, so all
	 * three are cleared and refilled together.
	 */
	ArrayList date;
	ArrayList size;
	ArrayList filename;String urlstring;
	File dir;
	/**
	 * dialog holds the action dialog built in onCreateDialog, and the button listeners dismiss it
	 * through this field; selectedName is the file those buttons act on.
	 */
	Dialog dialog=null;String selectedName;
	protected static final int ALERT_DIALOG = 1;
	ImageView back;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.saveddata);
		savedlistview=(ListView) findViewById(R.id.savedlistview);
		back = (ImageView) findViewById(R.id.back);
		// The back icon closes the screen as soon as it is pressed, swapping to the highlighted
		// image and playing the slide-up transition.
		back.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						
						back.setImageDrawable(getResources()
								.getDrawable(R.drawable.back_h));
						finish();
						overridePendingTransition(R.anim.slide_in_up,
								R.anim.slide_out_up);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
				
						back.setImageDrawable(getResources()
								.getDrawable(R.drawable.back));
					
					}
				}
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
		// SDCARD Path
		 dir = new File(SDCardRoot + "/soltetia/");
		 
		 

		// Array list for Files
		filename = new ArrayList();
		date = new ArrayList();
		size = new ArrayList();

		// File.list returns null when the folder does not exist or cannot be read, so in that case
		// no adapter is set and the list stays empty.
		if (dir.list() != null) {
			// Reading Files and sorting them by last modified date....
			File[] files = dir.listFiles();

			// Sorts newest first: a later lastModified returns -1 and moves that file ahead, and
			// equal times return 0 and keep their listed order.
			Arrays.sort(files, new Comparator() {
				public int compare(Object o1, Object o2) {

					if (((File) o1).lastModified() > ((File) o2)
							.lastModified()) {
						return -1;
					} else if (((File) o1).lastModified() < ((File) o2)
									.lastModified()) {
										return 1;
									} else {
										return 0;
									}

								}

							});

					// Passing all the Files
					for (int i = 0; i < files.length; i++) {
						// The full path is cut back to the bare name by removing the folder
						// prefix, and the File is then rebuilt from that name.
						String s = files[i].toString();
						s = s.replace(SDCardRoot + "/soltetia/", "");
						File savedFile = new File(SDCardRoot
								+ "/soltetia/" + s);
						filename.add(s.replace(SDCardRoot + "/soltetia/",
								""));
						Date lastmodified = new Date(
								savedFile.lastModified());
						// HH is the 24-hour clock, so morning and evening times differ.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"dd-MM-yyyy / HH-mm-ss");
						date.add(sdf.format(lastmodified));
						// Sizes use decimal units, so 1,500 bytes is shown as "1.5 kB".
						size.add(humanReadableByteCount(savedFile.length(), true));
					}

					// Adding all files names to listview
					if (!filename.isEmpty()) {
						savedlistview.setAdapter(new LazyAdapter(this, filename,date,size));
					}

				}

				savedlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				 String s = parent.getItemAtPosition(position).toString();
				 Bundle bundle = new Bundle();
			 // The key "mg" must match the one onCreateDialog reads back.
			 bundle.putString("mg", s);
				
				 // showDialog calls onCreateDialog only when no dialog is cached for this id,
				 // which is why each action ends with removeDialog.
				 showDialog(ALERT_DIALOG,bundle);
			}
				});

			}

	/**
	 * Formats a byte count. Example with si true: unit is 1000, and 1500 gives exp = (int)(log
	 * 1500 / log 1000) = 1, prefix 'k', so 1500/1000 gives "1.5 kB". With si false, 2048 gives
	 * "2.0 KiB". Anything below the unit, including 0, prints as plain bytes, such as "999 B".
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		String s;
		if (bytes < unit)
			s=bytes + " B";
			else
			{
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// exp is at least 1 here because bytes is at least unit, so charAt(exp - 1) picks k/K for
		// exp 1, M for 2, and so on up to E.
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
				+ (si ? "" : "i");
		 s= String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
			}
		return s;
	}

	protected Dialog onCreateDialog(int id, Bundle bundle) {
	if (id == ALERT_DIALOG) {
		// The builder is given a context wrapped in MyTheme, so the dialog is styled by that
		// theme.
		ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.MyTheme);
		 CustomBuilder builder = new CustomBuilder(ctw);
		 // The name is kept in selectedName for the button listeners. The bundle is not cleared:
		 // a dialog restored after a configuration change is built again from it.
		 selectedName = bundle.getString("mg");
		builder.setTitle(selectedName);
		View view = this.getLayoutInflater().inflate(R.layout.custom, null,false);
		builder.setView(view);
		Button ok = (Button) view.findViewById(R.id.okdialog);
		Button open = (Button) view.findViewById(R.id.opendialog);
		Button share=(Button) view.findViewById(R.id.sharedialog);
		Button delete=(Button) view.findViewById(R.id.deletedialog);
		Button rename=(Button) view.findViewById(R.id.renamedialog);
		// The shared custom layout has an OK button that this screen hides, while rename is made
		// visible.
		ok.setVisibility(View.GONE);
		rename.setVisibility(View.VISIBLE);
		open.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				File file = new File(SDCardRoot + "/soltetia/"+selectedName);
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				// The viewer gets a file URI with the PDF MIME type, so only apps that handle PDFs
				// are offered.
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "application/pdf");
				
			  try {
			        startActivity(intent);
			    }
			  catch (ActivityNotFoundException e)
			    {
			    		AlertDialog.Builder builder = new AlertDialog.Builder(Saveddata.this);
			    		builder.setTitle(getResources().getString(R.string.NoApplication));
			    		builder.setMessage(getResources().getString(R.string.DownloadFromMarket));
			    		builder.setPositiveButton(getResources().getString(R.string.YesPlease),new DialogInterface.OnClickListener() {
			    		public void onClick(DialogInterface dialog, int which) {
			    		
			    		Intent intent= new Intent (Intent.ACTION_VIEW ,Uri.parse ("market://details?id=com.adobe.reader"));
			    		startActivity (intent);
  }});
  
			    builder.setNegativeButton(getResources().getString(R.string.NoThanks), null);
			    builder.create().show();
			    }
				  // This runs whether or not the viewer started, so the action dialog always
				  // closes after Open.
				  dialog.dismiss();
				  removeDialog(ALERT_DIALOG);
				}
			});
		
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				File file = new File(SDCardRoot + "/soltetia/"+selectedName);
				Uri uri = Uri.parse("file://" + file);
				Intent i = new Intent(android.content.Intent.ACTION_SEND); 
				i.setType("application/pdf");
				i.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		        // The chooser lets the user pick the receiving app each time instead of reusing a
		        // default.
		        startActivity(Intent.createChooser(i,	"Share via"));  
				  dialog.dismiss();
				  removeDialog(ALERT_DIALOG);
			}
		});
		rename.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The rename popup takes the name as a parameter, so it keeps working after the
				// action dialog is removed.
				showPopUp(selectedName);
				  dialog.dismiss();
				  removeDialog(ALERT_DIALOG);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				File file = new File(SDCardRoot + "/soltetia/"+selectedName);
				file.delete();
				 // After the delete, the folder is read again and the lists are rebuilt in the
				 // same newest-first order as in onCreate.
				 String[] children = dir.list();
				 if (children.length>0) {
				 File[] files = dir.listFiles();
				 Arrays.sort(files, new Comparator() {
			     public int compare(Object o1, Object o2) {

			         if (((File) o1).lastModified() > ((File) o2).lastModified()) {
			             return -1;
			         } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
			             return 1;
			         } else {
			             return 0;
			         }

			     }

			 });
				 // The lists are cleared before refilling, so the adapter built next holds only
				 // files still on disk.
				 filename.clear();
				 date.clear();
				 size.clear();
			 for (int i = 0; i < files.length; i++)
			   {
				  String s = files[i].toString();
			        s= s.replace(SDCardRoot+"/soltetia/","");
			        File savedFile = new File(SDCardRoot+"/soltetia/"+s);
			      
			        filename.add(s.replace(SDCardRoot+"/soltetia/", ""));
			         Date lastmodified = new Date(savedFile.lastModified());
			         SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy / HH-mm-ss");
				        date.add(sdf.format(lastmodified));
				        size.add(humanReadableByteCount(savedFile.length(), true));
			    }  
			 //ADDING ALL FILES NAMES TO LISTVIEW
			 
			  if (!filename.isEmpty()){
						  savedlistview.setAdapter(new LazyAdapter(Saveddata.this, filename,date,size));
					     }
				  }
				  else{
				// With the folder now empty the adapter is removed, so the list shows nothing.
				savedlistview.setAdapter(null);
				  }
				  dialog.dismiss();
				  removeDialog(ALERT_DIALOG);
							 	
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int arg1, KeyEvent arg2) {
				// Any key on the dialog drops the cached instance, and returning false lets the
				// key still act as usual, such as Back cancelling.
				removeDialog(ALERT_DIALOG);
				return false;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// A cancelled dialog is also removed, so the next tap rebuilds it with that item's
				// name.
				removeDialog(ALERT_DIALOG);
			}
		});
		dialog=builder.create();
	
	}
	// Falls back to the base class when this id built no dialog.
	if (dialog == null)
		dialog = super.onCreateDialog(id);

	return dialog;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes a still-showing action dialog while the activity finishes.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
			
		}
		finish();

	}
	/**
	 * Shows a popup for typing a new base name, then renames the file in the folder and refreshes
	 * the list.
	 */
	private void showPopUp(final String selectedName) {
		   // This local dialog hides the field of the same name, so dismiss calls inside the popup
		   // close only the popup.
		   final Dialog dialog = new Dialog(this);
		   dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		   dialog.setContentView(R.layout.popup_view);
		   Button renameit = (Button) dialog.findViewById(R.id.changeit);
		   Button cancelit=(Button) dialog.findViewById(R.id.cancelit);
		   final EditText renametext = (EditText) dialog.findViewById(R.id.renametext);
		   // selectedName must contain a dot. The base name is edited and ".pdf" is added back,
		   // so "page.pdf" is shown as "page".
		   String baseName = selectedName.substring(0, selectedName.lastIndexOf("."));
		   renametext.setText(baseName);
		   renameit.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					 File from = new File(SDCardRoot + "/soltetia/"+selectedName);
					 String  newName = renametext.getText().toString();
					 // ".pdf" is always appended, so typing "report" renames the file to
					 // "report.pdf" in the same folder.
					 File to = new File(SDCardRoot + "/soltetia/"+newName+".pdf");
					 // An existing target only shows a message and is left as it is; the popup
					 // stays open for another name. Otherwise renameTo's result decides which
					 // message follows.
					 if (to.exists()) { try{Toast.makeText(Saveddata.this, "File already exists.", 1000).show();}catch (Exception e) {} return;}
					        // renameTo reports failure by returning false, and the list is only
					        // refreshed when it succeeds.
					        boolean success = from.renameTo(to);
					        if (!success) {
					        	Toast.makeText(Saveddata.this, "Couldn't rename file!", 1000).show();
					              
					        }
					        else{
					        	 // The refresh repeats the delete handler's steps: list the
					        	 // folder, sort newest first, rebuild all three lists, and attach
					        	 // a new adapter or clear it when the folder is empty.
					        	 String[] children = Saveddata.this.dir.list();
								 if (children.length>0) {
								 File[] files = Saveddata.this.dir.listFiles();
								 Arrays.sort(files, new Comparator() {
							    public int compare(Object o1, Object o2) {

							        if (((File) o1).lastModified() > ((File) o2).lastModified()) {
							            return -1;
							        } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
							            return 1;
							        } else {
							            return 0;
							        }

							    }

							});
								 Saveddata.this.filename.clear();
								  date.clear();
								  size.clear();
							 for (int i = 0; i < files.length; i++)
							   {
								  String s = files[i].toString();
							        s= s.replace(SDCardRoot+"/soltetia/","");
							        File savedFile = new File(SDCardRoot+"/soltetia/"+s);
									     
							        Saveddata.this.filename.add(s.replace(SDCardRoot+"/soltetia/", ""));
							         Date lastmodified = new Date(savedFile.lastModified());
								     SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy / HH-mm-ss");
								     date.add(sdf.format(lastmodified));
								     size.add(humanReadableByteCount(savedFile.length(), true));
							    }  
							 //ADDING ALL FILES NAMES TO LISTVIEW
							 
							  if (!Saveddata.this.filename.isEmpty()){
								   savedlistview.setAdapter(new LazyAdapter(Saveddata.this, Saveddata.this.filename,date,size));
							     }
								  }
								  else{
								Saveddata.this.savedlistview.setAdapter(null);
								  }
					           Toast.makeText(Saveddata.this, "File renamed successfully!", 1000).show();
					        }
					        // Reached after success or failure, but not when the target already
					        // existed, since that case returns earlier with the popup still open.
					        dialog.dismiss();
					
				}
			});
		   
		   cancelit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					dialog.dismiss();
				
			}
		});
		   dialog.show();
		}
}
