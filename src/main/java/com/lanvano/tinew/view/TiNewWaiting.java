/*
 * Loading indicator that stacks two centered images and spins the upper one endlessly around its
 * own center, starting as soon as the view is built.
 */
package com.lanvano.tinew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvano.tinew.R;

public class TiNewWaiting extends RelativeLayout {
    private Context context;
    public TiNewWaiting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initViews();
    }
    public TiNewWaiting(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    public TiNewWaiting(Context context)
    {
        super(context);
        this.context = context;
        initViews();

    }
    private void initViews(){
        ImageView iv_father = new ImageView(context);
        iv_father.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        iv_father.setImageResource(R.mipmap.loading);
        // Added after the first image, so it is drawn on top of it.
        ImageView iv_animator = new ImageView(context);
        iv_animator.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        iv_animator.setImageResource(R.mipmap.tinew_waiting_bg);
        this.addView(iv_father);
        this.addView(iv_animator);
        // Center gravity places both children in the middle, since neither has its own alignment
        // rule.
        this.setGravity(Gravity.CENTER);


        // Pivots at 0.5 of the image's own width and height, so it turns about its center from 0
        // to 360 degrees.
        RotateAnimation rotate  = new RotateAnimation(0f,360f,Animation.RELATIVE_TO_SELF,0.5f ,Animation.RELATIVE_TO_SELF,0.5f);
        rotate.setDuration(1000);
        // One full turn per 1000 ms at constant speed, repeated with no end.
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);//无限重复
        iv_animator.startAnimation(rotate);
    }
}
