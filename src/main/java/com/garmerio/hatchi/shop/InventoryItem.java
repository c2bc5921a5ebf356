/*
 * Holds one shop item's fields and builds the shared static list of items from a plist-style XML
 * text. load clears that list, parses the text, and turns each dict element into one item by
 * pairing its key elements with its string elements by position. getItemForID then searches the
 * same list. Each load replaces the list contents and returns that same shared list.
 */
package com.garmerio.hatchi.shop;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class InventoryItem {
	
    /**
     * Shared by load and getItemForID. It stays empty until load runs.
     */
    static final ArrayList<InventoryItem> dataModels = new ArrayList<InventoryItem>();
    
	public String name;
	public String description;
	public int objectID;
	public String imageName;
	public String wallpaper;
	public int food;
	
	public void setName(String name) {
		this.name=name;
	}
	public void setDescription(String description) {
		this.description=description;
	}
	public void setObjectID(int ID) {
		this.objectID=ID;
	}
	public void setFood(int food) {
		this.food=food;
	}
	public void setImageName(String imageName) {
		this.imageName=imageName;
	}
	
	public void setWallpaper(String wallpaper) {
		this.wallpaper=wallpaper;
	}
	
	/**
	 * A linear search that returns the first item with that objectID, or null when none matches or
	 * nothing has been loaded.
	 */
	public static InventoryItem getItemForID(int ID)
	{
		for(InventoryItem item:dataModels)
		{
			if(item.objectID==ID) {
				return item;
			}
		}
		
		return null;
	}
	
    public static ArrayList<InventoryItem> load(String xml) {

    	dataModels.clear();
    	Document doc = XMLfromString(xml);
    	// Text that is not well-formed XML loads no items.
    	if (doc == null) {
    		return dataModels;
    	}
        // getElementsByTagName also finds dict elements nested inside other dicts, in document
        // order.
        NodeList nodes_array = doc.getElementsByTagName("dict");
        
        for(int k=0; k<nodes_array.getLength(); k++){
            Node n = nodes_array.item(k);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element e = (Element) nodes_array.item(k);

                NodeList nodeKey = e.getElementsByTagName("key");
                // The i-th key is paired with the i-th string element in the dict, so the values
                // must all be string elements for the pairing to line up. A key without a matching
                // string is skipped.
                NodeList nodeValue = e.getElementsByTagName("string");

                InventoryItem model = new InventoryItem();

                for(int i = 0; i< nodeKey.getLength(); i++){
                    Element eleKey = (Element) nodeKey.item(i);
                    Element eleString = (Element) nodeValue.item(i);

                    if(eleString != null){
                        String strValue = getValue(eleString, "string");

                        // A name key starts a fresh item, so name is expected first in each dict.
                        // Fields set earlier in the same dict stay on the replaced object.
                        if( getValue(eleKey, "key").equals("name") ) {
                            model = new InventoryItem();
                            model.setName(strValue);
                        }
                        else if( getValue(eleKey, "key").equals("description") ) {
                            model.setDescription(strValue);
                        }
                        else if( getValue(eleKey, "key").equals("objectID") ) {
                            // objectID and food must be decimal integers; otherwise
                            // Integer.parseInt throws NumberFormatException. Missing keys leave 0
                            // or null.
                            model.setObjectID(Integer.parseInt(strValue));
                        }
                        else if( getValue(eleKey, "key").equals("food") ) {
                        	model.setFood(Integer.parseInt(strValue));
                        }
                        else if( getValue(eleKey, "key").equals("wallpaper") ) {
                        	model.setWallpaper(strValue);
                        }
                        else if( getValue(eleKey, "key").equals("imageName") ) {
                        	model.setImageName(strValue);
                        }
                       
                    }
                }
                dataModels.add(model);
            }
        }

        return dataModels;
    }

    /**
     * Parses the whole string with a default DocumentBuilder. Any configuration, structure or read
     * error is printed and turned into null.
     */
    private static Document XMLfromString(String xml){

        Document doc = null;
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
     * Returns the text of the first text child, or an empty string for a null node or one without
     * text children.
     */
    private static String getElementValue(Node elem) {
        Node kid;
          Log.d("","NODE_elem0 "+elem);
          if (elem != null) {
        	  Log.d("","NODE_elem "+elem.hasChildNodes());
              if (elem.hasChildNodes()) {
                  for (kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
                	  Log.d("","NODEtype="+kid.getNodeType());
                      if (kid.getNodeType() == Node.TEXT_NODE)  {
                          return kid.getNodeValue();
                          
                      }
                  }
              }
          }
          return "";
        }

    /**
     * tagName is not used. The value is the first child's node value, or "" for an empty element.
     */
    private static String getValue(Element item, String tagName) {

    	if (item.getFirstChild() == null) {
    		return "";
    	}
        return item.getFirstChild().getNodeValue();
    }

}
