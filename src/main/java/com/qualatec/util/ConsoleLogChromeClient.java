/*
 * Sends JavaScript console output from a WebView to Android's log under one tag, mapping each
 * console level to a log priority. The older three-argument callback is wrapped as a DEBUG message
 * and goes through the same path.
 */
package com.qualatec.util;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ConsoleMessage.MessageLevel;
import android.webkit.WebChromeClient;

public final class ConsoleLogChromeClient extends WebChromeClient {
	final String tag;

    public ConsoleLogChromeClient(String tag) {
        this.tag = tag;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        StringBuilder message = new StringBuilder("line ").append(consoleMessage.lineNumber())
        		.append(" in ").append(consoleMessage.sourceId()).append(" message ").append(consoleMessage.message());

        if (consoleMessage.messageLevel() == MessageLevel.DEBUG) {
            Log.d(tag, message.toString());
        } else if (consoleMessage.messageLevel() == MessageLevel.ERROR) {
            Log.e(tag, message.toString());
        } else if (consoleMessage.messageLevel() == MessageLevel.LOG) {
            Log.i(tag, message.toString());
        } else if (consoleMessage.messageLevel() == MessageLevel.TIP) {
            Log.v(tag, message.toString());
        } else if (consoleMessage.messageLevel() == MessageLevel.WARNING){
        	Log.w(tag, message.toString());
        } else {
            // Any level not matched above is logged at debug priority.
            Log.d(tag, message.toString());
        }

        // Returning true marks the message as handled, so the WebView does not report it again
        // itself.
        return true;
    }

    @Override
    public final void onConsoleMessage(String message, int lineNumber, String sourceId) {
        // Messages from this older callback carry no level, so they are always logged at debug
        // priority.
        onConsoleMessage(new ConsoleMessage(message, sourceId, lineNumber, MessageLevel.DEBUG));
    }
}
