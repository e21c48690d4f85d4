/*
 * Callback that receives one path string per call to onPath.
 */
package app.clean.model;

public interface PathListener {
    void onPath(String path);
}
