/*
 * Runnable behind HomeTab.animationTask: the first run creates a MainAnimator on the camera
 * button, and later runs restart at frame 0 only while animationPending is set.
 */
package com.lanvano.tinew.fragment;

class MainAnimationTask implements Runnable{
    final HomeTab tab;

    MainAnimationTask(HomeTab tab){
        this.tab =tab;
    }
    public void run() {
        if(tab.animator ==null){
            tab.animator =new MainAnimator(this,tab.cameraButton, tab.mainFrames, tab.mainFrameDurations, true);
        }
        else {
            if(tab.animationPending){
                tab.animationPending=false;
                tab.animator.scheduleFrame(0);
            }
        }
    }

}
