package com.elverio.ib.observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者模式---具体观察方
 */
public class Observable implements IObservable {

    /**
     * 保存所有观察者的集合
     */
    private List<IObserver> Observer_List = new ArrayList<IObserver>();

    /**
     * 私有化构造方法
     */
    private Observable() {
        super();
    }

    /**
     * 单例模式，获取Observable对象
     *
     * @return
     */
    public static Observable getInstance() {
        // The holder class loads on first call, so the single instance is created lazily, once, by
        // class initialization.
        return SingleClassInstance.instance;
    }

    /**
     * 单例模式
     */
    private static class SingleClassInstance {
        private static final Observable instance = new Observable();
    }

    /**
     * 通知所有的观察者
     */
    @Override
    public void notifyObservers(DataArgs obj) {
        // The lock is held while observers run, so register and unregister calls from other
        // threads wait until every observer has returned. The observers run from a copy of the
        // list, so one that unregisters itself in dataChanged makes the loop skip no other.
        synchronized (this) {
            List<IObserver> observers = new ArrayList<IObserver>(Observer_List);
            int count = observers.size();
            for (int i = 0; i < count; i++) {
                observers.get(i).dataChanged(obj);
            }
        }
    }

    /**
     * 往观察者列表中注册每个观察者
     */
    @Override
    public void register(IObserver observe) {
        synchronized (this) {
            // Duplicates are not checked, so registering twice delivers each notification twice,
            // and unRegister removes only one entry.
            Observer_List.add(observe);
        }

    }

    /**
     * 从观察者列表中删除每个观察者
     */
    @Override
    public void unRegister(IObserver observe) {
        synchronized (this) {
            Observer_List.remove(observe);
        }
    }
}
