package com.renvetro.mobile.pt3;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <P>
 * <I>LuaValues</I> which implement dynamic data structures with heterogeneous key types. These structures are
 * indexed generally by their keys unless the keys are small integers, in which case direct element access by position
 * is possible.
 * </P>
 */


public class LuaTable implements Serializable {

	private static final long serialVersionUID = 2125714961183755694L;
	/** 
	 * a hashmap as the hash part of the table 
	 */
	public Hashtable map;
	
	/** 
	 * a vector as the array part of the table 
	 */
	public Vector list;
	
	/** 
	 * object for storing keys to enum elements
	 */
	public TableEnumeration enumeration;

	/**
	 * Constructor
	 */
	public LuaTable() {
		this(0, 0);
	}

	/**
	 * 	initialize a table with its array size and hash size
	 *	@param lSize	initial size of the array part of the table
	 *	@param mSize	initial size of the hashmap of the table
	 */
	public LuaTable(int lSize, int mSize) {
		map = new Hashtable(mSize);
		list = new Vector(lSize);
		enumeration = new TableEnumeration(this);
	}
	/**
	 * 	initialize a table with its array size and hash size
	 *	@param lSize			initial size of the array part of the table
	 *	@param mSize			initial size of the hashmap of the table
	 *	@param tableEnumeration	whether an enum object is needed
	 *	@param nomapAndList		whether the list or hashmap objects are needed
	 */
	public LuaTable(int lSize, int mSize, boolean tableEnumeration, boolean nomapAndList) {
		// When nomapAndList is true, map and list stay null, so they must be assigned before any
		// method that reads them.
		if(!nomapAndList)
		{
			map = new Hashtable(mSize);
			list = new Vector(lSize);
		}
		// Without an enumeration, adjustArray does nothing, so integer keys put in the hash stay
		// there even once they follow on from the array.
		if(tableEnumeration) {
			enumeration = new TableEnumeration(this);
		} else {
			enumeration = null;
		}
	}

	/**
	 * 	initialize a table with its array size and hash size
	 *	@param lSize			initial size of the array part of the table
	 *	@param mSize			initial size of the hashmap of the table
	 *	@param tableEnumeration	whether the enum object is needed
	 */
	public LuaTable(int lSize, int mSize, boolean tableEnumeration) {
		map = new Hashtable(mSize);
		list = new Vector(lSize);
		if(tableEnumeration) {
			enumeration = new TableEnumeration(this);
		} else {
			enumeration = null;
		}
	}	

	/**
	 * Append another vector object into the lua table object
	 * @param vec	a vector object to be appended
	 */
	public void addAll(Vector vec) {
		int count = vec.size();
		// Grows the array once rather than once per appended element.
		list.ensureCapacity(list.size() + count);
		for(int i=0;i<count;i++) {
			list.addElement(vec.elementAt(i));
		}
		// Pulls in hash keys that now follow the new last index.
		adjustArray(list.size());
	}
	
	/**
	 * Remove all the keys/values in the table
	 */
	public void removeAll() {
		list.removeAllElements();
		Enumeration keys = map.keys();
		while(keys.hasMoreElements()) {
			Object key = keys.nextElement();
			map.remove(key);
		}
		if (enumeration != null) {
			enumeration.reset();
		}
	}
	
	/**
	 * Number of elements in the array part, O(1).
	 * @return The size of the array.
	 */
	public int arraySize() {
		return list.size();
	}

	/**
	 *
	 * @return The size of the hash, just because
	 * 			there is a null value in array location
	 *				 k doesn't mean there is an element
	 *				 at map(k).
	 */
	
	public int hashSize() {
		return map.size();
	}

	/**
	 *
	 * @return  The size of the array portion.
	 *
	 */
	
	public int size() {
		// Counts only the array part, the same as arraySize; hash entries are not included.
		return list.size();
	}



	/**
	 * Inserts an object to the table at the given position.
	 * @param key  Double index (if out of array's range, then inserted at map)
	 * @param value  LuaValue to insert.
	 */
	
	public void insert(Object key, Object value) {
		// Keys that are not Double are ignored here.
		if (key instanceof Double) {
			// Truncates toward zero and shifts to a 0-based index: key 3.0 or 3.7 gives 2. Keys
			// below 1 give a negative index and go to the hash.
			int ke = (int)((Double)key).doubleValue() -1;
			if (ke < list.size() && ke >= 0) {
				// Shifts later elements up by one: key 2.0 on [a,b,c] gives [a,x,b,c].
				list.insertElementAt(value, ke);
				adjustArray(list.size());
			} else if (ke == list.size()) {
				list.ensureCapacity(ke + 20);
				list.addElement(value);
				// Example: list size 2, key 3.0 is appended and the size becomes 3, then keys 4.0,
				// 5.0 and so on are pulled from the hash while present.
				adjustArray(ke + 1);
			} else {
				addToHash(key, value);
			}
		}
	}	

	/**
	 * puts the LuaValue in the table at the given position.
	 *
	 * @param key String key or Double key or Object
	 * @param value LuaValue
	 */
	public void setTable(Object key, Object value) {
		if (key instanceof Double) {
			int ke = (int)((Double)key).doubleValue() -1;
			if (ke >= 0 && ke < list.size()) {
				list.setElementAt(value, ke);
			} else if (ke == list.size()) {
				list.ensureCapacity(ke + 20);
				list.addElement(value);
				adjustArray(ke + 1);
			} else {
				addToHash(key, value);
			}		
		} else if (key instanceof String) {
			String ke  = (String)key;
			// String keys are trimmed, so " x" and "x" share one entry; getTable trims the same
			// way.
			addToHash(ke.trim(), value);
		} else {
			addToHash(key, value);
		}
	}


	/**
	 * Append another hashtable object into the lua table object
	 * @param input	a hashtable object to be appended
	 */
	public void addAll(Hashtable input) {
		Enumeration keys = input.keys();
		while(keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// Keys are stored as given, with no trimming and no move into the array part.
			if (!map.containsKey(key) && enumeration != null) { // Only add to keys if not already there.
					enumeration.keys.addElement(key);
			}
			map.put(key, input.get(key));
			
		}
	}

	/**
	 * Adds the given key-value pair to the hash.  If this is a new
	 * element, then it is added as well to the keys vector.
	 *
	 * @param key Generic Object
	 * @param value LuaValue
	 */
	
	private void addToHash(Object key, Object value) {
		//if needed, put this in the keys vector
		if (!map.containsKey(key) && enumeration != null) {
				// The containsKey check comes before the put, so each key enters the vector once,
				// in first-insertion order.
				enumeration.keys.addElement(key);
		}

		map.put(key, value);
	}	

	/**
	 * Moves the following integer keys from the hash part into the array part
	 * as long as they continue the array without gaps.
	 *
	 * @param key The current last index of the array portion of this table.
	 */

	private void adjustArray(int key) {
		boolean more;
		if (enumeration != null)
		{
			do {
				//If the hashtable has a next integer key, then add that to the array
				Double num = new Double(++key);
				// Matches by Double.equals, so only keys stored as a Double with this exact value
				// are moved; the vector entry and the map entry are removed together.
				more = enumeration.keys.removeElement(num);
				if (more){
					Object value = map.get(num);
					map.remove(num);
					list.addElement(value);
				}
			} while (more);
		}

	}	

	/**
	 * if the key exists in the table, return the value; otherwise return nil
	 * @param key	the key object
	 * @return		a LuaValue object
	 */
	
	public Object getTable(Object key) {
		Object value;
		
		// Null and LuaNil keys never match an entry.
		if (key==null || key == LuaNil.nil) {
			return LuaNil.nil;
		}
		
		//		if it is a double should be index to the table
		//		Parameters: a Double value i (element position)
		//		Returns: the element if it exists or NULL otherwise
		
		else if (key instanceof Double) {
			int ke = (int)((Double)key).doubleValue() -1;
			if (ke < list.size() && ke >= 0) {
				value = list.elementAt(ke);
			//if check in hash		
			} else {
				// Out-of-range Double keys are looked up with the original Double, as setTable
				// stored them.
				value = map.get(key);
			}
		} else if (key instanceof String) {	
		//		if it's just a string (name) should be look for in the hashtable
		//		Parameters: a string value cs (element name)
		//		Returns: the element or NULL if it doesn't exist 
			String ke  = (String)key;
			value = map.get(ke.trim());
			
		} else {
		//		if it's an object should be look for in the hashtable 
		//		Parameters: an object co (element name)
		//		Returns: the element or NULL if it doesn't exist
			value = map.get(key);
		}
		
			
		//if value is null and there is a metatable[__index] that is a table,
		//look within that table for the key, else return nil
		if (value==null){
			// The fallback is the "__index" entry in this table's own map. Its value must be a
			// LuaTable, and the lookup recurses through chained "__index" tables.
			LuaTable metatable = (LuaTable)map.get("__index");
			if (metatable!=null){
				value = metatable.getTable(key);
			} else {
				value=null;
			}
		}
			
		// Missing keys and null array slots both come back as LuaNil.nil, never as null.
		if (value==null) {
			return LuaNil.nil;
		}
		
		return value;
	}

	/**
	 * Checks if the table equals another one
	 * @param obj	the table to be checked with the original one
	 * @return		true if they are the same, false otherwise
	 */
	public boolean equals(Object obj) {
		if (obj instanceof LuaTable) {
			// Compares only array and hash contents; the enumeration is not compared.
			if (((LuaTable)obj).list != null && ((LuaTable)obj).map != null) {
				return ((LuaTable)obj).list.equals(this.list) && ((LuaTable)obj).map.equals(this.map);
			}
			else 
				return super.equals(obj);
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Calculate the hash code of a lua table
	 * @return	integer value of the hash code
	 */
	public int hashCode() {
		return list.hashCode() + map.hashCode();
	}
	
	/**
	 * Method to return a string representation of this object. LuaTables
	 * are serialized as "{ val_0, val_1, val_2, ... key_0 = val_key0, ...}"
	 */
	public String toString() 
	{
		// Array values come first in order, then hash entries in Hashtable order. Example: list
		// [a,b], map {k=v} gives "{ a, b, k = v,  }".
		StringBuffer tableStr = new StringBuffer("{ ");
		
		if (list != null && list.size() > 0) 
		{
			for (Enumeration enumer = list.elements(); enumer.hasMoreElements(); ) 
				tableStr.append(enumer.nextElement().toString()).append(", ");	
		}
		if (map != null && map.size() > 0) 
		{
			Enumeration keys = map.keys();
			Object key;
			Object value;
			while(keys.hasMoreElements()) 
			{
				key = keys.nextElement();
				value = map.get(key);
				tableStr.append(key.toString());
				tableStr.append(" = ");
				tableStr.append(value.toString());
				tableStr.append(", ");
			}
		}
		tableStr.append(" }");
		
		return tableStr.toString();
	}
}
