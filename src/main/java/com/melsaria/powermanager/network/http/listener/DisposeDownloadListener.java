/*
 * Data listener that also receives progress for a file path.
 */
package com.melsaria.powermanager.network.http.listener;

public interface DisposeDownloadListener extends DisposeDataListener {
    void onProgress(String path, int progress);
}
