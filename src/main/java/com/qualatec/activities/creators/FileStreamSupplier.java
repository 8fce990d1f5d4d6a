/*
 * Supplies attachFromSource with a stream over one fixed file, opening a new FileInputStream on
 * each get() for the caller to close. A missing file is rethrown as the unchecked
 * IoRuntimeException, so get() needs no throws clause.
 */
package com.qualatec.activities.creators;

import com.qualatec.util.IoRuntimeException;
import com.qualatec.util.StreamSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

final class FileStreamSupplier implements StreamSource
{
	final File file;

	FileStreamSupplier(File in)
    {
        file = in;
    }

    @Override
    public final Object get()
    {
        return openFileStream();
    }

    private InputStream openFileStream()
    {
        try
        {
        	return new FileInputStream(file);
        } catch (FileNotFoundException ex)
        {
        	throw new IoRuntimeException(ex);
        }
    }
}
