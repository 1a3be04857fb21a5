package com.cymetra.app.lib.cache;

/**
 * 离线缓存数据基类
 *
 */
public class BaseCache {
}
