/*
 * Builds search lookup paths for the host in the app_sbr_host string resource and runs them
 * asynchronously, returning a dataflow variable at once. lookup submits a fetch task and a cancel
 * watcher for the same request, so cancelling the variable aborts the HTTP call.
 */
package com.qualatec.rpc;

import android.net.Uri;
import android.text.TextUtils;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.StringUtils;
import com.qualatec.util.dataflow.DataflowVariable;

import org.apache.http.client.methods.HttpGet;

/**
 * Interface for talking to the search backed remote procedure calls.  Implements
 * reads only.
 */
public final class SbrRpc extends QualatecRpc {

    public SbrRpc(QualatecApplication qualatecApplication) {
        super(qualatecApplication);
    }

    @Override
    public final String getHost() {
        return this.app.getString(R.string.app_sbr_host);
    }

    /**
     * Example: preview true, term " pizza ", no type, search key or block id, latitude "1.5" and
     * longitude "2.5" give /lookup?limit=25&format=qualatec-preview&term=pizza&lat=1.5&lon=2.5.
     */
    public final DataflowVariable lookup(boolean preview, String term, ContentType type, String mainBlockId, String latitude, String longitude, String searchKey) {
        StringBuilder sb = new StringBuilder();
        sb.append("/lookup?limit=25&format=qualatec");
        if (preview) {
            // Preview asks for the "qualatec-preview" format.
            sb.append("-preview");
        }
        if (!StringUtils.isBlank(term)) {
            sb.append("&term=").append(Uri.encode(term.trim()));
        }
        // Types outside ContentType.getAllTypes are left out without notice, and the name is sent
        // in lower case.
        if (type != null && ContentType.getAllTypes().contains(type)) {
            sb.append("&type=").append(type.simpleName.toLowerCase());
        }
        // searchKey, latitude and longitude are appended without Uri.encode, unlike term and
        // mainBlockId.
        if (!TextUtils.isEmpty(searchKey)) {
            sb.append("&search_key=").append(searchKey);
        }
        // A block id takes priority over coordinates, and coordinates are sent only when both are
        // non-empty.
        if (!TextUtils.isEmpty(mainBlockId)) {
            sb.append("&location=" + Uri.encode(mainBlockId.trim()));
        } else if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            sb.append("&lat=").append(latitude);
            sb.append("&lon=").append(longitude);
        }

        HttpGet buildGet = super.buildGet(sb.toString());
        DataflowVariable var = new DataflowVariable();
        executor.execute(new SbrFetchRunnable(this, buildGet, var));
        executor.execute(new SbrAwaitResultRunnable(this, var, buildGet));
        return var;
    }
}
