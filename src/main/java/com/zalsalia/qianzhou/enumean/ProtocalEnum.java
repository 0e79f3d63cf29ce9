/*
 * Lists three protocol values; constants carry no fields or behavior.
 */
package com.zalsalia.qianzhou.enumean;

public enum ProtocalEnum {
    KKC_OLD,
    KKC_NEW,
    PARROT
}
