package app.base;

public class BaseChain {

    /**
     * Receives the stages of a scan.
     */
    public interface Listener {
        void onScanStart();

        /**
         * Each stage passes the scan's resource as a plain Object, and receivers cast it.
         */
        void onScanUpdate(Object resource);

        void onScanPreFinish(Object resource);

        void onScanFinish(Object resource);
    }
}
