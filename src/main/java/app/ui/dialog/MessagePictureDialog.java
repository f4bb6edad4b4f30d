/*
 * Builds a message dialog that shows a text line and a picture from one inflated layout, which
 * BaseDialog displays through createCustomView. The plain constructor only inflates the layout and
 * looks up the text, image and container views. The resource-ID constructor builds on it and then
 * sets the title, message, picture and back-key behaviour. Extra lines can be appended beneath the
 * message at any time with addMessageView.
 */
package app.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

/**
 * 带图的提示框
 */
public class MessagePictureDialog extends BaseDialog {

	/**
	 * 根view
	 */
	public View rootView = null;

	/**
	 * 默认的提示文本
	 */
	public TextView messageText;
	public ImageView pictureView;
	public LinearLayout messageContainer;
	


	/**
	 * 带图提示框
	 * @param context
	 */
	public MessagePictureDialog(Context context) {
		super(context);
		// The layout is inflated without a parent, so explicit WRAP_CONTENT layout params are set
		// on the root next.
		rootView =  LayoutInflater.from(context).inflate(R.layout.layout_dialog_message_picture, null);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageText = rootView.findViewById(R.id.tv_message);
		pictureView = rootView.findViewById(R.id.iv_picture);
		messageContainer = rootView.findViewById(R.id.ll_message_container);
	}
	/**
	 * 
	 * @param context
	 * @param textId 标题字符串ID
	 * @param strId 提示内容字符串ID
	 * @param resId 图像资源ID
	 * @param isBackEnable 是否允许对话框被返回键取消
	 */
	public MessagePictureDialog(Context context,int textId,int strId,int resId,boolean isBackEnable){
		this(context);
		setTitle(textId);
		setCancelable(isBackEnable);
		messageText.setText(strId);
		pictureView.setImageResource(resId);

	}
	@Override
	public View createCustomView() {
		return rootView;
	}
	
	

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 有需要补充文字时调用此接口，文字将会追加在提示消息的下面。
	 * @param text
	 * @param textColor
	 * @param textSize
	 * @param params
	 */
	public void addMessageView(String text, int textColor, int textSize, LinearLayout.LayoutParams params) {
		TextView textView = new TextView(hostContext);
		textView.setText(text);
		// textSize is read as sp, so a value of 14 scales with the user's font setting like any
		// other 14sp text.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textView.setTextColor(textColor);
		// When the layout has no ll_message_container view, the new TextView is created but never
		// shown.
		if (messageContainer != null) {
			messageContainer.addView(textView,params);
		}
	}

	public TextView getMessageText() {
		return messageText;
	}
}
