/*
 * Fills a trapezoid the size of the view, with one corner rounded by a 10-pixel-radius arc and the
 * opposite side slanted inward by margin pixels. The shape attribute, 0 to 3, picks the rounded
 * corner: top-left, bottom-left, top-right or bottom-right. Any other value leaves the path empty
 * and nothing is drawn.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvenix.x431.diag.R;

import app.util.AppUtils;

public class ConcaveTriangleView extends View {

	public int viewWidth,viewHeight;
	public String title;
	public int fillColor,shape;
	public Paint fillPaint;
	public int halfWidth, halfHeight, midX;
	/**
	 * Horizontal inset, in pixels, of the slanted side's short end; setMargin changes it without
	 * requesting a redraw.
	 */
	public int margin = 180;

	public ConcaveTriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray tta = context.obtainStyledAttributes(attrs, R.styleable.defineView);
		title = tta.getString(R.styleable.defineView_define_b_title);
		// Without a color in XML, the theme's matco_text_color attribute is used.
		fillColor = tta.getColor(R.styleable.defineView_define_c_fill_color, AppUtils.resolveAttrColor(context, com.renvenix.x431.MAX3.R.attr.matco_text_color));
		shape = tta.getInt(R.styleable.defineView_define_a_shape, 0);
		tta.recycle();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		halfWidth = viewWidth / 2;
		halfHeight = viewHeight / 2;
		midX = viewWidth/2;
//		路径从圆心开始第一行与第二行的y差
		double offset_y =  20*Math.sin(30*(Math.PI/180));
//		路径从圆心开始第一行与第二行的x差
		double offset_x = 20*Math.cos(30*(Math.PI/180));
		
		
		// The paint is created once, so fillColor is read only on the first draw.
		if (fillPaint == null) {
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(fillColor);
		}
		
		RectF rect1 = null; 
		Path path = new Path();
		path.reset();
		switch (shape) {
		case 0:
			//左上倒角梯形
			path.moveTo(viewWidth, 0);
			// Example for a width of 400: the top runs from x 400 to x 10, the arc turns down to
			// (0, 10), and the bottom ends at x 220 before the slant back to (400, 0).
			path.lineTo(10, 0);
			rect1 = new RectF(); 
			rect1.left = 0; 
			rect1.top = 0; 
			rect1.right = 20; 
			rect1.bottom = 20;
			// arcTo joins with a line, then sweeps counterclockwise 90 degrees from the top of the
			// 20 by 20 box to its left point, rounding the corner.
			path.arcTo(rect1, 270, -90); 
			path.lineTo(0, viewHeight);
			path.lineTo(viewWidth - margin, viewHeight);
			path.lineTo(viewWidth, 0);
			break;
		case 1:
			//左下倒角梯形
			path.moveTo(viewWidth - margin, 0);  
			path.lineTo(0 , 0);
			path.lineTo(0 , viewHeight - 10);
			rect1 = new RectF(); 
			rect1.left = 0; 
			rect1.top = viewHeight - 20; 
			rect1.right = 20; 
			rect1.bottom = viewHeight;
			path.arcTo(rect1, 180, -90); 
			path.lineTo(viewWidth, viewHeight);  
			path.lineTo(viewWidth - margin, 0);  
			break;
		case 2:
			//右上倒角梯形
			path.moveTo(0, 0);
			path.lineTo(viewWidth - 10, 0);
			rect1 = new RectF(); 
			rect1.left = viewWidth - 20; 
			rect1.top = 0; 
			rect1.right = viewWidth; 
			rect1.bottom = 20;
			path.arcTo(rect1, 270, 90); 
			path.lineTo(viewWidth, viewHeight);  
			path.lineTo(margin, viewHeight);
			path.lineTo(0, 0);
			break;
		case 3:
			//右下倒角梯形
			path.moveTo(margin, 0);
			path.lineTo(viewWidth, 0);
			path.lineTo(viewWidth, viewHeight - 10);
			rect1 = new RectF(); 
			rect1.left = viewWidth - 20; 
			rect1.top = viewHeight - 20; 
			rect1.right = viewWidth; 
			rect1.bottom = viewHeight; 
			// Starting at angle 0, the right point of the box, and sweeping 90 degrees clockwise
			// ends at the box's bottom point, rounding the bottom-right corner.
			path.arcTo(rect1, 0, 90); 
			path.lineTo(0, viewHeight);
			path.lineTo(margin, 0);
			break;
		default:
			break;
		}
		path.close();

		canvas.drawPath(path, fillPaint);
	}
	
	/**
	 * 设置倾斜角的大小
	 * @param margin
	 */
	public void setMargin(float margin){
		this.margin = (int) margin;
	}

}
