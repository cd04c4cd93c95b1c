/*
 * Rewrites request URLs onto CDN hosts, keeping one shared table of CDN entries grouped by their
 * target host. loadCdns replaces the table, rewriteUrl swaps a URL's host for the source host of
 * the first usable entry and reorders the group, and reportFailure marks the group's head entry as
 * failed so later rewrites pass over it. When a group has no usable entry, rewriteUrl clears all
 * its failure flags and turns available and usingCdn off, so the next call can try the group
 * again.
 */
package com.norvarel.qukan.utils.cdn;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qukan.model.CDN;
import com.norvarel.qukan.utils.DebugUtils.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CdnManager {

    private HashMap<String, List<CDN>> cdnsByHost;

    private static final CdnManager instance = new CdnManager();
    private boolean enabled;
    private boolean available;
    private boolean usingCdn;

    private CdnManager() {
        cdnsByHost = new HashMap<>();
    }

    public static CdnManager getInstance() {
        return instance;
    }

    public void clearCache() {
        if (cdnsByHost != null) {
            cdnsByHost.clear();
        }
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isUsingCdn() {
        return usingCdn;
    }

    public void loadCdns(List<CDN> cdns) {
        if (cdnsByHost == null) {
            cdnsByHost = new HashMap<>();
        }
        // Each call replaces the whole table; null or empty input leaves it empty, and equal
        // entries are stored once per host.
        cdnsByHost.clear();
        if (cdns == null || cdns.isEmpty()) {
            return;
        }
        for (CDN cdn : cdns) {
            String targetHost = cdn.getTargetHost();
            List<CDN> cdnList = cdnsByHost.get(targetHost);
            if (cdnList == null) {
                cdnList = new ArrayList<>();
                cdnsByHost.put(targetHost, cdnList);
            }
            if (!cdnList.contains(cdn)) {
                cdnList.add(cdn);
            }
        }
    }

    /**
     * 把该url的host对应的第一个cdn标记为失败。
     */
    public void reportFailure(String url) {
        if (cdnsByHost == null || cdnsByHost.isEmpty()) {
            return;
        }
        String host = null;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // A malformed URL leaves host null, so nothing is marked.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        List<CDN> cdns = cdnsByHost.get(host);
        if (cdns == null || cdns.isEmpty()) {
            return;
        }
        // Marks the entry at the head of the list as ordered by the latest rewriteUrl sort.
        CDN cdn = cdns.get(0);
        cdn.setFailed(true);
    }

    private void sortByWeight(List<CDN> cdns) {
        Collections.sort(cdns);
        Collections.reverse(cdns);
    }

    /**
     * 把url的host替换为第一个未失败的cdn的源host。没有可用的cdn时返回<code>null</code>，并重置所有cdn的失败标记。
     */
    @Nullable
    public String rewriteUrl(String source) {
        String rst = null;
        do {
            if (!enabled) {
                Logger.log("不开启cdn");
                break;
            }
            if (TextUtils.isEmpty(source)) {
                break;
            }
            if (cdnsByHost == null || cdnsByHost.isEmpty()) {
                break;
            }
            try {
                URL url = new URL(source);
                String host = url.getHost();
                if (TextUtils.isEmpty(host)) {
                    break;
                }
                List<CDN> cdns = cdnsByHost.get(host);
                if (cdns == null || cdns.isEmpty()) {
                    break;
                }
                // Weights: a failed entry gets 0, the first usable entry gets count and becomes
                // the rewrite, later usable ones get their index. Example with [A failed, B, C]:
                // A=0, B=3 and the URL uses B's source host, C=2.
                int count = cdns.size();
                for (int i = 0; i < count; ++i) {
                    CDN curCdn = cdns.get(i);
                    if (curCdn.isFailed()) {
                        curCdn.setWeight(0);
                    } else {
                        if (rst == null && host.equals(curCdn.getTargetHost())) {
                            // replaceFirst treats host as a regular expression and replaces its
                            // first match anywhere in the URL.
                            rst = source.replaceFirst(host, curCdn.getSourceHost());
                            curCdn.setWeight(count);
                            usingCdn = true;
                            Logger.log("使用cdn:" + curCdn);
                        } else {
                            curCdn.setWeight(i);
                        }
                    }
                }
                sortByWeight(cdns);
                // No usable entry: failure flags are cleared so the group is tried afresh on the
                // next call, while this call returns null.
                if (rst == null) {
                    available = false;
                    usingCdn = false;
                    for (CDN curCdn : cdns) {
                        curCdn.setFailed(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                rst = null;
            }
        } while (false);
        return rst;
    }

}
