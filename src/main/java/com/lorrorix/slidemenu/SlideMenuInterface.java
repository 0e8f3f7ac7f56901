package com.lorrorix.slidemenu;

public interface SlideMenuInterface {

	/** Told the id of the menu item whose row was clicked. */
	public interface OnSlideMenuItemClickListener {
		public void onSlideMenuItemClick(int itemId);
	}
}
