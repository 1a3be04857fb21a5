/*
 * Receives an action type and a JSON result string from database tasks.
 */
package com.cymetra.app.lib.db;

public interface IDBCallBack {
    public void dbCallBack(String actionType,String resultValue);
}
