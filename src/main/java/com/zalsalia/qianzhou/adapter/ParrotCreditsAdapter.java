/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.zalsalia.qianzhou.adapter;

public class ParrotCreditsAdapter {}
