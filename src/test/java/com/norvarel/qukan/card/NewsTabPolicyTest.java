package com.norvarel.qukan.card;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norvarel.qukan.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rule MainTabManager applies before it shows the news ("content") tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabPolicyTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void newsTabWaitsForItsDelayAfterTheFirstStart() {
        Context context = RuntimeEnvironment.getApplication();
        NewsTabPolicy policy = NewsTabPolicy.getInstance();
        assertFalse("no delay set: hidden", policy.isNewsTabDue(context));

        PrefsHelper.putValue(context, "key_news_tab_show_delay", 24);
        PrefsHelper.putValue(context, "key_first_start_time", System.currentTimeMillis() - 20 * HOUR);
        assertFalse("20 of 24 hours", policy.isNewsTabDue(context));
        PrefsHelper.putValue(context, "key_first_start_time", System.currentTimeMillis() - 30 * HOUR);
        assertTrue("30 of 24 hours", policy.isNewsTabDue(context));

        PrefsHelper.putValue(context, "key_news_tab_show_delay", -1);
        PrefsHelper.putValue(context, "key_first_start_time", System.currentTimeMillis());
        assertTrue("-1: shown at once", policy.isNewsTabDue(context));
    }
}
