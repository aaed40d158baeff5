/*
 * Lets a view report whether it sits at its top or bottom edge.
 */
package com.elverio.ib.widget;

public interface Pullable  // 判读可下拉或上拉的接口
{
	boolean canPullDown(); // 判断 滑动到了顶部

	boolean canPullUp(); // 判断 滑动到了底部
}
