/*
 * Shows a list of categories as single text rows and tracks which one is selected. bindHolder
 * draws each row from its Category and attaches focus and click listeners that capture that row's
 * position and holder. When a row gains focus it grows slightly and selectPosition moves the
 * selection, updating both the Category flags and selectedPosition so the highlight is restored on
 * rebind. Both events are then passed to the optional ClassItemListener set through
 * setClassListener.
 */
package cn.ixvonex.player.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixvonex.player.R;
import cn.ixvonex.player.recycleview.listener.ClassItemListener;
import cn.ixvonex.player.recycleview.model.Category;

import java.util.List;

public class ClassAdapter extends RecyclerView.Adapter {
	private List<Category> categories;
	private ClassItemListener classListener;
	private Context context;
	/**
	 * Index of the Category whose selected flag is set, or -1 before any row has gained focus.
	 */
	int selectedPosition = -1;
	public ClassAdapter(Context mContext, List<Category> categories){
		this.categories = categories;
		this.context = mContext;
	}
	/**
	 * Clears the old flag before setting the new one, so at most one Category is marked through
	 * this path. On the first call selectedPosition is -1, so the get throws; the catch prints it
	 * and the new flag is still set.
	 */
	private void selectPosition(int mPosition){
		try{
			categories.get(selectedPosition).setSelected(false);
		}catch(Exception e){
			e.printStackTrace();
		}
		categories.get(mPosition).setSelected(true);
		selectedPosition = mPosition;
	}
	@Override
	public int getItemCount() {
		// A null list is shown as empty instead of failing.
		return categories == null ? 0 : categories.size();

	}	
	/**
	 * The position argument is not read, so every row inflates the same layout.
	 */
	public ClassViewHolder inflateHolder(ViewGroup parent, int position){
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_movie, parent, false);
		ClassViewHolder holder = new ClassViewHolder(itemView);
		return holder;
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {	
		bindHolder((ClassViewHolder)holder, position); 
	}
	public void bindHolder(ClassViewHolder holder, int position) {
		// Restores the highlight from the model, because a recycled view may still show the state
		// of another row.
		if(categories.get(position).isSelected())
			holder.itemView.setSelected(true);
		else holder.itemView.setSelected(false);
		Category c = categories.get(position);	   
		holder.nameText.setText(c.getName());
		// New listeners are made on each bind so that each captures the position being bound now.
		ClassFocusListener focus = new ClassFocusListener(position, holder);
		ClassClickListener click = new ClassClickListener(position, holder);
		holder.itemView.setOnFocusChangeListener(focus);
		holder.itemView.setOnClickListener(click);
	}
	public void setClassListener(ClassItemListener mListener){this.classListener = mListener;}
	private class ClassFocusListener implements View.OnFocusChangeListener{
		int position;
		ClassViewHolder holder;
		public ClassFocusListener(int position, ClassViewHolder holder){
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				holder.itemView.setSelected(true);
				// Scales to 1.03 on focus and back to 1.0 on loss. The loss branch does not clear
				// the model flag, so the last focused category stays marked for later binds.
				holder.nameText.animate().scaleX(1.03f).scaleY(1.03f).start();
				holder.itemView.animate().scaleX(1.03f).scaleY(1.03f).start();
				selectPosition(position);
			}else{
				holder.itemView.setSelected(false);
				holder.nameText.animate().scaleX(1.0f).scaleY(1.0f).start();
				holder.itemView.animate().scaleX(1.0f).scaleY(1.0f).start();
			}
			if(classListener != null){
				classListener.onItemFocusChange(holder, v, hasFocus, position);
			}
		}
	}
	private class ClassClickListener implements View.OnClickListener{
		int position;
		ClassViewHolder holder; 
		public ClassClickListener(int position, ClassViewHolder holder){
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onClick(View v) {
			if(classListener != null){
				classListener.onItemClick(holder, v, position, categories);
			}
		}
	}
	public static class ClassViewHolder extends RecyclerView.ViewHolder{
		TextView nameText;
		public ClassViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView)itemView.findViewById(R.id.movie_class_name);
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is always the default here because getItemViewType is not overridden.
		return inflateHolder(parent, viewType);
	}
}
