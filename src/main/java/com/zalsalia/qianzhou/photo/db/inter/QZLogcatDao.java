/*
 * Interface with no methods, so implementing it adds no obligations.
 */
package com.zalsalia.qianzhou.photo.db.inter;

public interface QZLogcatDao {

}
