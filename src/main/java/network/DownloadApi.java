package network;

import com.miravia.network.data.UpgradeConfig;
import com.miravia.network.data.upgrade.UpdateBody;

import f.L;

import h.c.e_2;
import h.c.l;
import h.c.t;
import h.c.u;

import rx.Observable;

/**
 * Each call takes its target URL as a parameter.
 */
public interface DownloadApi {
    @l
    Observable<UpgradeConfig> checkUpgrade(@u String serverUrl, @h.c.a_2 UpdateBody body);

    @e_2
    @t
    Observable<L> downloadFile(@u String fileUrl);
}
