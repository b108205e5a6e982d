/*
 * Vertical LinearLayoutManager built with the context only, so it uses the superclass's default
 * orientation and order.
 */
package cn.ixvonex.player.recycleview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * One column of categories or folders.
 */
public class MovieClassificationLinearLayoutManager extends LinearLayoutManager {
	public MovieClassificationLinearLayoutManager(Context context){
		super(context);
	}
}
