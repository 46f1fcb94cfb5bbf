/*
 * Turns an incoming SMS broadcast into plain message texts handed to one registered listener. Each
 * PDU becomes one SmsMessage, and its body is delivered on its own, so a message split into parts
 * arrives as several calls.
 */
package com.h2y.android.delivery2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * 短信广播接收者：收到短信时把每条短信的内容交给 MessageListener（登录、注册从中取验证码）
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

    private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    /**
     * With no listener set, received texts are dropped.
     */
    private MessageListener mMessageListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, missing extras or missing pdus ends the call with nothing delivered.
        if (!SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null) {
            return;
        }
        for (Object pdu : pdus) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
            if (sms != null && mMessageListener != null) {
                mMessageListener.onReceived(sms.getMessageBody());
            }
        }
    }

    public interface MessageListener {
        void onReceived(String message);
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        this.mMessageListener = messageListener;
    }
}
