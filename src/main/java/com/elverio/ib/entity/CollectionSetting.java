package com.elverio.ib.entity;

/**
 * 收款设置
 */
public class CollectionSetting {
}
