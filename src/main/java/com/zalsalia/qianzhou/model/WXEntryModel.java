/*
 * Holds no state and has no methods of its own.
 */
package com.zalsalia.qianzhou.model;

import com.zalsalia.qianzhou.contract.Activity.WXEntryContract;

/**
 * Model层
 */
public class WXEntryModel implements WXEntryContract.Model {

    public WXEntryModel() {

    }


}
