/*
 * Support-library fragment with no content of its own; getDefaultName returns an empty string.
 */
package com.norvarel.qukan.scheme;

import android.support.v4.app.Fragment;

public class BlankFragment extends Fragment {

    public String getDefaultName(){
        return "";
    }
}
