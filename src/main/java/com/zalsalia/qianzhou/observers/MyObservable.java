/*
 * Process-wide event bus with two kinds of subscriber. MyObserver instances in list receive every
 * post through notifity. Objects registered in listclass have their methods marked with
 * MyObseverAnnotation found by reflection, and each such method is called when its dowhat tag
 * matches. The postAllMes methods deliver to both kinds, annotated handlers first. register and
 * addObserver ignore duplicates, judged by equals.
 */
package com.zalsalia.qianzhou.observers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyObservable implements BaseObservable {


    /**
     * 双重校验单例模式
     */
    private static volatile MyObservable myObservable;
    List<MyObserver> list=new ArrayList<>();
    List<Object> listclass=new ArrayList<>();


    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from creating two
     * instances.
     */
    public static MyObservable getInstance(){
        if (myObservable==null){
            synchronized (MyObservable.class){
                if (myObservable==null){
                    myObservable=new MyObservable();
                }
            }
        }
        return myObservable;
    }



    @Override
    public synchronized void register(Object object){
        if (!listclass.contains(object)){
            listclass.add(object);
        }
    }


    @Override
    public synchronized void unRegister(Object object){
        listclass.remove(object);
    }





    @Override
    public synchronized void addObserver(MyObserver observer) {
        if (!list.contains(observer)){
            list.add(observer);
        }
    }

    @Override
    public synchronized void removeObserver(MyObserver observer) {
        list.remove(observer);
    }

    @Override
    public  void removeAll() {
        list.clear();
    }

    @Override
    public synchronized void postNotifityMes(Object... os) {
        // Each observer gets the whole varargs array as its single data argument, so posting (a,
        // b) hands notifity an Object[] {a, b}.
        for(int i=0;i<list.size();i++){
            list.get(i).notifity(os);
        }
    }

    @Override
    public synchronized void postAnnotationMes(MyObseverAnnotation.DoWhat dowhat, Object... os) {
        for (Object object:listclass) {
            Method[] methods = object.getClass().getDeclaredMethods();
            for (int j = 0; j < methods.length; j++) {
                Method method = methods[j];
                // Only methods declared on the object's own class are scanned, so inherited
                // handlers are not found. A null dowhat matches nothing.
                if (method.isAnnotationPresent(MyObseverAnnotation.class)) {
                    MyObseverAnnotation annotation = method.getAnnotation(MyObseverAnnotation.class);
                    if (dowhat != null) {
                        if (annotation.dowhat() == dowhat) {
                            method.setAccessible(true);
                            try {
                                // Handlers must take exactly one parameter: (a, b) arrives as
                                // Object[] {a, b}, a single a arrives as a itself, and no
                                // arguments arrive as the string "null".
                                if(os != null && os.length != 0){
                                    if(os.length != 1){
                                        method.invoke(object,(Object) os);
                                    }
                                    else {
                                        method.invoke(object,os);
                                    }
                                }else{
                                    method.invoke(object,"null");
                                }

                            } catch (IllegalAccessException e) {
                                // A failing handler is only logged, so the remaining handlers and
                                // objects are still processed.
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }



    @Override
    public void postAllMes(MyObseverAnnotation.DoWhat dowhat, Object... os) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        postAnnotationMes(dowhat,os);
        postNotifityMes(os);
    }



    @Override
    public synchronized void postAllMes(Object... os) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // postAnnotationMes skips every handler for a null tag, so each tag is posted in turn.
        for (MyObseverAnnotation.DoWhat dowhat : MyObseverAnnotation.DoWhat.values()) {
            postAnnotationMes(dowhat,os);
        }
        postNotifityMes(os);
    }



}
