/*
 * Contract for a subject that registers and unregisters observers and sends them DataArgs
 * notifications.
 */
package com.elverio.ib.observable;

/**
 * 观察者模式--观察方
 * 作用方法：注册，移除--观察者，和通知所有的观察者
 */
public interface IObservable {
    public void notifyObservers(DataArgs obj);

    public void register(IObserver observe);

    public void unRegister(IObserver observe);
}
