package com.norvarel.qukan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信，取出其中的验证码（4到6位数字）交给回调
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final SmsCallback callback;

    public SmsReceiver(SmsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (callback == null || extras == null) {
            return;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        if (matcher.find()) {
            callback.onCodeReceived(matcher.group());
        }
    }

    public interface SmsCallback {
        void onCodeReceived(String code);
    }

    public interface SmsCodeListener extends SmsCallback {
        void onSmsCode(String code);

        @Override
        default void onCodeReceived(String code) {
            onSmsCode(code);
        }
    }
}
