/*
 * Empty class with no members or behaviour.
 */
package com.cymetra.mybarber.app.task;

public class TaskUtil {
}
