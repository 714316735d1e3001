/*
 * Base for the app's fragments. onCreate caches the host activity in activity and mainActivity,
 * onCreateView returns the subclass's createView, and onActivityCreated then calls initData, so
 * views exist before initData runs. showHeadImage fills an ImageView with a user's head image: it
 * uses a cached file named from the user id if one exists. Otherwise it passes a URL to
 * loadHeadImage, or shows the default image.
 */
package com.lanvano.tinew.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvano.tinew.R;
import com.lanvano.tinew.activity.BaseActivity;
import com.lanvano.tinew.model.UserInfo;
import com.lanvano.tinew.util.AppInfo;
import com.lanvano.tinew.util.StoragePaths;

import java.io.File;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {
    /**
     * activity and mainActivity both hold the object returned by getActivity(), set in onCreate();
     * until then both are null.
     */
    public Activity activity;
    public BaseActivity mainActivity;


    public abstract View createView();

    public void initData(){}

    /**
     * Builds the same HeadImage_<userId>.jpg path that showHeadImage checks and passes it to
     * httpRequester.a, together with the URL and a HeadImageCallback bound to imageView.
     */
    private void loadHeadImage(String url, final ImageView imageView, UserInfo userInfo){
        int userId =userInfo.getUserId();
        String filePath= StoragePaths.headImageDirectory + "/HeadImage_" + userId + ".jpg" ;
        mainActivity.httpRequester.a(url, filePath, new HeadImageCallback(this, imageView));

    }

    public void showHeadImage(final ImageView imageView, UserInfo userInfo){
        // The tag records which user this view is meant for, and the bitmap below is set only
        // while the tag still holds this user's id.
        imageView.setTag(userInfo.getUserId());
        String fullName=StoragePaths.headImageDirectory + "/HeadImage_" + userInfo.getUserId() + ".jpg" ;
        File file = new File(fullName);
        if(file.exists()){
            Bitmap b= BitmapFactory.decodeFile(fullName);

            if((Integer)imageView.getTag() == userInfo.getUserId())
                imageView.setImageBitmap(b);
        }else{
            // A request is made only when the user has a non-empty head image URL and the network
            // is connected, but the URL requested is built from the user id rather than from
            // getHeadImageUrl.
            if(userInfo.getHeadImageUrl().length()>0&& AppInfo.isNetworkConnected()){
                String url="http://files.quizapp.example/images/HeadImage/HeadImage_" + userInfo.getUserId() + ".jpg";
                loadHeadImage(url,imageView,userInfo);
            }else
                imageView.setImageResource(R.mipmap.header_default);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            //获取到父容器
        activity=getActivity();
        // The cast requires the host to be a BaseActivity; loadHeadImage and HomeTab reach
        // httpRequester through this field.
        mainActivity=(BaseActivity) getActivity();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
//        初始化View
        return createView();
    }

}
