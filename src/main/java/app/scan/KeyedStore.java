package app.scan;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe key-value store.
 */
public class KeyedStore {
    public Object lock = new Object();
    public Map<Integer, Object> values = new HashMap<>();

    /**
     * 获取值对象，若给定key没有对应的值对象
     * 则返回缺省对象
     *
     * @param key          指定的key
     * @param defaultValue 返回缺省对象
     * @return 值对象或缺省对象
     */
    public Object getValue(int key, Object defaultValue) {
        // A stored null reads the same as a missing key: both give defaultValue.
        synchronized (lock) {
            if (values == null) {
                return defaultValue;
            }
            Object value = values.get(key);
            if (value == null) {
                return defaultValue;
            }
            return value;
        }
    }

    /**
     * 给任务添加一个值对象
     *
     * @param key   任务内部key
     * @param value 值对象
     */
    public void putValue(int key, Object value) {
        synchronized (lock) {
            // If values is null, nothing is stored and the call does nothing.
            if (values == null) {
                return;
            }
            values.put(Integer.valueOf(key), value);
        }
    }
}
