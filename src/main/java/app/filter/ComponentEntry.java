package app.filter;

import android.content.ComponentName;

/**
 * 组件信息封装类。
 */
public class ComponentEntry {

    /**
     * 组件名，可为 null。
     */
    public ComponentName component;

    public String label;

    /**
     * 版本号，TaskInfo.getVersion 读取此值。
     */
    public int version;

    public int flags;

    public String action;
}
