/*
 * Handles the submit click on the serial-number screen. It reads and trims the input and passes a
 * non-empty value to submitSerial.
 */
package com.lanvano.tinew.activity;

import android.view.View;

import com.lanvano.tinew.util.ContextUtils;

class SerialNumberClickListener implements View.OnClickListener {

    final SetSerialNumberActivity activity;

    SerialNumberClickListener(SetSerialNumberActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String serial = activity.serialInput.getText().toString().trim();

        // Blank or whitespace-only input is not submitted. It shows a prompt toast and hands the
        // field to requestFocusDelayed with 300L.
        if (serial.equals("")) {
            ContextUtils.showToast("请输入串号");
            /*---修改焦点---*/
            ContextUtils.requestFocusDelayed(activity.serialInput, 300L);
            activity.serialInput.setFocusable(true);
        } else {
            activity.submitSerial(serial);
        }
    }
}
