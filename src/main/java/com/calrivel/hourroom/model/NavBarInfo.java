/*
 * Describes a navigation bar: a title plus optional left and right buttons, each an ItemInfo
 * holding a type, a label and a view ID. The three-argument constructor makes the left button a
 * Back item and the right button a Normal item, each bound to a fixed view ID.
 */
package com.calrivel.hourroom.model;

import com.calrivel.hourroom.R;

/**
 * 导航条信息
 */
public class NavBarInfo {
	/**
	 * 按钮类型
	 */
	public static enum ItemType {
		None,

		Back,

		Normal;
	}

	/**
	 * 按钮信息
	 */
	public static class ItemInfo {
		public ItemType itemType;
		public CharSequence itemName;
		public int itemID;

		public ItemInfo(ItemType itemType, CharSequence itemName, int itemID) {
			this.itemType = itemType;
			this.itemName = itemName;
			this.itemID = itemID;
		}

		public ItemInfo(ItemType itemType, CharSequence itemName) {
			this.itemType = itemType;
			this.itemName = itemName;
			// Buttons built without an ID get 0.
			this.itemID = 0;
		}

		/**
		 * The label-only constructor sets the type to Normal.
		 */
		public ItemInfo(String itemName) {
			this.itemType = ItemType.Normal;
			this.itemName = itemName;
			this.itemID = 0;
		}
	};

	/**
	 * NavBarInfo constructor
	 * 
	 * @param title
	 *            CharSequence
	 */
	public NavBarInfo(CharSequence title) {
		// The title-only constructor leaves both buttons null.
		this.title = title;
	}

	/**
	 * NavBarInfo constructor
	 * 
	 * @param title
	 *            CharSequence
	 * @param leftName
	 *            CharSequence
	 * @param rightName
	 *            CharSequence
	 */
	public NavBarInfo(CharSequence title, CharSequence leftName,
			CharSequence rightName) {
		this.title = title;

		// A null name leaves that side's ItemInfo null. For example, a bar with only a back button
		// passes null as rightName.
		if (leftName != null) {
			this.leftItem = new ItemInfo(ItemType.Back, leftName,
					R.id.navButtonLeft);
		}
		if (rightName != null) {
			this.rightItem = new ItemInfo(ItemType.Normal, rightName,
					R.id.navButtonRight);
		}
	}

	/**
	 * 标题
	 */
	public CharSequence title;
	/**
	 * 左侧按钮信息
	 */
	public ItemInfo leftItem;
	/**
	 * 右侧按钮信息
	 */
	public ItemInfo rightItem;
}
