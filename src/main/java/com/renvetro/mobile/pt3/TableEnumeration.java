package com.renvetro.mobile.pt3;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

// This class implements an enumeration of all the keys in a table.
public class TableEnumeration implements Enumeration, Serializable {
    public LuaTable table;
    /**
     * Positions are 1-based, matching Lua table indexing.
     */
    public int index = 1;
    public Vector keys = new Vector(10);

    /**
     * Table enumeration constructor
     * 
     * @param tb The Table
     */
    public TableEnumeration(LuaTable tb) {
        table = tb;
    }

    /**
     * Tests the end of the Table
     * 
     * @return hasMoreElements The boolean value to check the end of Table
     * 
     */
    public boolean hasMoreElements() {
        return index <= (table.size() + keys.size());
    }

    /**
     * Returns the object at the current index
     * 
     * @return Object The object at the current index
     * 
     * @exception NoSuchElementException If index adjusted size greater than
     *            Vector size
     */
    public Object nextElement() throws NoSuchElementException {
        Object o;
        // The list part yields its positions as Doubles, then the stored keys follow. With a list
        // size of 3 this gives 1.0, 2.0, 3.0, and position 4 returns keys[0].
        if (index <= table.list.size())
            o = new Double(index++);
        else {
            int mapindex = index - table.list.size();
            index++;
            if (mapindex > keys.size())
                throw new NoSuchElementException();
            o = keys.elementAt(mapindex - 1);
        }
        return o;
    }

    /**
     * Resets the TableEnumeration to the start of the table
     */
    public void reset() {
        // Only the position is reset; the collected keys stay.
        index = 1;
    }
}
