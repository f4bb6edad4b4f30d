/*
 * Holds a snapshot of an image view's geometry: four rectangles, the base and current scale, the
 * pivot point and the scale type.
 */
package view.state;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * 基类 view 的状态信息
 */
public class ViewState {

    public RectF baseRect = new RectF();  		//用以映射图片的范围
    public RectF viewRect = new RectF();  		//view绘制的范围
    public RectF displayRect = new RectF();  		//图片映射后的范围
    public RectF supportRect = new RectF();		//当图片映射后的范围 小于 view显示范围时 在图片基础上补白的范围
    public float baseScale;
    public float scale;
    public PointF pivot = new PointF();  			// 缩放/拉伸 发生时指定的坐标（view坐标系中）
    public ImageView.ScaleType scaleType;

    /**
     * Scale comes before baseScale here, the reverse of the field order; both are floats, so
     * swapping them at a call site compiles unnoticed.
     */
    public ViewState(RectF baseRect, RectF viewRect, RectF displayRect, RectF supportRect, PointF pivot, float scale, float baseScale,
                     ImageView.ScaleType scaleType) {
        // Values are copied into the preallocated objects, so later edits to the arguments leave
        // this snapshot unchanged.
        this.baseRect.set(baseRect);
        this.viewRect.set(viewRect);
        this.displayRect.set(displayRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.baseScale = baseScale;
        this.supportRect.set(supportRect);
        this.pivot.set(pivot);
    }

}
