package com.norvarel.qukan.model.json;

import java.util.List;

/**
 * Where the treasure box layer may show; contentPush lists the pages for the push dialog.
 */
public class BoxLocationModel {
    public List<String> contentPush;
}
