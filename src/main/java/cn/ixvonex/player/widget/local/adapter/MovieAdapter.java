/*
 * Binds LocalMovie entries to rows with a Glide-loaded thumbnail, the name and a formatted
 * duration. Focus and click events go to a MovieSelectListener together with the bound position.
 * LocalPopup builds one adapter per focused folder and sets the listener. On a click it receives
 * this adapter's movies list and looks up the play path there. Any focus change also shows the
 * selector on LocalPopup.currentView, so the folder row stays marked while its movies are being
 * browsed.
 */
package cn.ixvonex.player.widget.local.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvonex.player.R;
import cn.ixvonex.player.util.VideoUtil;
import cn.ixvonex.player.widget.local.LocalPopup;
import cn.ixvonex.player.widget.local.model.LocalMovie;
import cn.ixvonex.player.widget.local.listener.MovieSelectListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter {

	private Context context;
	
	/**
	 * Public and swapped by setMovies; a click passes this exact list to the listener.
	 */
	public List<LocalMovie> movies;
	
	private MovieSelectListener listener;
	
	/**
	 * One RequestOptions is shared across all binds; each bind sets the same placeholder and error
	 * drawable again before loading.
	 */
	RequestOptions options = new RequestOptions();

	public MovieAdapter(Context context, List<LocalMovie> movies) {
		this.movies = movies;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return movies == null ? 0 : movies.size();
	}

	// Every row gets its own view type
	@Override
	public int getItemViewType(int position) {
		// As with folders, a distinct view type per position keeps each holder tied to one movie,
		// so the positions captured by the listeners stay correct.
		return position;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		MovieViewHolder vh = (MovieViewHolder) viewHolder;
		bindMovie(vh, position);
	}

	public MovieViewHolder inflateHolder(ViewGroup viewGroup, int position) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_local_movie, viewGroup, false);
		MovieViewHolder vh = new MovieViewHolder(itemView);
		return vh;
	}

	public void bindMovie(final MovieViewHolder vh, final int position) {
		LocalMovie movie = movies.get(position);
		vh.itemView.setOnFocusChangeListener(new ItemFocusListener(position, vh));
		vh.itemView.setOnClickListener(new ItemClickListener(position, vh));
            try {
                // Glide loads a thumbnail from the file path and shows image_load_err while
                // loading or on failure; an exception while setting up the request is caught, so
                // the name and duration are still set.
                File file = new File(movie.getFilePath());
                options.placeholder(R.drawable.image_load_err);
                options.error(R.drawable.image_load_err);
                Glide.with(context).load(file).apply(options).into(vh.thumbnailView);
            } catch (Exception e) {
                e.printStackTrace();
            }
		vh.nameView.setText(movie.getName());
		// The raw duration goes through VideoUtil.formatDuration before it is shown after the
		// label.
		vh.durationView.setText("时长:" + VideoUtil.formatDuration(movie.getDuration()));
	}

	public void setListener(MovieSelectListener listener) {
		this.listener = listener;
	}

	
	/**
	 * Does not notify the RecyclerView; LocalPopup reattaches the adapter after calling this so
	 * the rows rebind.
	 */
	public void setMovies(List<LocalMovie> movies) {
		this.movies = movies;
	}


	public static class MovieViewHolder extends RecyclerView.ViewHolder {
		
		ImageView thumbnailView;
		TextView durationView;
		TextView nameView;
		
		public MovieViewHolder(View itemView) {
			super(itemView);
			thumbnailView = (ImageView) itemView.findViewById(R.id.local_movie_image);
			durationView = (TextView) itemView.findViewById(R.id.local_movie_duration);
			nameView = (TextView) itemView.findViewById(R.id.local_movie_name);
		}
		
	}
	
	private class ItemFocusListener implements View.OnFocusChangeListener {

		int position;

		MovieViewHolder holder;

		public ItemFocusListener(int position, MovieViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			
			// On both focus gain and focus loss, the folder row's selector is made visible, which
			// undoes the hide done by LocalPopup's folder focus handler.
			if (LocalPopup.currentView != null) {
				TextView selector = (TextView) LocalPopup.currentView
						.findViewById(R.id.tv_local_channel_selector);
				selector.setVisibility(View.VISIBLE);
			}
			
			if(hasFocus){
				holder.itemView.setSelected(true);
				holder.nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				holder.nameView.setTextColor(context.getResources().getColorStateList(R.color.white));
			}else{
				// On focus loss only the ellipsize mode changes; the white text colour set on
				// focus stays until the next rebind.
				holder.itemView.setSelected(false);
				holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
			}
			
			if (listener != null) {
				listener.onItemFocusChange(holder, view, hasFocus, position);
			}
		}

	}
	
	private class ItemClickListener implements View.OnClickListener {

		int position;

		MovieViewHolder holder;

		public ItemClickListener(int position, MovieViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// Passes the whole current list so the listener can resolve the clicked movie by
				// its position.
				listener.onItemClick(holder, v, position, movies);
			}
		}
		

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType equals the adapter position here, and inflateHolder does not use it.
		return inflateHolder(parent, viewType);
	}

}
