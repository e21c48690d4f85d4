/*
 * Two modes for what to do after an error: discard or recover.
 */
package app.log;

public enum ErrorPolicy {
    /**
     * 出错时，不再恢复
     */
    OnErrorDiscard,
    /**
     * 出错时，尝试恢复
     */
    OnErrorRecover
}
