// Stand-in for the Umeng push SDK (old API): holds the tag result type. Not the vendor's code.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
    }
}
