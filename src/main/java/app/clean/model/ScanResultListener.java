/*
 * Receives each CacheFile found by a WeChat cache scan and adds it to the target WeChatCategory
 * twice: as a raw file and wrapped as a WeChatFileItem, each under its own lock. It then reports
 * the item size and the running total to the optional callback.
 */
package app.clean.model;

public class ScanResultListener implements ManagerConsumer {
    public final CleanCallback listener;
    public final WeChatCategory target;

    public ScanResultListener(WeChatCategory target, CleanCallback listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public void accept(CacheFile cacheFile) {
        if(cacheFile==null)
            return;

        long size = cacheFile.size;
        target.totalSize += size;

        synchronized (target.lock) {
            target.items.add(cacheFile);
        }

        WeChatFileItem item = new WeChatFileItem(cacheFile);
        synchronized (target.wechatLock) {
            target.wechatItems.add(item);
        }
        if(listener != null) {
            listener.onProgress(item, size, target.totalSize);
        }
    }
}
