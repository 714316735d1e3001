/*
 * Lets the user add a class by scanning a QR code or by entering a serial number, each in a
 * sub-activity with its own request code. onClick starts CaptureActivity with code 0 or
 * SetSerialNumberActivity with code 1. onActivityResult reads the "result" extra and rejects
 * unusable values before handing the string to addClass. addClass sends it with the stored user id
 * and a type tag, and AddClassResponseHandler receives the reply.
 */
package com.lanvano.tinew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.b.a.d.f;
import com.b.a.d.b.d;
import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.TitleBar;
import com.zxing.activity.CaptureActivity;

public class AddClassActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout headContainer;
    private RelativeLayout qrScanLayout;
    private RelativeLayout serialNumberLayout;

    @Override
    protected View createContentView() {
        View view = ContextUtils.inflateView(R.layout.activity_addclass);
        headContainer = (FrameLayout) view.findViewById(R.id.fl_head);
        qrScanLayout = (RelativeLayout) view.findViewById(R.id.rl_QRScan);
        serialNumberLayout = (RelativeLayout) view.findViewById(R.id.rl_SerialNumber);

        qrScanLayout.setOnClickListener(this);
        serialNumberLayout.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initViews() {

        // The title bar subclass receives this activity so its callbacks can act on it. The left
        // and right texts are blanked and the right image is hidden, so only the title shows.
        TitleBar titleBar = new AddClassTitleListener(this);
        // 标题设置
        titleBar.setTitle("\u73ed\u7ea7\u8bbe\u7f6e");
        titleBar.setLeftText("");
        titleBar.setRightText("");
        titleBar.setViewVisibility(R.id.btn_rightImage, View.GONE);

        headContainer.addView(titleBar.getView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理二维码扫描结果
        if (RESULT_OK == resultCode && requestCode == 0) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            // Any scan result under 80 characters gets a toast and no request, e.g. a 13-character
            // product barcode.
            if (result.length() < 80) {
                ContextUtils.showToast("\u4e0d\u80fd\u8bc6\u522b\u7684\u4e8c\u7ef4\u7801");
                return;
            }
            addClass(result, 0);
            return;
        }

        // 处理班级串号结果
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            if (result.length() == 0) {
                ContextUtils.showToast("\u4e0d\u80fd\u8bc6\u522b\u7684\u73ed\u7ea7\u4e32\u53f7");
                return;
            }
            addClass(result, 1);
            return;
        }
    }

    // 添加班级
    private void addClass(String key, final int type) {
        f params = new f();
        params.a("userId", "" + StoragePaths.userConfig.getUserId());
        params.a("key", key);
        // Type 0 becomes "QR" and every other value "SN", matching the request codes that onClick
        // uses.
        params.a("type", (type == 0) ? "QR" : "SN");

        String url = "http://www.tinew.com/TiNewHandler.ashx?opta=addclass";
        httpRequester.a(d.POST, url, params, new AddClassResponseHandler(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_QRScan:
            Intent scanIntent = new Intent(this, CaptureActivity.class); // 扫描
            startActivityForResult(scanIntent, 0);
            break;
        case R.id.rl_SerialNumber:
            Intent serialNumberIntent = new Intent(this, SetSerialNumberActivity.class); // 设置串号界面
            startActivityForResult(serialNumberIntent, 1);
            break;
        }
    }

}
