/*
 * Marker interface with no methods for implementers to provide.
 */
package com.zalsalia.qianzhou.base;

public interface BaseModel {
}
