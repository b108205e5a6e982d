/*
 * Shows a plain list of strings as clickable rows and reports each click, with the row position,
 * to the optional StringItemListener. Each row is drawn by bindHolder, which sets the text and
 * attaches a fresh click listener.
 */
package cn.ixvonex.player.recycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixvonex.player.R;
import cn.ixvonex.player.recycleview.listener.StringItemListener;

import java.util.List;

public class StringAdapter extends RecyclerView.Adapter{
	List<String> items;
	private StringItemListener listener;
	public StringAdapter(List<String> items){
		this.items = items;
	}
	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
	/**
	 * One view type per position, so a holder is never reused at another position.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}
	public SearchViewHolder inflateHolder(ViewGroup parent, int position){
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_guide, parent, false);
		SearchViewHolder holder = new SearchViewHolder(itemView);
		return holder;
	}	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {	
		bindHolder((SearchViewHolder)holder, position); 
	}
	public void bindHolder(SearchViewHolder holder, int position) {
		// A new listener on each bind captures the position now bound to this holder.
		holder.itemView.setOnClickListener(new StringClickListener(position, holder));
		holder.nameText.setText(items.get(position));
	}
	public void setListener(StringItemListener listener){this.listener = listener;}
	private class StringClickListener implements View.OnClickListener{
		int position;
		SearchViewHolder holder;
		public StringClickListener(int position, SearchViewHolder holder){
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onClick(View v) {
			if(listener != null){
				listener.onItemClick(holder, v, position);
			}
		}
	}
	public static class SearchViewHolder extends RecyclerView.ViewHolder{
		TextView nameText;
		public SearchViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView)itemView.findViewById(R.id.tv_name);
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType equals the position because of getItemViewType. inflateHolder ignores it and
		// inflates the same layout every time.
		return inflateHolder(parent, viewType);
	}
}
