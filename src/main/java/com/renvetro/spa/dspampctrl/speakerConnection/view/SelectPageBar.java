/*
 * Draws a row of page-indicator dots, one bitmap per page, and shows the current page with a
 * different image. init sizes the view from the display metrics and computes each dot's position,
 * so it must run before setCurrentPage, measuring or drawing, all of which use the values it sets.
 * setCurrentPage clamps the index and requests a redraw.
 */
package com.renvetro.spa.dspampctrl.speakerConnection.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.renvetro.spa.dspampctrl.R;

public class SelectPageBar extends View {

    private Paint normalPaint;
    private Paint selectedPaint;

    private int loadingW;
    private int loadingH;
    private int currentPoint = 0;

    private Point[] points;

    /**
     * Neither constructor sizes the bar or creates dots, and the activity and page count passed
     * here are not used, so init must still be called.
     */
    public SelectPageBar(Activity activity, int pages) {
        super(activity);
    }

    public SelectPageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Out-of-range pages are clamped: with 3 dots, -1 becomes 0 and 5 becomes 2.
     */
    public void setCurrentPage(int currentPage) {
        if (currentPage < 0) {
            currentPage = 0;
        } else if (currentPage >= points.length) {
            currentPage = points.length - 1;
        }
        currentPoint = currentPage;
        invalidate();
    }

    public void init(Activity activity, int pages) {

        DisplayMetrics meta = new DisplayMetrics();
        WindowManager wm = activity.getWindowManager();
        wm.getDefaultDisplay().getMetrics(meta);

        int mHeight = meta.heightPixels;
        int mWidth = meta.widthPixels;

        // The bar is half the smaller display dimension wide and 1/12 of it tall, so a smaller
        // dimension of 1080 gives 540x90.
        int mMin = (mWidth < mHeight) ? mWidth : mHeight;
        loadingW = mMin / 2;
        loadingH = mMin / 12;

        points = new Point[pages];
        // Dots sit point_radius apart, centred on baseCenterX. With loadingW 540 the spacing is 90
        // and baseCenterX is 245, so 3 pages give 155, 245, 335 and 4 pages start at
        // 245-45-90=110, giving 110, 200, 290, 380 around 245.
        int point_radius = (loadingW / 6);
        int baseCenterX = (int) (loadingW / 2.2);
        int startX;
        int centerY = loadingH / 2;
        if (pages % 2 == 0) {
            int median = pages / 2;
            startX = baseCenterX - (point_radius / 2) - (median - 1) * point_radius;
        } else {
            int median = pages / 2;
            startX = baseCenterX - median * point_radius;
        }

        for (int i = 0; i < pages; i++) {
            points[i] = new Point();
            points[i].x = startX;
            points[i].y = centerY;
            startX = startX + point_radius;
        }

        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(Color.WHITE);
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(Color.parseColor("#0C98DE"));
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(loadingH / 7);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < points.length; i++) {

            if (i == currentPoint) {
                Bitmap currentPicBitmap = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ch_page_dot_p);
                // Each bitmap's top-left corner goes at the stored point, so the dots start at
                // half the bar height.
                canvas.drawBitmap(currentPicBitmap, points[i].x, points[i].y, selectedPaint);
            } else {
                Bitmap pic_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ch_page_dot);
                canvas.drawBitmap(pic_bitmap, points[i].x, points[i].y, normalPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size from init replaces whatever the parent offers; before init both values are 0.
        setMeasuredDimension(loadingW, loadingH);
    }

}
