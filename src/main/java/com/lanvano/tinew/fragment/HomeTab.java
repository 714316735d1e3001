/*
 * Home tab page: it shows the logged-in user's name and head image, opens the camera search, and
 * plays frame animations on the camera button and on a login tip. onShow reads the saved phone and
 * either fetches users from the server through ChildrenCallback or loads them from UserDao. The
 * local path ends in refreshUser, and ChildrenCallback calls it after a parse. refreshUser renders
 * either the guest state or the first user. The Runnable fields are reused by ContextUtils
 * scheduling, and the animator, animationPending and frame arrays are shared with the animation
 * task and animator classes.
 */
package com.lanvano.tinew.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.activity.CameraActivity;
import com.lanvano.tinew.database.dao.UserDao;
import com.lanvano.tinew.database.dao.WrongNoteDao;
import com.lanvano.tinew.model.UserInfo;
import com.lanvano.tinew.executor.ExecutorManager;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.ContextUtils;
import com.lanvano.tinew.util.FileUtils;
import com.lanvano.tinew.util.FrameAnimator;
import com.lanvano.tinew.util.PrefsUtils;
import com.lanvano.tinew.util.StoragePaths;

import java.util.List;

public class HomeTab extends TabPage implements View.OnClickListener{


    private ImageView headImage;
    private TextView usernameView;
    ImageView cameraButton;
    ImageView tipView;
    /**
     * Filled by ChildrenCallback or UserDao; null or empty means no logged-in user, and only
     * element 0 is shown.
     */
    List userList;
    String phone="";
    /**
     * The phone whose users were last fetched from the server, set by ChildrenCallback after a
     * full parse.
     */
    String lastPhone="";
    /**
     * Set by MainAnimator when a cycle ends. The first MainAnimationTask run after that clears the
     * flag and replays; any run that finds it clear does nothing, such as onShow's run during
     * playback.
     */
    boolean animationPending =false;

    int[] mainFrames;
    int[] mainFrameDurations;
    FrameAnimator animator;

    int[] tipFrames;
    int[] tipFrameDurations;
    Runnable animationTask =new MainAnimationTask(this);
    Runnable tipTask=new TipStartTask(this);
    Runnable syncTask =new SyncNotesTask(this);
    private HomeFragment home;

    public HomeTab(BaseFragment parent) {
        super(parent);
        this.home =(HomeFragment)parent;

    }
    /**
     * Guest branch: with at least 10 guest notes, the tip view is cleared and shown, any pending
     * tipTask is removed so only one start is queued, and the tip plays one second later. User
     * branch: the first user becomes StoragePaths.userConfig, which showMeTab checks; guest notes
     * are then claimed for that user id and a sync is started when online.
     */
    final void refreshUser(){
        if(userList==null || userList.size()==0) {//注销或者登录账号不存在
            usernameView.setText("未登录");
            headImage.setImageResource(R.mipmap.header_default);
            if(WrongNoteDao.getInstance().countGuestNotes()>=10){

                tipView.setImageResource(0);
                ContextUtils.removeCallbacks(tipTask);
                tipView.setVisibility(View.VISIBLE);
                initTipFrames();
                ContextUtils.runDelayed(tipTask, 1000);
            }
        }
        else {
            UserInfo userConfig= (UserInfo) userList.get(0);
            StoragePaths.userConfig = userConfig;
            usernameView.setText(userConfig.getUserName());
            parent.showHeadImage(headImage,userConfig);
            int userId = userConfig.getUserId();
            WrongNoteDao.getInstance().claimGuestNotes(userId);
            syncNotes();
        }

    }


    private void fetchChildren(){
        // The phone is URI-encoded, and the random r parameter makes each request URL distinct.
        String url="http://www.quizapp.example/QuizHandler.ashx?opta=getChildren&phone="+Uri.encode(phone)+"&r="+Math.random();
        parent.mainActivity.httpRequester.a(com.b.a.d.b.d.GET,url,new ChildrenCallback(this));
    }


    /**
     * Frames 0 to 12 play tip_00 up to tip_12 and frames 13 to 24 mirror them back down to tip_00,
     * 25 in all; durations are read for the same count.
     */
    private void initTipFrames(){
        tipFrames= new int[25];
        tipFrames[0]=R.mipmap.tip_00;
        tipFrames[1]=R.mipmap.tip_01;
        tipFrames[2]=R.mipmap.tip_02;
        tipFrames[3]=R.mipmap.tip_03;
        tipFrames[4]=R.mipmap.tip_04;
        tipFrames[5]=R.mipmap.tip_05;
        tipFrames[6]=R.mipmap.tip_06;
        tipFrames[7]=R.mipmap.tip_07;
        tipFrames[8]=R.mipmap.tip_08;
        tipFrames[9]=R.mipmap.tip_09;
        tipFrames[10]=R.mipmap.tip_10;
        tipFrames[11]=R.mipmap.tip_11;
        tipFrames[12]=R.mipmap.tip_12;
        tipFrames[13]=R.mipmap.tip_11;
        tipFrames[14]=R.mipmap.tip_10;
        tipFrames[15]=R.mipmap.tip_09;
        tipFrames[16]=R.mipmap.tip_08;
        tipFrames[17]=R.mipmap.tip_07;
        tipFrames[18]=R.mipmap.tip_06;
        tipFrames[19]=R.mipmap.tip_05;
        tipFrames[20]=R.mipmap.tip_04;
        tipFrames[21]=R.mipmap.tip_03;
        tipFrames[22]=R.mipmap.tip_02;
        tipFrames[23]=R.mipmap.tip_01;
        tipFrames[24]=R.mipmap.tip_00;
        tipFrameDurations=FileUtils.readAnimationDurations(R.anim.tiplogin_animation,tipFrames.length);
    }

    /**
     * Holds 17 distinct frames with b01 repeated at index 17, so the sequence ends on the frame it
     * started with; durations are read for 18 frames.
     */
    private void initMainFrames(){
        mainFrames= new int[18];
        mainFrames[0]=R.mipmap.b01;
        mainFrames[1]=R.mipmap.b02;
        mainFrames[2]=R.mipmap.b03;
        mainFrames[3]=R.mipmap.b04;
        mainFrames[4]=R.mipmap.b05;
        mainFrames[5]=R.mipmap.b06;
        mainFrames[6]=R.mipmap.b07;
        mainFrames[7]=R.mipmap.b08;
        mainFrames[8]=R.mipmap.b09;
        mainFrames[9]=R.mipmap.b10;
        mainFrames[10]=R.mipmap.b11;
        mainFrames[11]=R.mipmap.b12;
        mainFrames[12]=R.mipmap.b13;
        mainFrames[13]=R.mipmap.b14;
        mainFrames[14]=R.mipmap.b15;
        mainFrames[15]=R.mipmap.b16;
        mainFrames[16]=R.mipmap.b17;
        mainFrames[17]=R.mipmap.b01;
        mainFrameDurations=FileUtils.readAnimationDurations(R.anim.main_animation,mainFrames.length);
    }

    private void syncNotes(){
        if(AppInfo.isNetworkConnected()){
            ExecutorManager.getInstance().getSecondaryExecutor().execute(syncTask);
        }
    }

    @Override
    protected  View createView() {
        View view= ContextUtils.inflateView(R.layout.fragment_main);
        // 找到布局中的控件
        headImage=(ImageView) view.findViewById(R.id.iv_headImg);
        usernameView=(TextView) view.findViewById(R.id.tv_username);
        cameraButton=(ImageView) view.findViewById(R.id.btn_camera_search);
        tipView=(ImageView) view.findViewById(R.id.iv_tip);
        cameraButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        initMainFrames();
        return view;
    }

    @Override
    public void onShow() {
        // On the first show this creates the animator; later shows replay only if a cycle has
        // finished.
        ContextUtils.runDelayed(animationTask, 0);
        phone=PrefsUtils.getString("PHONE","");


        if(phone.equals("")) {
            StoragePaths.userConfig = null;
            userList=null;
            refreshUser();
        }else{

            // When online and phone does not pass the lastPhone check, a server fetch is made and
            // its callback refreshes the view. Otherwise users come from UserDao, and a phone with
            // no stored users is cleared so refreshUser shows the guest state.
            if(AppInfo.isNetworkConnected()&&lastPhone!=phone) {
                fetchChildren();
            }
            else {
                userList = UserDao.getInstance().getUsersByPhone(phone);
                if (userList == null || userList.size() == 0) {//注销或者登录账号不存在
                    PrefsUtils.putString("PHONE", "");
                    phone="";
                }
                refreshUser();
            }
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_headImg:
                home.showMeTab();
                home.updatePoints();
                break;
            case R.id.btn_camera_search:
                // Camera and storage permissions must already be granted; a missing one only shows
                // a toast and returns, and nothing is requested.
                if(!AppInfo.hasPermission(Manifest.permission.CAMERA))
                {
                    ContextUtils.showToast("请打开相机权限！");
                    return;
                }
                if(!AppInfo.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    ContextUtils.showToast("请打开SD卡可读可写权限！");
                    return;
                }
                Intent intent=new Intent(parent.activity, CameraActivity.class);
                parent.activity.startActivity(intent);

                home.updatePoints();
                break;
        }
    }


}
