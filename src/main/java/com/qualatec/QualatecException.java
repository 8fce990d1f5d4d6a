/*
 * Unchecked exception type, so callers need not declare it. It offers no-argument, message, and
 * message-with-cause constructors.
 */
package com.qualatec;

public class QualatecException extends RuntimeException
{
	public QualatecException() {}

	public QualatecException(String msg)
	{
		super(msg);
	}

	public QualatecException(String string, Throwable error)
	{
		super(string, error);
	}
	
}
