/*
 * Adapter for a grid of chosen file paths, with an optional trailing "add" tile. A path ending in
 * .pdf, .PDF or .Pdf is shown as a tile holding the file name. Any other non-empty path is shown
 * as an image loaded by parsing the path as a URI. Add, preview and delete taps go to ItemListener
 * with the path or position. A new view is inflated on every call, and the convert view is
 * ignored.
 */
package app.flash.ecuupdate;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import java.io.File;
import java.util.List;

/**
 * 文件列表适配器
 */
public class FileAdapter extends BaseAdapter {
	private List<String> files; // 上传文件列表
	private Context context;
	private ItemListener listener;
	/**
	 * When true, getCount reserves one extra slot after the last file for the add tile.
	 */
	private boolean showAddButton = true;

	public FileAdapter(Context context, List<String> files) {
		this.context = context;
		this.files = files;
	}

	public void setListener(ItemListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// For example, two files with the add tile shown gives 3, a null list gives 1, and a null
		// list without the add tile gives 0.
		int count = 0;
		if (showAddButton) {
			if (files != null) {
				count = files.size() + 1;
			} else {
				count = 1;
			}
		} else {
			if (files != null) {
				count = files.size();
			} else {
				count = 0;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return files == null ? null : files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convert, ViewGroup parent) {
		// Every tile is a fixed square, dp_105 on each side.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp_105),
				context.getResources().getDimensionPixelSize(R.dimen.dp_105));

		// The add tile sits in the slot one past the last file, or is the only slot when the list
		// is null.
		if ((files == null || position == files.size()) && showAddButton) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_chery_register_file_upload_item_add, null);
			view.setLayoutParams(params);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAddClick();
					}
				}
			});
			return view;
		}
		Log.d("XYZ", "path=" + files.get(position));
		View view = null;
		final String path = files.get(position);
		if (!TextUtils.isEmpty(path)) {
			// The extension match is case-sensitive, so a spelling such as ".pDF" falls through to
			// the image branch.
			if (path.endsWith(".pdf") || path.endsWith(".PDF") || path.endsWith(".Pdf")) {
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_chery_register_file_upload_item_pdf, null);
				TextView tv_pdf = (TextView) view.findViewById(R.id.tv_file_image_preview);
				// Only the last path segment is shown; for example, "/a/b/report.pdf" becomes
				// "report.pdf".
				tv_pdf.setText(new File(files.get(position)).getName());
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_chery_register_file_upload_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.iv_file_image_preview);
				imageView.setImageURI(Uri.parse(files.get(position)));
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// position is captured as final, so the path is read from the list as
							// it stands at the moment of the tap.
							listener.onPreviewClick(files.get(position));
						}
					}
				});
			}
			view.setLayoutParams(params);
		}

		if (view != null) {
			// Both tile layouts must contain bt_delete. The adapter only reports the position, and
			// the listener must remove the entry and call setFiles.
			Button button = (Button) view.findViewById(R.id.bt_delete);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDelete(position);
					}
				}
			});
		}
		return view;
	}

	public interface ItemListener {
		void onPreviewClick(String file);

		void onDelete(int position);

		void onAddClick();
	}

	public void setFiles(List<String> files) {
		this.files = files;
		// setShowAddButton does not refresh the grid, so callers change it before calling this
		// method.
		notifyDataSetChanged();
	}

	public void setShowAddButton(boolean showAddButton) {
		this.showAddButton = showAddButton;
	}
}
