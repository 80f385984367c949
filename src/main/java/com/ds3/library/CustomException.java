/*
 * Checked base exception that stores its own cause, using itself as the marker for none; getCause
 * hides that marker, and printStackTrace prints the cause's trace after its own.
 */
package com.ds3.library;

public class CustomException extends Exception
{
    private Throwable cause = this;

    public CustomException(String message) {

	super(message);
    }

    public CustomException(String message, Throwable cause) {

	super(message);
	this.cause = cause;
    }

    public CustomException(Throwable cause) {

	super(cause==null?null:cause.toString());
	this.cause = cause;
    }

    public Throwable getCause()
    {
	return cause==this?null:cause;
    }

    public void printStackTrace() {
	super.printStackTrace();
	if (cause!=this)
	    cause.printStackTrace();
    }
}
