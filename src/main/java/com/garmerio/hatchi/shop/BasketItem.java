/*
 * Plain data holder for one catalogue entry, filled by BasketList.load.
 */
package com.garmerio.hatchi.shop;

public class BasketItem {

	public int ID;
	public int price;
	public int itemID=0;
	public int amount;
	public String name=null;
	public String desc=null;
	public String colourname=null;
	public int displayNum;
}
