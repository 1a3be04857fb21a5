/*
 * Stand-in for the Tencent QQ SDK's HTTP status error (com.tencent.open.HttpStatusException),
 * which no registry serves.
 */
package com.tencent.open;

public class HttpStatusException extends Exception {
}
