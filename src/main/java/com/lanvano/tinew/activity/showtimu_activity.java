package com.lanvano.tinew.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lanvano.tinew.JsBridge;
import com.lanvano.tinew.R;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.view.TitleBar;

/**
 * Shows a local HTML page in a WebView under a custom title bar. createContentView inflates the
 * layout and keeps the web view and head container, and initViews relies on both being set.
 * initViews builds a ShowtimuHeadListener title bar with blank left and right text and the right
 * image hidden, then adds it to the head container. When the intent has "tmid", it loads the
 * bundled timu.html with that id, enables JavaScript and exposes a JsBridge as "TINIUJS".
 */
public class showtimu_activity extends BaseActivity {

    private WebView webView;
    private FrameLayout headLayout;

    @Override
    protected View createContentView() {
        View root = ContextUtils.inflateView(R.layout.activity_showtimu);
        this.webView = (WebView) root.findViewById(R.id.wv_web);
        this.headLayout = (FrameLayout) root.findViewById(R.id.fl_head);
        return root;
    }

    @Override
    protected void initViews() {
        TitleBar titleBar =  new ShowtimuHeadListener(this);
        titleBar.setTitle("题目展示");
        titleBar.setRightText("");
        titleBar.setLeftText("");
        titleBar.setViewVisibility(R.id.btn_rightImage, View.GONE);
        this.headLayout.addView(titleBar.getView());
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("tmid")) {
            String tmid = intent.getStringExtra("tmid");
            // The id is appended without encoding, for example "42" gives timu.html?tmid=42.
            this.webView.loadUrl("file:///android_asset/timu.html?tmid=" + tmid);
            this.webView.getSettings().setJavaScriptEnabled(true) ;
            webView.addJavascriptInterface(new JsBridge(webView,this), "TINIUJS");
        }

    }
}
