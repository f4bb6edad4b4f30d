/*
 * Single-line edit field drawn as cellCount separate boxes, each with a bitmap background and at
 * most one character of the text centred in it. onTextChanged records the text and its length and
 * requests a redraw, and onDraw lays out the boxes from the current width. When the length reaches
 * cellCount exactly, the finish listener gets the text. The String overload of setText changes
 * only what is drawn.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.renvenix.x431.MAX3.R;

public class SquareEditText extends AppCompatEditText {
    public Paint paint;
    /**
     * 具体的格子数量
     */
    public int cellCount = 1;
    /**
     * 输入框的背景
     */
    public Bitmap cellBackground;
    /**
     * 输入框背景绘制区域
     */
    public Rect cellRect;
    /**
     * 本控件的宽度
     */
    public int viewWidth;
    /**
     * 本控件的高度
     */
    public int viewHeight;
    /**
     * 接收到的文本
     */
    public String inputText;
    /**
     * Gap in pixels between neighbouring cells.
     */
    public final int cellSpacing = 10;
    /**
     * 当前输入的文本长度
     */
    public int textLength;
    /**
     * 输入完成回调的监听
     */
    public OnInputFinishListener inputFinishListener;

    public SquareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 创建画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Colour and size are read once here, so later changes to the view's text colour or size
        // do not reach the cell text.
        paint.setColor(getCurrentTextColor());
        paint.setTextSize(getTextSize());
        // 设置没有背景
        setBackgroundColor(Color.TRANSPARENT);
        // 初始化输入框的背景
        cellBackground = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.edittext_background);
        setSingleLine(true);
    }

    /**
     * super.onDraw is not called, so the edit text's own text and cursor are not drawn; only these
     * cells appear.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // 获得本控件的宽度
        viewWidth = getWidth();
        // 获得本控件的高度
        viewHeight = getHeight();
        // 计算单个矩形的宽度
        int cellWidth = (viewWidth - (cellCount - 1) * cellSpacing)
                / cellCount;
        // 依次绘制每一个矩形的背景框
        String[] text = inputText.split("");
        // Cell width is (width - (cellCount - 1) * 10) / cellCount; e.g. width 330 and 6 cells
        // give 46, so cells start at x 0, 56, 112 and so on, and cell i shows text[i].
        for (int i = 0; i < cellCount; i++) {
            // 矩形开始的X坐标
            int left = i * (cellWidth + cellSpacing);
            // 矩形结束的X坐标
            int right = left + cellWidth;
            // 矩形结束的Y坐标
            int bottom = viewHeight - 0;
            cellRect = new Rect(left, 0, right, bottom);
            // 绘制位图背景
            canvas.drawBitmap(cellBackground, null, cellRect, null);

            // Cells past the current text length keep only their background.
            if (i >= textLength) {
                continue;
            }
            // 绘制具体的文本
            Rect bounds = new Rect();
            // Measures just the first character of text[i] to centre it in its cell.
            paint.getTextBounds(text[i], 0, 1, bounds);
            int textWidth = bounds.width();
            int textHeight = bounds.height();
            // 在矩形方框内居中绘制文字
            int textX = left + ((right - left) - textWidth) / 2;
            // Puts the baseline so the measured glyph height sits about midway vertically; a glyph
            // at least as tall as the view is drawn with its baseline on the bottom edge.
            int textY = textHeight < viewHeight ? (viewHeight + textHeight) / 2
                    : viewHeight;
            canvas.drawText(text[i], textX, textY, paint);
        }
    }

    /**
     * Runs for every edit; the listener fires only when the length equals cellCount exactly, so
     * longer text does not trigger it.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                                 int count) {
        super.onTextChanged(s, start, before, count);
        // 记录当前输入的文本长度
        textLength = s.toString().length();
        inputText = s.toString();
        // 重绘文本框
        invalidate();
        // 如果输入完成 则回调监听
        if (textLength == cellCount && null != inputFinishListener) {
            inputFinishListener.onInputFinish(s.toString());
        }
    }

    /**
     * 设置输入完成的回调监听
     *
     * @param onInputFinishListener 回调监听
     */
    public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
        this.inputFinishListener = onInputFinishListener;
    }

    /**
     * 设置具体的方格数量
     *
     * @param cellCount 格子数量
     */
    public void setSquareSum(int cellCount) {
        this.cellCount = cellCount;
        // Width is (cellCount + 10) times the measured width of "我 " at the current text size,
        // e.g. 6 cells give 16 times that width.
        int width = (int) ((cellCount + cellSpacing) *
                paint
                        .measureText("我 "));
        setWidth(width);
    }

    /**
     * 输入完成回调的接口
     */
    public interface OnInputFinishListener {
        void onInputFinish(String text);
    }

    /**
     * Chosen for String arguments over TextView.setText(CharSequence): it only updates the drawn
     * text and its length and redraws, leaving the editable content unchanged and not calling the
     * finish listener.
     */
    public void setText(String text) {
        this.inputText = text;
        this.textLength = text.length();
        invalidate();
    }
}
