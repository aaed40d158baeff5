/*
 * Carries one notification from Observable to its observers: a type string, an optional
 * change-type string and an optional payload of any type. Nothing is checked, so any of the three
 * may be null; ScoreView sends only a type.
 */
package com.elverio.ib.observable;

import java.io.Serializable;

/**
 * 观察者传递数据类
 */
public class DataArgs implements Serializable {
    /**
     * 数据类型
     * 必传
     */
    private String Data_Type;
    /**
     * 数据变化类型
     * 可选，由外部判断决定
     */
    private String Data_Changed_Type;

    /**
     * 传递的具体数据,object类型，
     * 可选
     */
    private Object Data;

    /**
     * 初始化 带有数据的 观察者传递类
     *
     * @param DataType
     * @param DataChangedType
     * @param Data
     */
    public DataArgs(String DataType, String DataChangedType, Object Data) {
        setDataType(DataType);
        setDataChangedType(DataChangedType);
        setData(Data);
    }

    public String getDataType() {
        return Data_Type;
    }

    public void setDataType(String dataType) {
        Data_Type = dataType;
    }

    public String getDataChangedType() {
        return Data_Changed_Type;
    }

    public void setDataChangedType(String dataChangedType) {
        Data_Changed_Type = dataChangedType;
    }

    public Object getData() {
        return Data;
    }

    /**
     * Java serialization of a DataArgs succeeds only when this payload is null or serializable
     * itself.
     */
    public void setData(Object data) {
        Data = data;
    }
}
