/*
 * Lists search result movies as rows with a poster, a name and an engine label. bindHolder loads
 * the poster through Glide and attaches focus, click, long-click and key listeners, each capturing
 * the row position and holder. Focus toggles the row's selected state and switches the name
 * between marquee scrolling and end ellipsis. Every event is then passed to the optional
 * ResultItemListener. setMovies swaps the list reference without telling RecyclerView, so the
 * caller must request the redraw.
 */
package cn.ixvonex.player.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvonex.player.R;
import cn.ixvonex.player.recycleview.listener.ResultItemListener;
import cn.ixvonex.player.recycleview.model.Movie;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter {
	public List<Movie> movies;
	private Context context;
	private ResultItemListener listener;
	/**
	 * One options object is shared by every bind, and the placeholder and error drawables are set
	 * on it again each time.
	 */
	RequestOptions imageOptions = new RequestOptions();

	public ResultAdapter(Context mContext, List<Movie> movies){
		this.movies = movies;
		this.context = mContext;
	}

	@Override
	public int getItemCount() {
		return movies == null ? 0 : movies.size();		
	}
	/**
	 * Returning the position gives each row its own view type, so RecyclerView never reuses a
	 * holder made for one position at a different position.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}
	public ResultViewHolder inflateHolder(ViewGroup parent, int position){
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_movie, parent, false);
		ResultViewHolder holder = new ResultViewHolder(itemView);
		return holder;
	}	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {	
		bindHolder((ResultViewHolder)holder, position); 
	}

	public void bindHolder(ResultViewHolder holder, int position) {
		Movie m = movies.get(position);	
		// The same drawable is shown while the poster loads and when the load fails.
		imageOptions.placeholder(R.drawable.image_load_err);
		imageOptions.error(R.drawable.image_load_err);
		Glide.with(context).load(m.getImageUrl()).apply(imageOptions).into(holder.imageView);
		ResultFocusListener focus = new ResultFocusListener(position, holder);
		ResultClickListener click = new ResultClickListener(position, holder);
		ResultLongClickListener longClick = new ResultLongClickListener(position, holder);
		ResultKeyListener key = new ResultKeyListener(position, holder);
		holder.itemView.setOnFocusChangeListener(focus);
		holder.itemView.setOnClickListener(click);
		holder.itemView.setOnLongClickListener(longClick);
		holder.itemView.setOnKeyListener(key);
		holder.nameText.setText(m.getName());
		holder.engineText.setText(m.getEngine());
	}
	public void setListener(ResultItemListener listener){this.listener = listener;}
	private class ResultFocusListener implements View.OnFocusChangeListener{
		int position;
		ResultViewHolder holder;
		public ResultFocusListener(int position, ResultViewHolder holder){
			this.position = position;
			this.holder = holder;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				holder.itemView.setSelected(true);
				// Marquee text scrolls only while the text view is selected or focused. Selecting
				// the row also selects its children, so the name starts scrolling on focus and
				// falls back to an ellipsis at the end when focus leaves.
				holder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}else{
				holder.itemView.setSelected(false);
				holder.nameText.setEllipsize(TextUtils.TruncateAt.END);
			}
			if(listener != null){
				listener.onItemFocusChange(holder, v, hasFocus, position);
			}
		}
	}
	private class ResultClickListener implements View.OnClickListener{
		int position;
		ResultViewHolder holder; 
		public ResultClickListener(int position, ResultViewHolder holder){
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
	private class ResultLongClickListener implements View.OnLongClickListener{
		int position;
		ResultViewHolder holder; 
		public ResultLongClickListener(int position, ResultViewHolder holder){
			this.position = position;
			this.holder = holder;
		}
		@Override
		public boolean onLongClick(View v) {
			// Returns false when no listener is set or the listener throws, so the long press
			// counts as unhandled and default handling goes on.
			boolean handled = false;
			try{
				if(listener != null){
					handled = listener.onItemLongClick(holder, v, position);
				}
			}catch(Exception e){}
			return handled;
		}
	}
	private class ResultKeyListener implements View.OnKeyListener{
		int position;
		ResultViewHolder holder; 
		public ResultKeyListener(int position, ResultViewHolder holder){
			this.position = position; 
			this.holder = holder;
		}
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Returning false without a listener lets the key event continue to default handling,
			// such as moving focus between rows.
			boolean handled = false;
			if(listener != null)
				handled = listener.onItemKey(holder, v, position, event);
			return handled;
		}
	}
	public static class ResultViewHolder extends RecyclerView.ViewHolder{
		ImageView imageView;
		TextView nameText, engineText;
		public ResultViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView)itemView.findViewById(R.id.movie_image);
			nameText = (TextView)itemView.findViewById(R.id.movie_name);
			engineText = (TextView)itemView.findViewById(R.id.movie_engine);
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		// The value passed is really the view type, which getItemViewType makes equal to the
		// adapter position. inflateHolder does not read it.
		return inflateHolder(parent, position);		 
	} 
	/**
	 * Replaces only the reference. No change notification is sent, so the caller must notify the
	 * adapter before the rows redraw.
	 */
	public void setMovies(List<Movie> movies){
		this.movies = movies;
	}
}
