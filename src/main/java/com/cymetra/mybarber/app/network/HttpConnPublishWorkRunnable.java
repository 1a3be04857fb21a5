/*
 * Subclass of HttpConnRunnable that sets priority and filterAction directly and keeps a
 * PublishWorkRequest of its own; context, params and listener stay as the base class leaves them.
 */
package com.cymetra.mybarber.app.network;

import com.cymetra.mybarber.app.network.request.PublishWorkRequest;

/**
 * HTTP请求
 */
public class HttpConnPublishWorkRunnable extends HttpConnRunnable {

    private PublishWorkRequest request;

    public HttpConnPublishWorkRunnable(int priority, String filterAction, PublishWorkRequest request) {
        this.priority = priority;
        this.filterAction = filterAction;

        this.request = request;
    }

    @Override
    public void run() {
    }
}
