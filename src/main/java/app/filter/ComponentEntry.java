/*
 * Plain mutable holder pairing a component name with its label, importance, reason code and action
 * string.
 */
package app.filter;

import android.content.ComponentName;

/**
 * 组件信息封装类。
 */
public class ComponentEntry {

    public ComponentName component;

    public String label;

    /**
     * 进程的 importance，TaskInfo.getImportance 读取此值。
     */
    public int importance;

    public int reasonCode;

    public String action;
}
