/*
 * Empty class: it has no fields or methods and carries no data.
 */
package com.zalsalia.qianzhou.bean;

@SuppressWarnings("all")
public class ParrotCreditsBean {

}
