/*
 * StreamSource over a content URI. Each get() opens a new stream through the activity's
 * ContentResolver, so attachFromSource can read photos from any content provider; the caller
 * closes the stream.
 */
package com.qualatec.activities.creators;

import android.net.Uri;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.IoRuntimeException;
import com.qualatec.util.StreamSource;

import java.io.FileNotFoundException;
import java.io.InputStream;

final class UriStreamSupplier implements StreamSource
{
	final QualatecActivity activity;
	final Uri uri;

	UriStreamSupplier(QualatecActivity activity, Uri uri)
    {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final Object get()
    {
        return openStream();
    }

    /**
     * A FileNotFoundException is rethrown unchecked so get() can keep the StreamSource signature.
     */
    private InputStream openStream()
    {
        try
        {
        	return activity.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException ex)
        {
        	throw new IoRuntimeException(ex);
        }
    }
}
