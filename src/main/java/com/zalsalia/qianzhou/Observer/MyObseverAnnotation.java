/*
 * Marks methods of registered objects as handlers for one DoWhat event, which MyObservable reads
 * by reflection to choose what to invoke.
 */
package com.zalsalia.qianzhou.Observer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required for isAnnotationPresent to find the mark by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MyObseverAnnotation {

    String value() default "123456  ";
    String name() default "123456  ";

    int code() default -1;

    // Handlers that leave out dowhat respond to VideoGame posts.
    DoWhat dowhat() default DoWhat.VideoGame;


    static enum DoWhat {
        VideoGame,
        UpdateData,
        GET_CONTACTS,
        NEW_MES,
        SEND_MES_SUCCESS,
        LOGIN_SUCCESS,
        GET_START_VOICE,

        START_CONFIG_WIFI,
        REPLY_CONFIG_WIFI,
        WECHAT_LOGIN_EORR,
        UNBIND_PID,
        LOGIN_OUT,
        GET_USER_INFO,
        GET_VERIFY_CODE,
        REFRESH_USER_INFO,

    }
}
