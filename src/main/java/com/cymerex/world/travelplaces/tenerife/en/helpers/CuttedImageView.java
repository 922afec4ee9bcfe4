/*
 * Draws the image normally, then paints a solid white right triangle over one edge so the picture
 * looks cut along a slant. onDraw builds the triangle from the canvas size and a fixed angle each
 * time. It uses the Paint that every constructor creates through initialize.
 */
package com.cymerex.world.travelplaces.tenerife.en.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CuttedImageView extends ImageView {
    
    /**
     * Nothing in this class sets it, so it stays false and onDraw always takes the right-hand
     * branch.
     */
    private boolean isCutFromLeft;
    
    /**
     * Slant in degrees, turned into radians in onDraw; the cut's horizontal run is height ×
     * tan(angle), e.g. 200 px × tan 15° ≈ 53.6 px.
     */
    private float angle = 15;
    private Paint paint;
    
    public CuttedImageView (Context context) {
        super(context);
        initialize();
    }

    public CuttedImageView (Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CuttedImageView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();        
    }
    
    protected void initialize() {
        paint = new Paint();
    }
    
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // The image is already drawn by super.onDraw, so the path filled afterwards covers it.
        Path path = new Path();
        Path shadowPath = new Path();
        // Left cut: the corners are (0,0), (0,h) and (h·tan angle, h), a wedge that is widest at
        // the bottom.
        if (isCutFromLeft) {
            path.moveTo(0, 0);
            path.lineTo(0, canvas.getHeight());
            path.lineTo( (float) (canvas.getHeight() * Math.tan(angle*Math.PI/180))  , canvas.getHeight());
            path.lineTo(0, 0);
            
            shadowPath.moveTo(0, 1);
            shadowPath.lineTo( (float) (canvas.getHeight() * Math.tan(angle*Math.PI/180))  - 1, canvas.getHeight());
        } else {
            // Right cut: the corners are (w,0), (w,h) and (w − h·tan angle, 0), a wedge that is
            // widest at the top; with w=300 and h=200 the top point lies near x=246.4.
            path.moveTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo( (float) (canvas.getWidth() - canvas.getHeight() * Math.tan(angle*Math.PI/180))  , 0);
            path.lineTo(canvas.getWidth(), 0);
            
            shadowPath.moveTo(canvas.getWidth() - 1, canvas.getHeight());
            shadowPath.lineTo( (float) (canvas.getWidth() - canvas.getHeight() * Math.tan(angle*Math.PI/180))  - 1 , 0);
        }
        
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        
        canvas.drawPath(path, paint);
        
    }
    

}
