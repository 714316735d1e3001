/*
 * Reads the SMS PDUs from the broadcast's "pdus" extra and fills the login screen's code field.
 * Each PDU becomes an SmsMessage. The first message whose body contains the marker text is
 * searched for the fixed prefix followed by four digits, and those digits go into checkNumEdit.
 * The loop stops at that first marked message even when no code matches.
 */
package com.lanvano.tinew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 读取短信验证码
 */
class SmsCodeReceiver extends BroadcastReceiver {
    final LoginActivity activity;
    SmsCodeReceiver(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            for (Object pdu : pdus) {
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                String smsContent = sms.getMessageBody();
                sms.getOriginatingAddress();
                if (smsContent.indexOf("示例课堂") > -1) {
                    // With find() and \d{4}, a body holding the prefix followed by "12345"
                    // captures "1234", because nothing requires the digits to end there.
                    Pattern pattern = Pattern.compile("短信验证码是：(\\d{4})");
                    Matcher matcher = pattern.matcher(smsContent);
                    if (matcher.find()) {
                        String checkCode = matcher.group(1);
                        activity.checkNumEdit.setText(checkCode);
                    }
                    break;
                }
            }
        }
    }
}
