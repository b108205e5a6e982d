package cn.ixvonex.player.recycleview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid of movies, spans columns wide.
 */
public class MovieLinearLayoutManager extends GridLayoutManager {
	/**
	 * spans must be at least 1, or GridLayoutManager throws.
	 */
	public MovieLinearLayoutManager(Context context, int spans){
		super(context, spans);
	}
}
