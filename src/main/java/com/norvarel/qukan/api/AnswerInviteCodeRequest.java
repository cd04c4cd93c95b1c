/*
 * A request whose name is the full invite-code answer URL, with response resolving passed
 * unchanged to BaseRequest.
 */
package com.norvarel.qukan.api;

public class AnswerInviteCodeRequest extends BaseRequest {
    @Override
    public String getName() {
        return "http://api.newsapp.example/answer/member/inviteCode";
    }

    @Override
    public Object resolve(String result) {
        return super.resolve(result);
    }
}
