/*
 * View ids 0x7f0d0000 to 0x7f0d0004. close, enter and open are set in the static block, so other
 * classes read them at run time rather than inlining them.
 */
package app.ui.ids;

/**
 * 页面控件的 ID
 */
public final class ViewIds {
    public static final int close;
    public static final int dclick = 0x7f0d0001;
    public static final int enter;
    public static final int index = 0x7f0d0003;
    public static final int open;

    static {
        close = 0x7f0d0000;
        enter = 0x7f0d0002;
        open = 0x7f0d0004;
    }
}
