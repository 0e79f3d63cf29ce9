/*
 * Marks handler methods for MyObservable. Runtime retention lets reflection see it, and dowhat
 * chooses which posts reach the method, defaulting to VideoGame.
 */
package com.zalsalia.qianzhou.observers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MyObseverAnnotation {

    public enum DoWhat {VideoGame,UpdateData,LOGIN_OUT,GET_USER_INFO};

    DoWhat dowhat() default DoWhat.VideoGame;
    String name() default "123456  ";
    int code() default -1;
    String value() default "123456  ";
}
