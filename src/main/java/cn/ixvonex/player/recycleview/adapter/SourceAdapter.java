/*
 * Lists a movie's play sources as text rows. bindHolder sets each name and attaches focus and
 * click listeners that capture the row position. On focus the row grows to 1.15 and its label to
 * 1.13, the row is selected and a long name scrolls as a marquee. Losing focus reverses all of
 * this. Both events go to the optional SourceItemListener, and clicks also receive the whole
 * source list.
 */
package cn.ixvonex.player.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixvonex.player.R;
import cn.ixvonex.player.recycleview.listener.SourceItemListener;
import cn.ixvonex.player.recycleview.model.Source;

import java.util.List;

public class SourceAdapter extends RecyclerView.Adapter {
	private List<Source> sources;
	private SourceItemListener listener;
	private Context context;

	public SourceAdapter(Context mContext, List<Source> sources){
		this.sources = sources;
		this.context = mContext;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows instead of throwing.
		return sources == null ? 0 : sources.size();
	}
	/**
	 * The position argument is unused, and getItemViewType is not overridden, so every row shares
	 * one layout and one view type.
	 */
	public SourceViewHolder inflateHolder(ViewGroup parent, int position){
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_source_movie, parent, false);
		SourceViewHolder holder = new SourceViewHolder(itemView);
		return holder;
	}	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {	
		bindHolder((SourceViewHolder)holder, position); 
	}

	public void bindHolder(SourceViewHolder holder, int position) {
		Source m = sources.get(position);	
		holder.nameText.setText(m.getName());
		// Listeners are rebuilt on each bind so each captures the position currently bound to this
		// recycled holder.
		SourceFocusListener focus = new SourceFocusListener(position, holder);
		SourceClickListener click = new SourceClickListener(position, holder);
		holder.itemView.setOnFocusChangeListener(focus);
		holder.itemView.setOnClickListener(click);
	}
	public void setListener(SourceItemListener listener){this.listener = listener;}
	private class SourceFocusListener implements View.OnFocusChangeListener{
		int position;
		SourceViewHolder holder;
		public SourceFocusListener(int position, SourceViewHolder holder){
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				holder.itemView.setSelected(true);
				// Selecting the row also selects the label, which lets the marquee run while the
				// row has focus.
				holder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.nameText.animate().scaleX(1.13f).scaleY(1.13f).start();
				holder.itemView.animate().scaleX(1.15f).scaleY(1.15f).start();
			}else{
				holder.itemView.setSelected(false);
				holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
				holder.nameText.animate().scaleX(1.0f).scaleY(1.0f).start();
				holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).start();
			}
			if(listener != null){
				listener.onItemFocusChange(holder, v, hasFocus, position);
			}
		}
	}
	private class SourceClickListener implements View.OnClickListener{
		int position;
		SourceViewHolder holder; 
		public SourceClickListener(int position, SourceViewHolder holder){
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onClick(View v) {
			if(listener != null){
				// Passes the adapter's own list reference, so the listener gets the same Source
				// objects the rows were built from.
				listener.onItemClick(holder, v, position, sources);
			}
		}
	}
	public static class SourceViewHolder extends RecyclerView.ViewHolder{
		TextView nameText;
		public SourceViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView)itemView.findViewById(R.id.source_name);
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		return inflateHolder(parent, position);		 
	}
}
