/*
 * Parses a catalogue XML string into static per-heading lists of BasketItem, giving every heading
 * and item one slot in a shared running display number. Lookups then search those lists by display
 * number or by name. load must run before any lookup, because the lookups read the items array
 * that only load assigns.
 */
package com.garmerio.hatchi.shop;

import android.content.res.AssetManager;
import android.util.Log;

import com.garmerio.hatchilib.shop.InventoryItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BasketList {
	

	public String name;
	public String description;
	public int objectID;

	public String imageName;
	public String wallpaper;
	public int food;
	
	/**
	 * These instance fields and setters are separate from the static catalogue that load fills.
	 */
	public void setName(String name)
	{
		this.name=name;
	}
	
	public void setDescription(String description)
	{
		this.description=description;
	}
	
	public void setObjectID(int ID)
	{
		objectID=ID;
	}
	
	public void setFood(int food)
	{
		this.food=food;
	}
	
	public void setImageName(String imageName)
	{
		this.imageName=imageName;
	}
	
	public void setWallpaper(String wallpaper)
	{
		this.wallpaper=wallpaper;
	}
	
	static ArrayList<String> headings = new ArrayList<String>();
	public static ArrayList<BasketItem>[] items;

	/**
	 * Headings are the string elements under the first itemlist element, and the items for heading
	 * k come from every element named dict followed by k, anywhere in the document. A non-numeric
	 * value under ID, price, itemID or amount makes Integer.parseInt throw NumberFormatException
	 * out of load.
	 */
	public static void load(String xml)
	{
		Document doc=XMLfromString(xml);
		NodeList basket = doc.getElementsByTagName("itemlist");
		Element itemList = (Element)basket.item(0);

		NodeList headingElements = itemList.getElementsByTagName("string");
		
		int count=0;
		
		int blen=headingElements.getLength();
		// Both are replaced on every call, so a new load discards the previous catalogue.
		headings=new ArrayList<String>();
		items=new ArrayList[blen];
		for (int k=0;k<blen;k++) {
		    // count goes up once per heading before its items, so each heading takes one number.
		    // For two headings with two items and one item, heading 0 is 0, its items are 1 and 2,
		    // heading 1 is 3 and its item is 4.
		    count++;
		    items[k]=new ArrayList<BasketItem>();

		    Element headingElement=(Element)headingElements.item(k);

		    if(headingElement!=null){
		    	String strValue=getValue(headingElement,"string");
		    	// Only non-empty text is added, so headings lines up with k only while every
		    	// heading has text.
		    	if(strValue.length()>0)
		    	{
		    		headings.add(strValue);
		    	}
		    }
			NodeList dict = doc.getElementsByTagName("dict"+k);
			for (int i = 0; i < dict.getLength(); i++) {
			Node fstNode = dict.item(i);
			    if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
		
			        Element elem = (Element) dict.item(i);
		
			        NodeList keys = elem.getElementsByTagName("key");
			        NodeList values = elem.getElementsByTagName("string");
	
					BasketItem model = new BasketItem();
			        // Keys and string values are paired by index, so each key must be followed by
			        // its own string for the fields to match. Unknown keys are ignored.
			        for (int j = 0; j < keys.getLength(); j++) {
			            Element valueElement = (Element) values.item(j);
			            Element keyElement=(Element)keys.item(j);
		
			            if(valueElement!=null){
			            	String strValue=getValue(valueElement,"string");
		            		if(getValue(keyElement,"key").equals("ID")){
		            			model.ID=Integer.parseInt(strValue);
	
				        		} else if(getValue(keyElement,"key").equals("price")){
				        			model.price=Integer.parseInt(strValue);
				        		} else if(getValue(keyElement,"key").equals("itemID")){
				        			model.itemID=Integer.parseInt(strValue);
				        		} else if(getValue(keyElement,"key").equals("amount")){
			       					model.amount=Integer.parseInt(strValue);
			       				} else if(getValue(keyElement,"key").equals("name")){
			       					model.name=strValue;
			       				} else if(getValue(keyElement,"key").equals("description")){
			       					model.desc=strValue;
			       				} else if(getValue(keyElement,"key").equals("colourname")){
			       					model.colourname=strValue;
			       				}
			            }
			        }
			        model.displayNum=count;
			        count++;
			        items[k].add(model);
	        	}
			}
		}
	}
	
	/**
	 * Any parse or I/O failure is printed and turns into a null return rather than an exception.
	 */
	private static Document XMLfromString(String xml){
			 
	            Document doc = null;
	 
	            //get the factory
	            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	 
	            try {
	 
	                DocumentBuilder db = dbf.newDocumentBuilder();
	 
	                InputSource is = new InputSource();
	                is.setCharacterStream(new StringReader(xml));
	                doc = db.parse(is); 
	 
	            } catch (ParserConfigurationException e) {
	                System.out.println("XML parse error: " + e.getMessage());
	                return null;
	            } catch (SAXException e) {
	                System.out.println("Wrong XML file structure: " + e.getMessage());
	                return null;
	            } catch (IOException e) {
	                    System.out.println("I/O exeption: " + e.getMessage());
	                    return null;
	            }
	 
	            return doc;
	 
	    }

	 /**
	  * Walks the children in order and returns the first text node's value, or an empty string
	  * when there is none.
	  */
	 private static String getElementValue( Node elem ) {
		 Log.d("","NODE_elem0 "+elem);
	        Node kid;
	        if( elem != null){
	        	
	        	Log.d("","NODE_elem "+elem.hasChildNodes());
	            if (elem.hasChildNodes()){
	                for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
	                	
	                	Log.d("","NODEtype="+kid.getNodeType());
	                    if( kid.getNodeType() == Node.TEXT_NODE  ){
	                        return kid.getNodeValue();
	                    }
	                }
	            }
		    
	        }
	        return "";
	 }
		 
	  /**
	   * Returns the value of the first child node of any type, which is the text for a plain text
	   * element. It returns an empty string when item is null or has no children.
	   */
	  private static String getValue(Element item, String str) {
		    if(item==null)
		    {
		    	return "";
		    }
		    if(item.getFirstChild()==null)
		    {
		    	return "";
		    }
	        return item.getFirstChild().getNodeValue();
	    }

	  /**
	   * Searches the lists in heading order and returns the first match. A heading's own number
	   * has no item, so it returns null.
	   */
	  public static BasketItem getBasketItemFromDisplayNum(int num)
	  {
			 for(int k=0;k<items.length;k++){
				 for (BasketItem val : items[k]) {
					 if(val.displayNum==num)
					 {
						 return val;
					 }
				 }
			 }
			 Log.d("","BAS NONE");
		  return null;
	  }
	  
	  //Find the item with the name Mysterious Egg.
	  public static BasketItem getEggBasketItem()
	  {
			 Log.d("","GEBI "+items.length);
			 for(int k=0;k<items.length;k++){
				 for (BasketItem val : items[k]) {

					 if(val.name==null) 
					 {
					 	continue;
					 }
					 // The match ignores case, and the null check above skips entries that had no
					 // name key.
					 if(val.name.equalsIgnoreCase("Mysterious Egg"))
					 {
						 return val;
					 }
				 }
			 }
			 Log.d("","BAS NONE");
		  return null;
	  }
	  
	  /**
	   * The inventory catalogue's (inventoryItems.xml) item with this object id, or null.
	   */
	  public static InventoryItem getInventoryItemForObjectId(AssetManager assetManager, int objectId)
	  {
		  // Delegates to InventoryItem, which reads the catalogue through the given AssetManager.
		  return InventoryItem.getItemForID(objectId, assetManager);
	  }

}
