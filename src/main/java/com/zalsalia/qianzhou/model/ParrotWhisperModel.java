/*
 * Declares an empty class with no fields or methods.
 */
package com.zalsalia.qianzhou.model;

public class ParrotWhisperModel {
}
