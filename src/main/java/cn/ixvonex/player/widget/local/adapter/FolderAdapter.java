/*
 * Binds LocalFolder entries to rows that show an index and a name. FolderFocusListener restyles a
 * row when it gains or loses focus, then forwards the change to a FolderSelectListener. LocalPopup
 * supplies that listener and loads a folder's movies when its row gains focus. No click handler is
 * set, so folders are chosen by focus alone.
 */
package cn.ixvonex.player.widget.local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixvonex.player.R;
import cn.ixvonex.player.widget.local.model.LocalFolder;
import cn.ixvonex.player.widget.local.listener.FolderSelectListener;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter {

	public List<LocalFolder> folders;
	private FolderSelectListener listener;
	private Context context;
	
	public FolderAdapter(Context context, List<LocalFolder> folders) {
		this.folders = folders;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// A null folder list counts as empty.
		return folders == null ? 0 : folders.size();
	}

	// Every row gets its own view type
	@Override
	public int getItemViewType(int position) {
		// Holders are reused only for the same view type, so a holder is never rebound to another
		// position, and onCreateViewHolder receives the position as its viewType.
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		FolderViewHolder vh = (FolderViewHolder) viewHolder;
		bindFolder(vh, position);
	}

	public FolderViewHolder inflateHolder(ViewGroup viewGroup, int position) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_local_folder_name, viewGroup, false);
		FolderViewHolder vh = new FolderViewHolder(itemView);
		return vh;
	}

	public void bindFolder(final FolderViewHolder vh, final int position) {
		LocalFolder folder = folders.get(position);
		// Each bind installs a new listener that captures this position and holder; because every
		// position has its own view type, the captured position stays correct.
		vh.itemView.setOnFocusChangeListener(new FolderFocusListener(position, vh));
		// Shows the zero-based position, so the first folder reads 0.
		vh.numberView.setText(position + "");
		vh.nameView.setText(folder.getName());
		// Every bind resets the selector to invisible; focus handlers in LocalPopup and
		// MovieAdapter change it later.
		vh.selectorView.setVisibility(View.INVISIBLE);
	}

	public void setListener(FolderSelectListener listener) {
		this.listener = listener;
	}

	public static class FolderViewHolder extends RecyclerView.ViewHolder {
		
		TextView numberView;
		TextView nameView;
		TextView selectorView;
		
		public FolderViewHolder(View itemView) {
			super(itemView);
			numberView =  (TextView) itemView.findViewById(R.id.ez_local_txt_num);
			nameView = (TextView) itemView.findViewById(R.id.tv_local_channel_name);
			selectorView = (TextView) itemView.findViewById(R.id.tv_local_channel_selector);
		}
		
	}
	
	/**
	 * On focus it applies the white border, white text and a scrolling name; on loss it restores
	 * the epg colours, then notifies the listener with the captured position.
	 */
	private class FolderFocusListener implements View.OnFocusChangeListener {

		int position;

		FolderViewHolder holder;

		public FolderFocusListener(int position, FolderViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			
			if(hasFocus){
				holder.itemView.setSelected(true);
				holder.numberView.setBackgroundResource(R.drawable.border_white);
				holder.numberView.setTextColor(context.getResources().getColorStateList(R.color.lightwhite));
				// Marquee text scrolls only on a selected view, which the setSelected call above
				// provides.
				holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.nameView.setTextColor(context.getResources().getColorStateList(R.color.white));
			}else{
				holder.itemView.setSelected(false);
				holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
				holder.nameView.setTextColor(context.getResources().getColorStateList(R.color.epg));
				holder.numberView.setTextColor(context.getResources().getColorStateList(R.color.epg));
				holder.numberView.setBackgroundResource(R.drawable.border_epg);
			}
			
			if (listener != null) {
				listener.onItemFocusChange(holder, view, hasFocus, position);
			}
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType equals the adapter position here, and inflateHolder does not use it.
		return inflateHolder(parent, viewType);
	}

}
