package app.marker;

/**
 * 标记接口，没有任何方法定义。
 */
public interface Marker {}
