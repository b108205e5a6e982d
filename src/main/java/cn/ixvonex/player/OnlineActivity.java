/*
 * Browses an online movie catalogue for the player. Focusing or clicking a category resets its
 * page index to 1 and fetches pages into movies. Clicking a result fetches that movie's sources,
 * and clicking a source hands its URL to CallbackDispatcher.notifyText and closes the activity.
 * MENU switches the middle list between the fetched movies and the saved favourites, and
 * shownMovies resolves positions against whichever is shown. Long-pressing a result toggles it in
 * favourites, matched by name and engine, and saves them. Typing in the search box lists matching
 * titles from both lists, and picking one loads its sources.
 */
package cn.ixvonex.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixvonex.player.callback.dispatch.CallbackDispatcher;
import cn.ixvonex.player.recycleview.adapter.ClassAdapter;
import cn.ixvonex.player.recycleview.adapter.ResultAdapter;
import cn.ixvonex.player.recycleview.adapter.SourceAdapter;
import cn.ixvonex.player.recycleview.adapter.StringAdapter;
import cn.ixvonex.player.recycleview.layoutmanager.MovieClassificationLinearLayoutManager;
import cn.ixvonex.player.recycleview.layoutmanager.MovieLinearLayoutManager;
import cn.ixvonex.player.recycleview.listener.ClassItemListener;
import cn.ixvonex.player.recycleview.listener.ResultItemListener;
import cn.ixvonex.player.recycleview.listener.SourceItemListener;
import cn.ixvonex.player.recycleview.listener.StringItemListener;
import cn.ixvonex.player.recycleview.model.Category;
import cn.ixvonex.player.recycleview.model.CategoryList;
import cn.ixvonex.player.recycleview.model.FavorList;
import cn.ixvonex.player.recycleview.model.Movie;
import cn.ixvonex.player.recycleview.model.Source;
import cn.ixvonex.player.util.NetworkHelper;
import cn.ixvonex.player.util.ResponseCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Online videos: categories on the left, a category's movies in the middle (a page more when the
 * last row takes focus), the chosen movie's sources on the right. MENU shows the favourites.
 */
public class OnlineActivity extends Activity implements ClassItemListener, ResultItemListener,
        SourceItemListener, StringItemListener {
    /**
     * Columns in the result grid; also how many trailing items count as the last row when deciding
     * to fetch another page.
     */
    private static final int SPANS = 4;

    private CategoryList categories;
    private FavorList favorites;
    private List<Movie> movies = new ArrayList<>();
    private List<Source> sources = new ArrayList<>();
    /**
     * Parallel lists: the title at an index is what the guide shows, and the movie at the same
     * index is what it opens.
     */
    private List<String> guideTitles = new ArrayList<>();
    private List<Movie> guideMovies = new ArrayList<>();
    private ResultAdapter resultAdapter;
    private SourceAdapter sourceAdapter;
    private StringAdapter guideAdapter;
    /**
     * The category being paged. loadPage's callback compares against it, so a reply for a category
     * already left is dropped.
     */
    private Category category;
    private boolean showingFavorites;
    /**
     * Set while a page request is outstanding, so repeated focus on the last row cannot ask for
     * pages twice.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        categories = new CategoryList(this);
        favorites = new FavorList(this);
        ClassAdapter classAdapter = new ClassAdapter(this, categories);
        classAdapter.setClassListener(this);
        RecyclerView classList = (RecyclerView) findViewById(R.id.class_list);
        classList.setLayoutManager(new MovieClassificationLinearLayoutManager(this));
        classList.setAdapter(classAdapter);
        resultAdapter = new ResultAdapter(this, movies);
        resultAdapter.setListener(this);
        RecyclerView resultList = (RecyclerView) findViewById(R.id.result_list);
        resultList.setLayoutManager(new MovieLinearLayoutManager(this, SPANS));
        resultList.setAdapter(resultAdapter);
        sourceAdapter = new SourceAdapter(this, sources);
        sourceAdapter.setListener(this);
        RecyclerView sourceList = (RecyclerView) findViewById(R.id.source_list);
        sourceList.setLayoutManager(new LinearLayoutManager(this));
        sourceList.setAdapter(sourceAdapter);
        guideAdapter = new StringAdapter(guideTitles);
        guideAdapter.setListener(this);
        RecyclerView guideList = (RecyclerView) findViewById(R.id.search_guide);
        guideList.setLayoutManager(new LinearLayoutManager(this));
        guideList.setAdapter(guideAdapter);
        ((EditText) findViewById(R.id.search_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showGuide(s.toString().trim());
            }
        });
    }

    /**
     * Result positions index into this list, so clicks and long-presses must go through it rather
     * than through movies directly.
     */
    private List<Movie> shownMovies() {
        return showingFavorites ? favorites : movies;
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * The shared movies list is emptied in place. The adapter is pointed back at it in case it was
     * showing favourites.
     */
    private void loadCategory(int position) {
        category = categories.get(position);
        category.setIndex(1);
        movies.clear();
        showingFavorites = false;
        resultAdapter.setMovies(movies);
        resultAdapter.notifyDataSetChanged();
        loadPage();
    }

    /**
     * Appends the category's page at its index: a JSON array in Movie.toJson's keys.
     */
    private void loadPage() {
        // The page number is appended straight after getUrl, so that URL must already end in a
        // query separator such as ? or &. The category is captured so the reply can be checked
        // against the current one.
        final Category asked = category;
        loading = true;
        NetworkHelper.requestUrl(asked.getUrl() + "pn=" + asked.getIndex(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                loading = false;
                // A stale reply still clears loading above, so paging in the newly chosen category
                // is not blocked.
                if (asked != category) {
                    return;
                }
                JSONArray page = JSON.parseArray(response);
                for (int i = 0; i < page.size(); i++) {
                    JSONObject m = page.getJSONObject(i);
                    movies.add(new Movie(m.getString("name"), m.getString("engine"), m.getString("img"),
                            m.getString("des"), null, m.getString("api"), m.getString("id")));
                }
                // The new page is appended after the items already loaded, then the whole set is
                // redrawn.
                resultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                loading = false;
                toast("加载失败");
            }
        });
    }

    /**
     * Fetches the movie's api, a JSON array of {name, url}, into the source list.
     */
    private void loadSources(Movie movie) {
        NetworkHelper.requestUrl(movie.getApi(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Each successful reply replaces the source list; on failure the old sources stay
                // shown.
                JSONArray list = JSON.parseArray(response);
                sources.clear();
                for (int i = 0; i < list.size(); i++) {
                    sources.add(new Source(list.getJSONObject(i).getString("name"), list.getJSONObject(i).getString("url")));
                }
                sourceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                toast("加载失败");
            }
        });
    }

    /**
     * Titles of the loaded results and the favourites that contain the text.
     */
    private void showGuide(String text) {
        guideTitles.clear();
        guideMovies.clear();
        List<Movie> all = new ArrayList<>(movies);
        all.addAll(favorites);
        for (Movie movie : all) {
            // An empty text leaves the guide empty. Matching is a case-sensitive substring test,
            // and a name already listed is skipped. Results come before favourites in all, so a
            // favourite sharing a loaded result's name opens the result's movie.
            if (!text.isEmpty() && movie.getName().contains(text) && !guideTitles.contains(movie.getName())) {
                guideTitles.add(movie.getName());
                guideMovies.add(movie);
            }
        }
        guideAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The category's loaded pages are kept while favourites show; paging is off then (see
            // the result focus handler).
            showingFavorites = !showingFavorites;
            resultAdapter.setMovies(shownMovies());
            resultAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemFocusChange(ClassAdapter.ClassViewHolder holder, View view, boolean hasFocus, int position) {
        // Focus alone loads a category unless it is already the current one, so moving back onto
        // it does not reset its pages.
        if (hasFocus && category != categories.get(position)) {
            loadCategory(position);
        }
    }

    @Override
    public void onItemClick(ClassAdapter.ClassViewHolder holder, View view, int position, List<Category> categories) {
        loadCategory(position);
    }

    /**
     * The last row taking focus loads the next page.
     */
    @Override
    public void onItemFocusChange(ResultAdapter.ResultViewHolder holder, View view, boolean hasFocus, int position) {
        // Example with SPANS 4 and 20 movies loaded: focus on any position from 16 to 19 asks for
        // the next page, and loading blocks repeats until that request answers.
        if (hasFocus && !showingFavorites && !loading && category != null && position >= movies.size() - SPANS) {
            category.setIndex(category.getIndex() + 1);
            loadPage();
        }
    }

    @Override
    public void onItemClick(ResultAdapter.ResultViewHolder holder, View view, int position) {
        loadSources(shownMovies().get(position));
    }

    @Override
    public boolean onItemLongClick(ResultAdapter.ResultViewHolder holder, View view, int position) {
        Movie movie = shownMovies().get(position);
        // Favourites are matched by name and engine, not by object identity, so the same movie
        // fetched again is recognised.
        if (favorites.hasEntry(movie.getName(), movie.getEngine())) {
            favorites.removeMatching(movie.getName(), movie.getEngine());
            toast("已取消收藏");
        } else {
            favorites.add(movie);
            toast("已收藏");
        }
        // Saved after every toggle. While favourites are shown, the refresh removes an
        // unfavourited item from the list at once.
        favorites.save(this);
        resultAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onItemKey(ResultAdapter.ResultViewHolder holder, View view, int position, KeyEvent event) {
        // Returning false leaves every key to default handling.
        return false;
    }

    @Override
    public void onItemFocusChange(SourceAdapter.SourceViewHolder holder, View view, boolean hasFocus, int position) {
    }

    @Override
    public void onItemClick(SourceAdapter.SourceViewHolder holder, View view, int position, List<Source> sources) {
        // Hands the URL to whatever text handler the dispatcher holds, then closes. PlayerActivity
        // registers one that plays the URL as a non-channel video.
        CallbackDispatcher.notifyText(sources.get(position).getUrl());
        finish();
    }

    @Override
    public void onItemClick(StringAdapter.SearchViewHolder holder, View view, int position) {
        // Guide positions index guideMovies, which stays aligned with the titles shown.
        loadSources(guideMovies.get(position));
    }
}
