/*
 * Personal settings tab whose head image, user name, class, school and exit rows all route taps to
 * onClick here. onShow swaps in a fresh title bar and then either shows the stored user details at
 * once or, when StoragePaths.userConfig has no school name, sends a getChildrenInfo request. The
 * SettingsInfoCallback for that request fills userConfig and then calls refreshUserInfo. The exit
 * button needs two taps, tracked in lastExitClickTime, before it logs out.
 */
package com.lanvano.tinew.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.activity.SelectPicPopupWindow;
import com.lanvano.tinew.activity.AddClassActivity;
import com.lanvano.tinew.activity.SetSchoolActivity;
import com.lanvano.tinew.activity.SetUserNameActivity;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;
import com.lanvano.tinew.view.RoundImageView;
import com.lanvano.tinew.view.TitleBar;

public class SettingsFragment extends TabPage implements android.view.View.OnClickListener {

    public SettingsFragment(BaseFragment basefragment) {
        super(basefragment);
        // Starting at zero makes the first exit tap always take the warning branch, because the
        // current time is far more than 2000 ms past the epoch.
        lastExitClickTime = 0L;
    }

    /**
     * Package-visible so that SettingsInfoCallback can call it on both of its paths; it
     * dereferences StoragePaths.userConfig, so that must be non-null.
     */
    final void refreshUserInfo()
    {
        parent.showHeadImage(headImage, StoragePaths.userConfig);
        usernameText.setText(StoragePaths.userConfig.getUserName());
    }

    @Override
    protected View createView()
    {
        View view = ContextUtils.inflateView(R.layout.fragment_setting);
        headLayout = (FrameLayout)view.findViewById(R.id.fl_head);
        headImage = (RoundImageView)view.findViewById(R.id.iv_headImg);
        exitButton = (Button)view.findViewById(R.id.btn_exit);
        usernameLayout = (LinearLayout)view.findViewById(R.id.ll_username);
        addClassLayout = (LinearLayout)view.findViewById(R.id.ll_addClass);
        usernameText = (TextView)view.findViewById(R.id.tv_username);
        addClassText = (TextView)view.findViewById(R.id.tv_addclass);
        headImage.setOnClickListener(this);
        usernameLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        addClassLayout.setOnClickListener(this);
        // The school row keeps no field; its listener is attached straight from the inflated view.
        view.findViewById(R.id.ll_school).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.iv_headImg:
        {
            Intent intent = new Intent(parent.activity, SelectPicPopupWindow.class);
            parent.activity.startActivity(intent);
            break;
        }
        case R.id.ll_username:
        {
            Intent intent = new Intent(parent.activity, SetUserNameActivity.class);
            parent.activity.startActivity(intent);
            break;
        }
        case R.id.ll_addClass:
        {
            Intent intent = new Intent(parent.activity, AddClassActivity.class);
            parent.activity.startActivity(intent);
            break;
        }
        case R.id.ll_school:
            parent.activity.startActivity(new Intent(parent.activity, SetSchoolActivity.class));
            break;
        case R.id.btn_exit:
            // a second tap within two seconds logs the account out
            if (System.currentTimeMillis() - lastExitClickTime > 2000L)
            {
                ContextUtils.showToast("\u518D\u6309\u4E00\u6B21\u9000\u51FA\u5F53\u524D\u5E10\u53F7");
                lastExitClickTime = System.currentTimeMillis();
            } else
            {
                // Clears the saved phone number; the cast below requires this page's parent to be
                // a HomeFragment.
                PrefsUtils.putString("PHONE", "");
                ((HomeFragment)parent).showHomeTab();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onShow()
    {
        // Each onShow call builds a new title bar and puts it in place of the earlier one.
        TitleBar titlebar = new SettingsTitleBar(this);
        titlebar.setTitle("\u4E2A\u4EBA\u8BBE\u7F6E");
        // The right image button and the back button are hidden.
        titlebar.setViewVisibility(R.id.btn_rightImage, View.GONE);
        titlebar.setViewVisibility(R.id.Button_Previous, View.GONE);
        headLayout.removeAllViews();
        headLayout.addView(titlebar.getView());
        int userId = StoragePaths.userConfig.getUserId();
        // Only a null school name sends the request; any non-null value shows the stored details
        // with no request.
        if (StoragePaths.userConfig.getSchoolName() == null)
        {
            StringBuilder stringbuilder = (new StringBuilder()).append("http://www.app-service.example/Handler.ashx?opta=getChildrenInfo&userId=");
            String url = stringbuilder.append(String.valueOf(userId)).toString();
            // On this branch the user name and head image update only when SettingsInfoCallback
            // calls refreshUserInfo.
            parent.mainActivity.httpRequester.a(com.b.a.d.b.d.GET, url, new SettingsInfoCallback(this));
        } else
        {
            refreshUserInfo();
        }
    }

    private LinearLayout usernameLayout;
    private LinearLayout addClassLayout;
    private FrameLayout headLayout;
    private RoundImageView headImage;
    private Button exitButton;
    private TextView usernameText;
    private TextView addClassText;
    private long lastExitClickTime;
}
