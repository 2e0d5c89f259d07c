/*
 * Forwards each WebView console message to the debug log under the WebViewActivity tag, then
 * leaves the handling to the default client.
 */
package ru.dalvetix.screens;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import logging.AppLog;

public final class ConsoleChromeClient extends WebChromeClient {
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        AppLog.instance.debug("WebViewActivity", "type: " + consoleMessage.messageLevel() +
                " source: " + consoleMessage.sourceId() +
                " line: " + consoleMessage.lineNumber() +
                " message: " + consoleMessage.message() +
                " object: " + consoleMessage.toString());
        // Returning the superclass result keeps the default console behaviour.
        return super.onConsoleMessage(consoleMessage);
    }
}
