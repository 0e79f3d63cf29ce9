package com.download.library;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for AgentWeb's downloader (com.download.library): the settings of one download,
 * handed back with its callbacks.
 */
public class Extra {
    String url;
    final Map<String, String> headers = new LinkedHashMap<>();
    String userAgent;
    String contentDisposition;
    String mimetype;
    long contentLength = -1;
    boolean quickProgress;
    boolean enableIndicator;
    boolean autoOpen;
    int retry;
    long blockMaxTime = 10 * 60 * 1000;
}
