/*
 * Checked exception for a failed data store read or write, wrapping a cause or carrying a custom
 * message.
 */
package com.ds3.library.device;

import com.ds3.library.CustomException;

public class DataStoreException extends CustomException
{
    public DataStoreException (Throwable e) 
    {
	super("Data store read or write fails.", e);
    }

    public DataStoreException (String s) 
    {
	super(s);
    }
}
