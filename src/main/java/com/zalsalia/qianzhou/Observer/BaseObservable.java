/*
 * Declares the contract of an event hub with two kinds of listeners: MyObserver callbacks added
 * through addObserver, and plain objects added through register whose annotated methods are picked
 * by a DoWhat value.
 */
package com.zalsalia.qianzhou.Observer;

import java.lang.reflect.InvocationTargetException;

public interface BaseObservable {

    void addObserver(MyObserver observer);
    void register(Object obj);
    void postAnnotationMes(MyObseverAnnotation.DoWhat doWhat, Object... obj) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException;
    void unRegister(Object obj);
    void postNotifityMes(Object...obs);
    void postAllMes(MyObseverAnnotation.DoWhat doWhat, Object...obs) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException;
    void postAllMes(Object...obs) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException;
     void removeObserver(MyObserver observer) ;
     void removeAll();
}
