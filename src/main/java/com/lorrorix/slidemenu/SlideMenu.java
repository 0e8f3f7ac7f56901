/*
 * Shows a list of menu items over the activity's layout with a slide-in from the left, and reports
 * the id of a tapped row's item to the listener. init must be called before show or hide, since
 * both use the activity it stores. init reads the item tags of the menu resource into
 * menuItemList, and addMenuItem appends to the same list. Each show rebuilds the list view from
 * that list, and show and hide record the open state in the preferences.
 */
package com.lorrorix.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.SolteTia.R;
import com.lorrorix.slidemenu.SlideMenuInterface.OnSlideMenuItemClickListener;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * The settings panel that lies over the activity's layout, hidden until shown. Its rows are the
 * items of a menu resource plus those added, each bound by a ListviewRatingbaseadapter. Whether
 * it is open is kept under "slidemenu" in the "p" preferences.
 */
public class SlideMenu extends FrameLayout {

	/**
	 * Namespace under which the id and title attributes of the menu resource's item tags are read.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	/** One menu entry: the id handed to the listener and the label its row shows. */
	public static class SlideMenuItem {
		public int id;
		public String label;
	}

	private Activity act;
	private OnSlideMenuItemClickListener callback;
	private int animationDuration;
	/**
	 * Shared by parseXml, addMenuItem and show. Items from the resource come first, in document
	 * order, then added ones. Nothing here removes entries, so a second init appends the
	 * resource's items again.
	 */
	private final ArrayList<SlideMenuItem> menuItemList = new ArrayList<SlideMenuItem>();

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Activity act, int menuResource, OnSlideMenuItemClickListener cb,
			int slideDuration) {
		this.act = act;
		this.callback = cb;
		this.animationDuration = slideDuration;
		parseXml(menuResource);
	}

	public void addMenuItem(SlideMenuItem item) {
		menuItemList.add(item);
	}

	public void show() {
		// Items without a label give no row.
		final ArrayList<SlideMenuItem> shown = new ArrayList<SlideMenuItem>();
		// labels and shown are filled in step, so a row's position in the list view is also its
		// index in shown, and the click handler uses that to find the id. With items A, one with
		// no label, and C, tapping row 1 reports C's id.
		ArrayList<String> labels = new ArrayList<String>();
		for (SlideMenuItem item : menuItemList) {
			if (item.label != null) {
				shown.add(item);
				labels.add(item.label);
			}
		}
		// Drops the view inflated by an earlier show, so rows are not stacked twice.
		removeAllViews();
		View menu = act.getLayoutInflater().inflate(R.layout.slidemenu, this, false);
		addView(menu);
		ListView list = (ListView) menu.findViewById(R.id.menu_listview);
		list.setAdapter(new ListviewRatingbaseadapter(act, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				callback.onSlideMenuItemClick(shown.get(position).id);
			}
		});
		setVisibility(View.VISIBLE);
		// The x offset starts at -1 of the view's own width, fully off to the left, and ends at 0,
		// taking animationDuration milliseconds.
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		slide.setDuration(animationDuration);
		startAnimation(slide);
		setOpen(true);
	}

	public void hide() {
		setVisibility(View.GONE);
		setOpen(false);
	}

	private void setOpen(boolean open) {
		// commit writes synchronously, so the stored state is current when show or hide returns.
		act.getSharedPreferences("p", Context.MODE_PRIVATE).edit().putBoolean("slidemenu", open).commit();
	}

	private void parseXml(int menuResource) {
		XmlResourceParser xpp = act.getResources().getXml(menuResource);
		try {
			for (int event = xpp.next(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
				if (event == XmlPullParser.START_TAG && xpp.getName().equals("item")) {
					SlideMenuItem item = new SlideMenuItem();
					// An item without android:id gets id 0.
					item.id = xpp.getAttributeResourceValue(ANDROID_NS, "id", 0);
					item.label = act.getString(xpp.getAttributeResourceValue(ANDROID_NS, "title", 0));
					menuItemList.add(item);
				}
			}
		} catch (Exception e) {
			// Any parse or resource failure, including a title that names no string, surfaces as
			// an unchecked exception carrying the resource id. The parser is closed either way.
			throw new IllegalStateException("Cannot read menu " + menuResource, e);
		} finally {
			xpp.close();
		}
	}
}
