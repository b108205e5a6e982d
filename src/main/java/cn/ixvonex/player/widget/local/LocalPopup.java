/*
 * Presents a popup for browsing local videos grouped by folder and picking one to play. The
 * constructor inflates the layout and calls initViews, which groups videos through VideoUtil into
 * sorted LocalFolder entries and builds the folder list. A spinner re-sorts the folders and the
 * current folder's movies by time or by name. When a folder row gains focus, a MovieAdapter is
 * built for that folder. Clicking a movie passes its play path to CallbackDispatcher, shows its
 * name and dismisses the popup. showPopup must follow construction, since it creates the window
 * that the exit button and movie clicks dismiss.
 */
package cn.ixvonex.player.widget.local;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.ixvonex.player.PlayerActivity;
import cn.ixvonex.player.R;
import cn.ixvonex.player.callback.dispatch.CallbackDispatcher;
import cn.ixvonex.player.recycleview.layoutmanager.MovieClassificationLinearLayoutManager;
import cn.ixvonex.player.recycleview.layoutmanager.MovieLinearLayoutManager;
import cn.ixvonex.player.util.VideoUtil;
import cn.ixvonex.player.widget.local.adapter.FolderAdapter;
import cn.ixvonex.player.widget.local.adapter.MovieAdapter;
import cn.ixvonex.player.widget.local.model.LocalFolder;
import cn.ixvonex.player.widget.local.model.LocalMovie;
import cn.ixvonex.player.widget.local.listener.FolderSelectListener;
import cn.ixvonex.player.widget.local.listener.MovieSelectListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocalPopup extends Activity {
	

    /**
     * Stays null until showPopup creates it, and showPopup builds a new window on every call.
     */
    private PopupWindow popup;

    private View rootView;

	PlayerActivity activity;

	private static Comparator chinaCollator = Collator.getInstance(Locale.CHINA);
    
    /**
     * Row positions in the folder list, and selectedFolder, index into this list in its current
     * sorted order.
     */
    List<LocalFolder> folders = new ArrayList<>();
    
    /**
     * Maps each folder path to its videos, as returned by VideoUtil.groupVideosByFolder.
     */
    Map<String, List<LocalMovie>> movieMap = new HashMap<>();
    
    /**
     * Stays -1 until a folder row gains focus; the spinner handlers catch the failed lookup this
     * causes and fall back to an empty list.
     */
    int selectedFolder = -1;
    
    /**
     * Position of the last clicked movie within its folder's list, or -1 before any click.
     */
    int selectedMovie = -1;
    
    
    RecyclerView folderList;
    
    Context context;
    
    
    /**
     * Static so that MovieAdapter's focus listener can reach the focused folder row and show its
     * selector while focus is in the movie list.
     */
    public static View currentView;
    
    /**
     * Row of the last clicked movie; scheduleScroll scrolls back to it and focuses it.
     */
    View selectedView;
    
    Handler handler = new Handler();
    
    Runnable scrollTask;
    
    MovieAdapter movieAdapter;
    
    

    public LocalPopup(PlayerActivity activity, Context context){
        this.activity = activity;
        this.context=context;
        rootView = activity.getLayoutInflater().inflate(R.layout.fragment_local,null);
        firstLoad = true;
        initViews();


    }

	// Scrolls back to the last played movie and focuses it once the list has settled
	private void scheduleScroll() {
		try{
		// The Runnable is built once and reused; cancelling the pending run first means that calls
		// made within 500 ms of each other collapse into one scroll.
		if (scrollTask != null) {
			handler.removeCallbacks(scrollTask);
		} else {
			scrollTask = new Runnable() {
				@Override
				public void run() {
					try {
						int adapterPosition = movieList.getChildAdapterPosition(selectedView);
						if (adapterPosition > -1) {
							movieList.scrollToPosition(adapterPosition);
							selectedView.requestFocus();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
		handler.postDelayed(scrollTask, 500);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	private void initViews() {

		Button exitButton = (Button) rootView.findViewById(R.id.local_pannel_exit);
		
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		Spinner sortSpinner = (Spinner) rootView.findViewById(R.id.sort_spinner);
		// Spinner position 0 sorts by time and position 1 by name; onItemSelected branches on that
		// index.
		final String[] sort = { "时间排序", "字母排序" };
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(activity,
				R.layout.item_spinner, sort);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortSpinner.setAdapter(spinnerAdapter);
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Starts empty so the sorting below still runs when no folder is selected and the
				// lookup throws.
				List<LocalMovie> list = new ArrayList<>();
				try {
					list = folders.get(selectedFolder).getMovies();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (position == 0) {
					// For time order, folders use LocalFolder's own compareTo, while movies are
					// ordered by ascending getTime.
					Collections.sort(folders);
					try {
						Collections.sort(list, new Comparator<LocalMovie>() {
							public int compare(LocalMovie lhs, LocalMovie rhs) {
								return lhs.getTime().compareTo(rhs.getTime());  
							}
						});
						movieAdapter.setMovies(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Name order compares with a Chinese-locale Collator, so names follow that
					// locale's collation rather than raw char values.
					Collections.sort(folders, new Comparator<LocalFolder>() {
						public int compare(LocalFolder lhs, LocalFolder rhs) {
							Comparator<Object> comparator = Collator.getInstance(Locale.CHINA);
							return comparator.compare(lhs.getName(), rhs.getName());
						}
					});
					try {
						Collections.sort(list, new Comparator<LocalMovie>() {
							public int compare(LocalMovie lhs, LocalMovie rhs) {
								Comparator<Object> comparator = Collator.getInstance(Locale.CHINA);
								return comparator.compare(lhs.getName(), rhs.getName());
							}
						});
						movieAdapter.setMovies(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// setMovies does not notify the list, so the adapter is reattached to make the
				// movie list rebind with the re-sorted list.
				movieList.setAdapter(movieAdapter);
				
				// Rebuilds the folder adapter so that the new folder order shows on screen.
				setupLists();
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				List<LocalMovie> list = new ArrayList<>();
				try {
					list = folders.get(selectedFolder).getMovies();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With nothing selected, the handler falls back to time order, the same as
				// position 0.
				Collections.sort(folders);
				
				
				try {
					Collections.sort(list, new Comparator<LocalMovie>() {
						public int compare(LocalMovie lhs, LocalMovie rhs) {
							return lhs.getTime().compareTo(rhs.getTime());  
						}
					});
					movieAdapter.setMovies(list);
					movieList.setAdapter(movieAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				setupLists();
				
			}
		});

		// The constructor sets firstLoad to true just before calling initViews, so the video scan
		// runs on every construction; the flag is then cleared.
		if (firstLoad) {
			folders = new ArrayList<>();
			movieMap = VideoUtil.groupVideosByFolder(PlayerActivity.appContext);
			for (Map.Entry<String, List<LocalMovie>> entry : movieMap.entrySet()) {
				try {
					String path = entry.getKey();
					List<LocalMovie> list = entry.getValue();
					// Each map entry becomes one LocalFolder; an entry whose construction throws
					// is skipped without logging.
					LocalFolder folder = new LocalFolder(path, list);
					folders.add(folder);
				} catch (Exception e) {
				}
			}
			// Sorting before setupLists makes row positions match the sorted order that
			// selectedFolder relies on.
			Collections.sort(folders);
			setupLists();
			
			firstLoad = false;
		}
		
	}
	
	
	RecyclerView movieList;

	/**
	 * Installs a new folder adapter and new layout managers on each call; the movie list keeps its
	 * adapter until a folder row gains focus.
	 */
	private void setupLists() {
		FolderAdapter folderAdapter = new FolderAdapter(activity, folders);

		folderList = (RecyclerView) rootView.findViewById(R.id.local_movie_folder);
		
		movieList = (RecyclerView) rootView.findViewById(R.id.local_movie_list);

		final MovieClassificationLinearLayoutManager classificationManager = new MovieClassificationLinearLayoutManager(activity);
		
		classificationManager.setOrientation(LinearLayoutManager.VERTICAL);
		
		final MovieLinearLayoutManager movieManager = new MovieLinearLayoutManager(activity, 4);
		
		folderList.setLayoutManager(classificationManager);

		movieList.setLayoutManager(movieManager);

		folderAdapter.setListener(new FolderSelectListener() {

			@Override
			public void onItemFocusChange(FolderAdapter.FolderViewHolder vh, View view, boolean hasFocus,
					final int position) {
				
				// Hides the selector on the previously focused folder row; MovieAdapter's focus
				// listener shows it again while a movie holds focus.
				if (currentView != null) {
					TextView selector = (TextView) currentView
							.findViewById(R.id.tv_local_channel_selector);
					selector.setVisibility(View.GONE);
				}

				if (hasFocus) {
					
					classificationManager.smoothScrollToPosition(folderList, new RecyclerView.State(), position);
					
					selectedFolder = position;

					currentView = view;

					// Each time a row gains focus, movieAdapter is replaced with one over that
					// folder's movie list, so later sorts and clicks act on that folder.
					movieAdapter = new MovieAdapter(activity, folders.get(position)
							.getMovies());
					movieAdapter.setListener(new MovieSelectListener() {

						@Override
						public void onItemClick(MovieAdapter.MovieViewHolder vh, View view,
	                                  int position, List<LocalMovie> list) {
							try {
								setSelectedMovie(position);
								// The list is the adapter's current movies, so position indexes
								// the same order the user sees; selectedView is kept for the next
								// scroll back.
								CallbackDispatcher.notifyText(list.get(position).getPlayPath());
								setPlayingName("当前播放: " + list.get(position).getName());
								popup.dismiss();
								selectedView = view;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onItemFocusChange(MovieAdapter.MovieViewHolder vh, View view,
								boolean hasFocus, int position) {
							if (hasFocus) {
								movieManager.smoothScrollToPosition(movieList, new RecyclerView.State(), position);
							}
						}

					});
					movieList.setAdapter(movieAdapter);

					// Queues the delayed scroll back to selectedView now that the new movie
					// adapter is attached.
					scheduleScroll();

				} else {
					// When a row loses focus, its own selector is hidden as well.
					TextView selector = (TextView) view
							.findViewById(R.id.tv_local_channel_selector);
					selector.setVisibility(View.GONE);

				}
			}

		});

		folderList.setAdapter(folderAdapter);

	}

	public List<LocalFolder> getFolders() {
		return this.folders;
	}
	
	public void setSelectedMovie(int position) {
		this.selectedMovie = position;
	}
	
	public int getSelectedFolder() {
		return selectedFolder;
	}
	
	public int getSelectedMovie() {
		return selectedMovie;
	}
	
	/**
	 * A new centred PopupWindow is created on each call; making it focusable lets key navigation
	 * reach the lists inside it.
	 */
	public void  showPopup(int width,int height){
		popup = new PopupWindow(rootView, width,height);
		popup.setAnimationStyle(R.style.pop_channel_list_animation);
		// A background drawable is needed for outside touches to dismiss the popup.
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
        popup.update();
		popup.showAtLocation(PlayerActivity.rootView, Gravity.CENTER ,0,0);
		
		// Once the popup is showing, restores the view to the last clicked movie after the 500 ms
		// delay.
		scheduleScroll();
	}

	public void setPlayingName(String name) {
		TextView playingName = (TextView) rootView.findViewById(R.id.local_movie_cur_play_name);
		playingName.setText(name);
	}

    /**
     * Set to true by the constructor and cleared by initViews once the videos have been scanned.
     */
    public boolean firstLoad;
}
