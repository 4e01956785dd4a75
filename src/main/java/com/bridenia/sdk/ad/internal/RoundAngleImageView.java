/*
 * Draws the image with rounded corners by rendering the view into an offscreen ARGB bitmap,
 * erasing the four corner areas outside quarter arcs with a DST_OUT paint, then drawing the bitmap
 * onto the real canvas. Corner radii are fixed at construction.
 */
package com.bridenia.sdk.ad.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class RoundAngleImageView extends ImageView {
	
	/**
	 * Raw pixels when built from XML; multiplied by density when built in code.
	 */
	private int radiusX = 10;
	private int radiusY = 10;
	
	private Paint maskPaint;
	private Paint bitmapPaint;
	
	public RoundAngleImageView(Context context) {
		super(context);
		init(context, null);
	}
	
	public RoundAngleImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context, attrs);
	}
	
	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context ctx, AttributeSet attrs){
		// Only views built in code scale the radii: at density 2.0, 10 becomes 20 pixels.
		if (attrs == null) {
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			radiusX = (int) (radiusX * dm.density);
			radiusY = (int) (radiusY * dm.density);
		}
		
		this.maskPaint = new Paint();
		this.maskPaint.setColor(0xFFFFFFFF);
		this.maskPaint.setAntiAlias(true);
		// DST_OUT with an opaque paint clears the bitmap wherever a corner path is drawn.
		this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		this.bitmapPaint = new Paint();
		this.bitmapPaint.setXfermode(null);
	}
	
	@Override
	public void draw(Canvas canvas){
		// A new bitmap per frame keeps the erased corners from touching the real canvas; it is
		// recycled once drawn.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas maskCanvas = new Canvas(bitmap);
		// The view draws into the offscreen canvas first, so the masks erase its pixels.
		super.draw(maskCanvas);
		
		this.drawTopLeftCorner(maskCanvas);
		this.drawTopRightCorner(maskCanvas);
		this.drawBottomLeftCorner(maskCanvas);
		this.drawBottomRightCorner(maskCanvas);
		canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint);
		bitmap.recycle();
	}
	
	/**
	 * The region enclosed by the left edge, the top edge and the arc of an oval of size 2·radiusX
	 * by 2·radiusY, swept from its top point to its left point.
	 */
	private void drawTopLeftCorner(Canvas canvas){
		Path path = new Path();
		path.moveTo(0,radiusY);
		path.lineTo(0, 0);
		path.lineTo(radiusX, 0);
		path.arcTo(new RectF(0, 0, radiusX*2, radiusY*2), -90, -90);
		path.close();
		canvas.drawPath(path, maskPaint);		
	}
	
	/**
	 * Mirrors the top-left corner against the right edge: the arc runs from the top point of the
	 * oval to its right point.
	 */
	private void drawTopRightCorner(Canvas canvas){
		Path path = new Path();
		path.moveTo(this.getWidth(), radiusY);
		path.lineTo(this.getWidth(), 0);
		path.lineTo(this.getWidth()-radiusX, 0);
		path.arcTo(new RectF(this.getWidth()-radiusX*2, 0,this.getWidth(),0+radiusY*2),-90,90);
		path.close();
		canvas.drawPath(path, maskPaint);
	}
	
	/**
	 * The arc runs from the oval's bottom point to its left point along the bottom edge.
	 */
	private void drawBottomLeftCorner(Canvas canvas){
		Path path = new Path();
		path.moveTo(0, getHeight()-radiusY);
		path.lineTo(0, getHeight());
		path.lineTo(radiusX, getHeight());
		path.arcTo(new RectF(0,getHeight()-radiusY*2,0+radiusX*2,getHeight()), 90, 90);
		path.close();
		canvas.drawPath(path, maskPaint);
	}
	
	/**
	 * The arc runs from the oval's right point to its bottom point.
	 */
	private void drawBottomRightCorner(Canvas canvas){
		Path path = new Path();
		path.moveTo(getWidth()-radiusX,this.getHeight());
		path.lineTo(this.getWidth(), this.getHeight());
		path.lineTo(this.getWidth(), this.getHeight()-radiusY);
		path.arcTo(new RectF(this.getWidth()-radiusX*2,this.getHeight()-radiusY*2,this.getWidth(),this.getHeight()), 0, 90);
		path.close();
		canvas.drawPath(path, maskPaint);
	}
}
