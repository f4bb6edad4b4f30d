package com.renvenix.x431pro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvenix.x431.diag.R;

public class CircleProgressBar extends View {
	public Paint ringPaint; //圆环的画笔
	public Paint textPaint; //文字画笔
	public float ringRadius; //圆环半径
	public float strokeWidth; //圆弧宽度
	public int progressColor; //圆环颜色
	public int trackColor; //轨道颜色
	public int textColor; //文字颜色
	public float textWidth,textHeight; //文字宽度,高度
	public int centerX, centerY;      //圆心横纵坐标
	public int progress; //已完成进度
	public String text; // 文字内容
	public int maxProgress = 100; // 总进度
	public float arcRadius; //弧线轨迹半径

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);  //初始化属性值
		initPaints();
	}



	/**
	 * 初始化属性
	 * @param context
	 * @param attrs
	 */
	public final void initAttributes(Context context, AttributeSet attrs){
		// Read from the roundedimageview styleable; the defaults 30 and 10 are raw pixels, not dp.
		TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.roundedimageview, 0, 0);
		ringRadius = mTypedArray.getDimension(R.styleable.roundedimageview_riv_d_ring_radius, 30);
		strokeWidth = mTypedArray.getDimension(R.styleable.roundedimageview_riv_f_stroke_width, 10);
		trackColor = mTypedArray.getColor(R.styleable.roundedimageview_riv_c_track_color, Color.WHITE);;
		progressColor = mTypedArray.getColor(R.styleable.roundedimageview_riv_e_progress_color, Color.WHITE);
		textColor=progressColor;
		mTypedArray.recycle();
		// The arc runs through the middle of the stroke, so the ring's inner edge lies at
		// ringRadius; e.g. radius 30 and stroke 10 give 35.
		arcRadius = ringRadius + strokeWidth/2.0f;
	}

	public final void initPaints(){
		ringPaint=new Paint();
		ringPaint.setAntiAlias(true); // 消除锯齿
		ringPaint.setColor(progressColor);
		ringPaint.setStyle(Paint.Style.STROKE); // 绘制空心圆或 空心矩形
		ringPaint.setStrokeWidth(strokeWidth);

		textPaint=new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		// Text size is half the ring radius and is fixed here; setRingSize later changes the
		// stroke width but not the text size.
		textPaint.setTextSize(ringRadius/2);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}

	/**
	 * 设置圆环尺寸大小
	 * @param ringRadius 圆环半径
	 * @param strokeWidth 圆弧宽度
	 */
	public void setRingSize(int ringRadius, int strokeWidth){
		this.ringRadius = ringRadius;
		this.strokeWidth = strokeWidth;
		// The arc geometry and the paint's stroke width change, and a redraw is requested.
		arcRadius = ringRadius + strokeWidth/2.0f;
		ringPaint.setStrokeWidth(strokeWidth);
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		centerX = getWidth() / 2;
		centerY = getHeight()/ 2;//获取圆心的y坐标
		RectF oval = new RectF();
		oval.left = (centerX - arcRadius); //左上角x
		oval.top = (centerY - arcRadius); //左上角y
		oval.right = arcRadius * 2 + (centerX - arcRadius); //右下角x
		oval.bottom = arcRadius * 2 + (centerY - arcRadius); // 右下角y
		/**无进度背景圆环 **/
		Paint paint = new Paint(ringPaint);
		// The full background track uses the grey_01 resource colour.
		paint.setColor(getResources().getColor(com.renvenix.x431.MAX3.R.color.grey_01));
		canvas.drawArc(oval, -90, 360, false, paint); // 起始角度为-90度,绘制完整圆环

		/** 有进度前景圆环 **/
		if (progress > 0) {
			oval.left = (centerX - arcRadius); //左上角x
			oval.top = (centerY - arcRadius); //左上角y
			oval.right = arcRadius * 2 + (centerX - arcRadius); //右下角x
			oval.bottom = arcRadius * 2 + (centerY - arcRadius); // 右下角y
			// Sweep runs clockwise from twelve o'clock; e.g. 25 of 100 gives 90 degrees.
			canvas.drawArc(oval, -90, (float)progress/maxProgress * 360, false, ringPaint); // 绘制前景圆弧

			String txt = progress+"%"; //文字内容
			textWidth = textPaint.measureText(txt, 0 , txt.length()); //文字总宽度
			// Dropping the baseline by a quarter of the text height roughly centres the label
			// vertically.
			canvas.drawText(txt, centerX - textWidth/2 , centerY + textHeight/4, textPaint); //绘制文字
		}

	}

	/**
	 * 设置进度，range：0~100
	 */
	public void setProgress(int _progress){
		progress = _progress;
		// postInvalidate lets this be called from a non-UI thread.
		postInvalidate();  //不是在UI线程的请求重绘
	}

	public void setText(String text){
		this.text = text;
		postInvalidate();
	}



}
