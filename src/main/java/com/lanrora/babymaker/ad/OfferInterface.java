/*
 * Contract for a point balance used by ADManager: add, subtract and query points, plus show, init
 * and destroy hooks.
 */
package com.lanrora.babymaker.ad;

public interface OfferInterface {

	// 增加积分服务接口
	public abstract boolean add(int amount);

	// 消费积分服务接口
	public abstract boolean subtract(int amount);

	// 查询积分服务接口
	public abstract int getOffer();

	public abstract void show();

	public abstract void init();

	public abstract void destroy();
}
