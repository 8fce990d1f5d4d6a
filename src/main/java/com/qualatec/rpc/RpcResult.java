/*
 * Holds an RPC outcome as entries in one map under fixed keys, so the whole object can be
 * serialized into the disk cache; each getter falls back to a default when its key is absent.
 */
package com.qualatec.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class RpcResult implements Serializable {
    long timestamp;
    Map values;

    public RpcResult() {
        this.values = new HashMap();
    }

    public static RpcResult error(String str) {
        return error(str, null);
    }

    /**
     * Builds a failed result; with an exception the message is str, ": " and the exception's
     * toString, so error("Load failed", e) stores "Load failed: " followed by e.
     */
    public static RpcResult error(String str, Exception exception) {
        RpcResult rpcResult = new RpcResult();
        rpcResult.setStatus(false);
        if (exception != null) {
            str = str + ": " + exception;
        }
        rpcResult.values.put("rpcResultStatusMessage", str);
        return rpcResult;
    }

    public final void setStatus(boolean z) {
        this.values.put("rpcResultStatus", Boolean.valueOf(z));
    }

    /**
     * An absent status reads as false, so a freshly built result is not a success until
     * setStatus(true).
     */
    public final boolean getStatus() {
        return this.values.containsKey("rpcResultStatus") ? ((Boolean) this.values.get("rpcResultStatus")).booleanValue() : false;
    }

    public final String getStatusMessage() {
        return this.values.containsKey("rpcResultStatusMessage") ? (String) this.values.get("rpcResultStatusMessage") : "";
    }

    public final void setData(String str) {
        this.values.put("rpcResultData", str);
    }

    public final String getData() {
        return this.values.containsKey("rpcResultData") ? (String) this.values.get("rpcResultData") : "";
    }

    public final void setNextToken(String str) {
        this.values.put("rpcResultNextToken", str);
    }

    public final String getNextToken() {
        // Without a token this returns "__done__" rather than an empty string.
        return this.values.containsKey("rpcResultNextToken") ? (String) this.values.get("rpcResultNextToken") : "__done__";
    }
}
