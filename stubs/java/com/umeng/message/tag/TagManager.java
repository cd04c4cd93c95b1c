// Stand-in for the Umeng push SDK (old API): keeps this device's push tags in memory; nothing is sent. Not the vendor's code.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    private final Set<String> tags = new LinkedHashSet<>();

    public void update(TCallBack callBack, String... newTags) {
        tags.clear();
        tags.addAll(Arrays.asList(newTags));
        callBack.onMessage(true, new ITagManager.Result());
    }

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }
}
