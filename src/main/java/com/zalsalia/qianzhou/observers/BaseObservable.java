package com.zalsalia.qianzhou.observers;

import java.lang.reflect.InvocationTargetException;

/**
 * Two kinds of listener: objects passed to register are searched for annotated methods, while
 * MyObserver instances from addObserver receive postNotifityMes calls. postAllMes posts to both.
 */
public interface BaseObservable {


    /**
     * 注册观察者
     * @param object  对象
     */
    void register(Object object);


    /**
     * 反注册观察者
     * @param object   对象
     */
    void unRegister(Object object);


    /**
     * 添加观察者
     * @param observer  observer
     */
    void addObserver(MyObserver observer);


    /**
     * 删除观察者
     * @param observer observer
     */
    void removeObserver(MyObserver observer);


    /**
     * 删除所有观察者
     */
    void removeAll();


    /**
     * 发布自己定义接口的数据
     * @param os os
     */
    void postNotifityMes(Object... os);


    /**
     *  发布注解类数据
     * @param dowhat 对注解的标识
     * @param os 需要传递的数据
     */
    void postAnnotationMes(MyObseverAnnotation.DoWhat dowhat, Object... os) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException;


    /**
     *  发布自己全部数据 可以指定做什么
     * @param dowhat 做什么
     * @param os 需要传递的数据
     */
    void postAllMes(MyObseverAnnotation.DoWhat dowhat, Object... os) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException;


    /**
     * 发布所有数据包括注解数据   不可设置注解标识
     * @param os
     */
    void postAllMes(Object... os) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException;

}
