package com.norvarel.qukan.lib;

/**
 * A module the app installs alongside its activities, known by name and ordered by level.
 */
public interface AppBaseActivity {

    int getLevel();

    String getName();
}
