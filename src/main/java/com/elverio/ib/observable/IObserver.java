package com.elverio.ib.observable;

/**
 * Anything registered with Observable gets dataChanged on the thread that called notifyObservers.
 */
public interface IObserver {
    /**
     * 观察者的通知方法，由观察方调用，用来处理传递的数据
     *
     * @param DataArgs 数据
     */
    public void dataChanged(DataArgs DataArgs);

}
