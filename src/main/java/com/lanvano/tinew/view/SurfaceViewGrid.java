/*
 * SurfaceView drawn on top of other views with a transparent pixel format, showing two horizontal
 * and two vertical white lines that split it into a three by three grid. It registers itself as
 * its holder's callback, keeps the size from the last onMeasure, and redraws the grid whenever the
 * surface is created or changes.
 */
package com.lanvano.tinew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class SurfaceViewGrid extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private int gridWidth;
    private int gridHeight;

    public SurfaceViewGrid(Context context) {
        super(context);
        initHolder();
    }

    public SurfaceViewGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    public SurfaceViewGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHolder();
    }
    private void initHolder() {
        holder = this.getHolder();
        // Registering this view as callback is what triggers drawGrid through surfaceCreated and
        // surfaceChanged.
        holder.addCallback(this);
        //将不透明的View设置背景为透明
        holder.setFormat(PixelFormat.TRANSPARENT);
        //将View显示在最顶层
        this.setZOrderOnTop(true);

    }

    public void drawGrid() {
        //锁定当前的SurfaceView的Canvas，在非硬件加速的情况下它会返回当前Surface的Canvas对象，
        // 在硬件加速的情况下它会返回一个软件实现的canvas 。当在lockCanvas和unlockCanvasAndPost(Canvas)
        // 之间绘制完成时，调用这个方法（提交改变和Surface缓存）。
        int width = gridWidth;
        int height = gridHeight;
        // Every lockCanvas must be matched by unlockCanvasAndPost, which puts the drawing on
        // screen.
        Canvas canvas = holder.lockCanvas();
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0.8f);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // width / 3 is integer division before conversion to float, e.g. a width of 1000 gives
        // 333, so lines sit at 333 and 666 and the last third is 334 wide.
        float wt = width / 3;
        float ht = height / 3;
        // 两条横线，把高度三等分
        for (int i = 0; i < 2; i++) {
            // i = 0 and i = 1 place lines at one third and two thirds of the height, each spanning
            // the full width.
            canvas.drawLine(0, ht + i * ht, width, ht + i * ht, paint);
        }
        // 两条竖线，把宽度三等分
        for (int i = 0; i < 2; i++) {
            canvas.drawLine(wt + i * wt, 0, wt + i * wt, height, paint);
        }

        holder.unlockCanvasAndPost(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the size part of each spec whatever its mode; drawGrid uses these values from the
        // most recent measure pass.
        gridWidth=View.MeasureSpec.getSize(widthMeasureSpec);
        gridHeight=View.MeasureSpec.getSize(heightMeasureSpec);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The grid is drawn when the surface is created, and again by surfaceChanged for a new size.
        drawGrid();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Redraws so that the grid follows a new surface size or format.
        drawGrid();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
