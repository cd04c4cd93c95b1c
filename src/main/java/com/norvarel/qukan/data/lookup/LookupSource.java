/*
 * Contract for a named source that resolves a string key to an untyped value.
 */
package com.norvarel.qukan.data.lookup;

public interface LookupSource {
    String getName();

    Object resolve(String key);
}
