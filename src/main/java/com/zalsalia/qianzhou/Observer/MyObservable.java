/*
 * Keeps one shared hub, reached through getInstance, that holds two lists: MyObserver callbacks
 * and registered plain objects. postNotifityMes hands the argument array to each callback.
 * postAnnotationMes uses reflection to invoke each registered method whose dowhat equals the given
 * value. postAllMes runs the annotation pass first and then the callback pass. Both add methods
 * skip an object that is already in the list, judged by equals.
 */
package com.zalsalia.qianzhou.Observer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyObservable implements BaseObservable {

    /**
     * Created on the first getInstance call; the null check is repeated inside the lock so a
     * thread that waited there does not build a second instance.
     */
    private static MyObservable myObservable;
    List<MyObserver> list = new ArrayList<>();
    /**
     * Registered targets whose annotated methods are searched on every postAnnotationMes call.
     */
    List<Object> listclass = new ArrayList<>();

    public static MyObservable getInstance() {
        if (myObservable == null) {
            synchronized (MyObservable.class) {
                if (myObservable == null) {
                    myObservable = new MyObservable();
                }
            }
        }
        return myObservable;
    }

    public synchronized void register(Object obj) {
        if (!listclass.contains(obj)) {
            listclass.add(obj);
        }
    }


    public synchronized void unRegister(Object obj) {
        listclass.remove(obj);
    }

    /**
     * 注册观察者.
     *
     * @param observer 观察者
     */
    public synchronized void addObserver(MyObserver observer) {
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }


    /**
     * 移除观察者.
     *
     * @param observer 观察者.
     */
    public synchronized void removeObserver(MyObserver observer) {
        list.remove(observer);
    }

    /**
     * 清空所有观察者.
     */
    public void removeAll() {
        list.clear();
    }


    /**
     * 通知所有观察者,取出所有观察者依次调用自身的notifity()
     *
     * @param obs 所传数据.
     */
    public synchronized void postNotifityMes( Object... obs) {
        // Each observer receives the whole argument array as one Object, not the elements one by
        // one.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).notifity(obs);
        }
    }


    public synchronized void postAnnotationMes(MyObseverAnnotation.DoWhat doWhat, Object... obj) {
        for (Object object : listclass) {
            Class cl = object.getClass();
            // getDeclaredMethods sees only methods declared in the object's own class, so
            // annotated methods inherited from a superclass are not invoked.
            Method[] methods = cl.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                Method method = methods[i];
                if (method.isAnnotationPresent(MyObseverAnnotation.class)) {
                    MyObseverAnnotation annotation = method.getAnnotation(MyObseverAnnotation.class);
                    // A null doWhat matches no method, so the pass invokes nothing.
                    if (doWhat!=null&&annotation.dowhat() == doWhat) {
                        method.setAccessible(true);
                        try {
                            if (obj!=null&&obj.length!=0){
                    // With two or more arguments the array is wrapped as one argument: posting a
                    // and b passes [a, b], so the method needs a single Object[] or Object
                    // parameter. With exactly one argument, that element is passed directly.
                    if (obj.length!=1){
                        method.invoke(object,new Object[]{obj});
                    }else{
                        method.invoke(object,obj);
                    }

                            }else
                                method.invoke(object, "null");
                        } catch (IllegalAccessException e) {
                            // A failing invocation is only printed, and the scan goes on to the
                            // remaining methods and objects.
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    //根据dowhat比照方法上的注解
    public void postAllMes(MyObseverAnnotation.DoWhat doWhat, Object... obj) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        postAnnotationMes(doWhat, obj);
        postNotifityMes(obj);
    }

    public synchronized void postAllMes( Object... obj) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Because doWhat is null, only the MyObserver callbacks receive obj here.
        postAnnotationMes(null, obj);
        postNotifityMes( obj);
    }


}
