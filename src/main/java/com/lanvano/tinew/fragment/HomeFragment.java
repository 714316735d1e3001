/*
 * Hosts the three bottom tabs in one content frame. initData builds the TabPage list in a fixed
 * order: home, wrong-note, settings. The show methods pick indexes 0, 1 and 2; each one clears the
 * frame, adds that page's view, disables the current tab's button and enables the others, then
 * calls onShow. createView registers a receiver for the wrong-note refresh broadcast, onDestroy
 * unregisters it, and updatePoints drives hint overlays from preference flags.
 */
package com.lanvano.tinew.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvano.tinew.R;
import com.lanvano.tinew.activity.LoginActivity;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Positions are fixed; RefreshReceiver and the show methods rely on index 1 being the
     * WrongNoteFragment.
     */
    List tabs;

    private View rootView;
    private Button homeButton;
    private Button wrongNoteButton;
    private Button meButton;
    private FrameLayout contentLayout;
    private FrameLayout pointLayout;
    /**
     * Registered in createView and unregistered in onDestroy().
     */
    private BroadcastReceiver refreshReceiver =new RefreshReceiver(this);

    public View createView() {
        rootView = View.inflate(activity, R.layout.fragment_content, null);
        homeButton = (Button) rootView.findViewById(R.id.btn_home);
        wrongNoteButton = (Button) rootView.findViewById(R.id.btn_wrongnote);
        meButton = (Button) rootView.findViewById(R.id.btn_me);
        homeButton.setOnClickListener(this);
        wrongNoteButton.setOnClickListener(this);
        meButton.setOnClickListener(this);
        contentLayout= (FrameLayout) rootView.findViewById(R.id.fl_content);
        pointLayout= (FrameLayout) rootView.findViewById(R.id.fl_point);
        //注册广播
        IntentFilter homeFilter=new IntentFilter();
        homeFilter.addAction("action.refreshWrongNoteData");
         activity.registerReceiver(refreshReceiver,homeFilter);

        updatePoints();


        return rootView;
    }


    public void initData(){
        // Each TabPage constructor calls createView, so all three tab views are inflated here,
        // after onCreateView has set up contentLayout.
        tabs=new ArrayList();
        tabs.add(new HomeTab(this));
        tabs.add(new WrongNoteFragment(this));
        tabs.add(new SettingsFragment(this));
        showHomeTab(); // 首页默认选中

    }
    public void showHomeTab() {

        //移除当前View
        contentLayout.removeAllViews();
        //设置按钮状态
        homeButton.setEnabled(false);
        wrongNoteButton.setEnabled(true);
        meButton.setEnabled(true);
        TabPage tab= (TabPage) tabs.get(0);
        contentLayout.addView(tab.view);
        tab.onShow();
    }

    public void showWrongNoteTab() {

        //移除当前View
        contentLayout.removeAllViews();
        //设置按钮状态
        homeButton.setEnabled(true);
        wrongNoteButton.setEnabled(false);
        meButton.setEnabled(true);
        TabPage tab= (TabPage) tabs.get(1);
        contentLayout.addView(tab.view);
        tab.onShow();

    }
    public void showMeTab() {
        // The settings tab opens only with a network. With a network but no logged-in user
        // (StoragePaths.userConfig is null, as HomeTab.refreshUser leaves it for guests),
        // LoginActivity is started instead and the current tab stays shown.
        if(AppInfo.isNetworkConnected()) {
            if (StoragePaths.userConfig == null){
                Intent intent=new Intent(activity,LoginActivity.class);
                startActivity(intent);
            }
            else{
                //移除当前View
                contentLayout.removeAllViews();
                //设置按钮状态
                homeButton.setEnabled(true);
                wrongNoteButton.setEnabled(true);
                meButton.setEnabled(false);
                TabPage tab= (TabPage) tabs.get(2);
                contentLayout.addView(tab.view);
                tab.onShow();
            }
        }
        else {
            ContextUtils.showToast(getString(com.lanvano.tinew.R.string.NO_NETWORK_MSG));
        }


    }
    /**
     * Each hint is shown once, tracked by preference flags. The first call ever finds HOME_Caream
     * false, so it shows pointLayout with the close-point image and sets the flag; every later
     * call hides both. Separately, when SEARCH_RESULT_BACK is true and HOME_WRONGNOTE_POINT is
     * still false, the wrong-note hint is animated and shown, and HOME_WRONGNOTE_POINT is set so
     * this branch never runs again.
     */
    public void updatePoints(){
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_wrongnote_point);
        ImageView imageView=(ImageView) rootView.findViewById(R.id.iv_closePoint);
        boolean caream_point = PrefsUtils.getBoolean("HOME_Caream", false);
        if (caream_point == false) {
            layout.setVisibility(View.GONE);
            pointLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            PrefsUtils.putBoolean("HOME_Caream",true);
        }else {imageView.setVisibility(View.GONE);pointLayout.setVisibility(View.GONE);}

        boolean result_point = PrefsUtils.getBoolean("SEARCH_RESULT_BACK",false);//结果返回

        boolean wrongnote_point =PrefsUtils.getBoolean("HOME_WRONGNOTE_POINT", false);
        if (result_point == true && wrongnote_point == false) {
            ImageView pointDownImage=(ImageView) rootView.findViewById(R.id.iv_point_down);
            Animation a = AnimationUtils.loadAnimation(ContextUtils.getContext(), R.anim.point_down_animation);
            pointDownImage.startAnimation(a);
            imageView.setVisibility(View.GONE);

            layout.setVisibility(View.VISIBLE);
            pointLayout.setVisibility(View.VISIBLE);
            PrefsUtils.putBoolean("HOME_WRONGNOTE_POINT", true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in createView on the same activity.
        activity.unregisterReceiver(refreshReceiver);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                showHomeTab();
                break;
            case R.id.btn_wrongnote:
                showWrongNoteTab();
                break;
            case R.id.btn_me:
                showMeTab();
                break;
        }

        // Runs after every click; since HOME_Caream is set by then, this hides pointLayout, which
        // removes any hint shown by the previous call.
        updatePoints();

    }

}
