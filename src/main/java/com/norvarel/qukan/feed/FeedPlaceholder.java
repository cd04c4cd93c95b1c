/*
 * Declares an empty public class that has no fields or behaviour.
 */
package com.norvarel.qukan.feed;

public class FeedPlaceholder {

}
