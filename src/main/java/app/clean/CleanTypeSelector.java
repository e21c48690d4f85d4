/*
 * Returns the first clean type, checked in the order 1, 5, 6, 7, for which
 * PermissionUtil.matchesType(type, 30) is false.
 */
package app.clean;

import base.common.util.PermissionUtil;

//清理类型选择器
public class CleanTypeSelector {
    //默认类型
    public static int defaultType = -1;

    //获取下一个清理类型
    public static int nextCleanType() {
        //依次检查各清理类型(1:垃圾 5:内存 6:温度 7:通知栏)
        if (!PermissionUtil.matchesType(1, 30)) {
            return 1;
        }
        if (!PermissionUtil.matchesType(5, 30)) {
            return 5;
        }
        if (!PermissionUtil.matchesType(6, 30)) {
            return 6;
        }
        if (!PermissionUtil.matchesType(7, 30)) {
            return 7;
        }

        // Reached only when all four types match; this returns -1 unless defaultType has been
        // changed.
        return defaultType;
    }
}
