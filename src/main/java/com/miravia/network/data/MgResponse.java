package com.miravia.network.data;

/**
 * 接口返回值，data 携带具体数据
 *
 * @param <T> data 的类型
 */
public class MgResponse<T> {
    /**
     * Result code of the call; msg and data are read alongside it.
     */
    public int ret;
    public String msg;
    public T data;
}
