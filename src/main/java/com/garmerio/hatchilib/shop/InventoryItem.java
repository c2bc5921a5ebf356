/*
 * Holds one catalog entry's fields and, statically, the full catalog parsed from the asset
 * inventoryItems.xml. getItemForID triggers the parse on first use through getInventoryItems,
 * which caches the items in one shared list. loadInventoryItems reads the asset text,
 * XMLfromString parses it, and load turns each dict element into an item by pairing key elements
 * with string elements.
 */
package com.garmerio.hatchilib.shop;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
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

	 public String name; 
     public String description; 
     public int objectID; 
     public int food; 
     public String imageName; 
     public String wallpaper; 
     public String fbItemId;
     /**
      * Not read from the catalog; getInventory sets it from the stored amount when the list is
      * built.
      */
     public int quantity;
     
     public void setName(String name) {
    	 this.name = name;
     }
     
     public void setDescription(String description) {
    	 this.description = description;
     }
     
     public void setObjectID(int objectId) {
    	 this.objectID = objectId;
     }

     public void setFood(int food) {
    	 this.food = food;
     }
     
     public void setImageName(String imageName) {
    	 this.imageName = imageName;
     }
     
     public void setWallpaper(String wallpaper) {
    	 this.wallpaper = wallpaper;
     }
     
     public void setFbItemId(String id) {
    	 this.fbItemId = id;
     }
     
     
     
/**
 * Scans the cached catalog in order and returns the shared cached instance itself, not a copy, or
 * null when no entry has the ID.
 */
public static InventoryItem getItemForID(int objectId, AssetManager assetManager) {
	
	for(InventoryItem i:getInventoryItems(assetManager)) {
		if (i.objectID == objectId) {
			return i;
		}
	}
	return null;
}
	private static final ArrayList<InventoryItem> dataModels = new ArrayList<InventoryItem>();
	
	private static ArrayList<InventoryItem> getInventoryItems(AssetManager assetManager) {
		// The cache is refilled whenever it is empty, so a catalog that yields no items is read
		// and parsed again on every lookup.
		if(dataModels == null || dataModels.size() <= 0) {
			loadInventoryItems(assetManager);
		}
		return dataModels;
	}
	
	private static void loadInventoryItems(AssetManager assetManager) {
		String xmlString = "";
		try {
			InputStream is = assetManager.open("inventoryItems.xml");
			// available() sizes the buffer and a single read is used to fill it; the bytes are
			// decoded with the platform default charset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			xmlString = new String(buffer);
		} catch (IOException e) {
			// On failure the error is logged, and load still runs with whatever text was read,
			// clearing the cache first.
			Log.e("Hatchi", "Failed to get inventory items", e);
		}
		load(xmlString);
	}

	private static ArrayList<InventoryItem> load(String xmlString) {
		dataModels.clear();
		Document doc = XMLfromString(xmlString);
		// Text that is not well-formed XML loads no items.
		if (doc == null) {
			return dataModels;
		}

		NodeList nodes_array = doc.getElementsByTagName("dict");

		

		for (int index = 0; index < nodes_array.getLength(); index++) {
			Node node = nodes_array.item(index);

			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element e = (Element) nodes_array.item(index);
				
				NodeList nodeKey = e.getElementsByTagName("key");
				NodeList nodeValue = e.getElementsByTagName("string");
				
				InventoryItem model = new InventoryItem();
				
				// The i-th key is paired with the i-th string element, so a key whose value is
				// some other element shifts every later pairing. A "name" key starts a fresh item,
				// dropping fields set earlier in the same dict, and only the last item built in
				// each dict is added. A non-numeric objectID or food value throws
				// NumberFormatException out of load.
				for(int i=0;i<nodeKey.getLength();i++) {
					Element eleKey = (Element) nodeKey.item(i);
					Element eleString = (Element) nodeValue.item(i);
					// Keys past the last string element are skipped.
					if (eleString == null) continue;
					String strValue = getValue(eleString, "string"); 
					if (getValue(eleKey, "key").equals("name")) {
						model = new InventoryItem();
						model.setName(strValue);
					} else if (getValue(eleKey, "key").equals("description")) {
						model.setDescription(strValue);
					} else if (getValue(eleKey, "key").equals("objectID")) {
						model.setObjectID(Integer.parseInt(strValue));
					} else if (getValue(eleKey, "key").equals("food")) {
						model.setFood(Integer.parseInt(strValue));
					} else if (getValue(eleKey, "key").equals("wallpaper")) {
						model.setWallpaper(strValue);
					} else if (getValue(eleKey, "key").equals("imageName")) {
						model.setImageName(strValue);
					} else if (getValue(eleKey, "key").equals("fbitemid")) {
						model.setFbItemId(strValue);
					}
				}
				
				dataModels.add(model);
			}

		}
	
		return dataModels;
	}

	/**
	 * Returns null on any parser error, printing the message to standard output instead of
	 * throwing.
	 */
	private static Document XMLfromString(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			doc = db.parse(is);
		} catch (ParserConfigurationException e) {
			System.out.println("XML parse error: " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("Wrong XML file structure: " + e.getMessage());
		} catch (IOException e) {
			System.out.println("I/O exeption: " + e.getMessage());
		}
		
		return doc;
	}

	/**
	 * The key argument is ignored. An empty element gives "".
	 */
	private static String getValue(Element item, String key) {
		// Only the first child node is read, so text split by a comment or nested element returns
		// just its first piece.
		if (item.getFirstChild() == null) {
			return "";
		}
		return item.getFirstChild().getNodeValue();

	}
}
