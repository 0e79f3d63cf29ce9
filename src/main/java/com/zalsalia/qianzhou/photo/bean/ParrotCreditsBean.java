/*
 * Declares a class with no fields or methods.
 */
package com.zalsalia.qianzhou.photo.bean;

public class ParrotCreditsBean {
}
