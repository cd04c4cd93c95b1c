// Stand-in for the Umeng push SDK (old API): holds the alias callback type. Not the vendor's code.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
