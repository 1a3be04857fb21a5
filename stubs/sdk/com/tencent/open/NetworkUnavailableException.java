/*
 * Stand-in for the Tencent QQ SDK's no-network error
 * (com.tencent.open.NetworkUnavailableException), which no registry serves.
 */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
