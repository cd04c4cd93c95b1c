// Stand-in for the Umeng push SDK (old API): told the result of registering for push. Not the vendor's code.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
