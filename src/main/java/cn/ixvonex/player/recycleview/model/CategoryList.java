/*
 * Builds a fixed list of browsing categories when it is constructed. populate appends entries in a
 * set order. Five top-level categories come first. TV sub-genres and then movie sub-genres follow,
 * and these reuse the first two categories' URLs with an added type parameter. The list order is
 * simply the order of the add calls.
 */
package cn.ixvonex.player.recycleview.model;

import android.content.Context;

import java.util.ArrayList;

public class CategoryList extends ArrayList<Category> {
	public CategoryList(Context context){
		populate();
	}
	/**
	 * Appends 20 entries on each call. Calling it again after construction adds duplicates instead
	 * of replacing the list.
	 */
	public void populate(){
		// One variable is reused, but a new Category is created before each group of setters, so
		// earlier entries are not overwritten.
		Category c;
		c = new Category();
		c.setName("电视剧");
		// Every entry gets index 1.
		c.setIndex(1);
		// Each URL ends with '&', so a caller can append more query parameters directly.
		c.setUrl("http://v.baidu.com/commonapi/tvplay2level/?filter=true&");
		add(c);

		c = new Category();
		c.setName("电影");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/movie2level/?filter=true&");
		add(c);

		c = new Category();
		c.setName("综艺");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/tvshow2level/?filter=true&");
		add(c);

		c = new Category();
		c.setName("动漫");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/comic2level/?filter=true&");
		add(c);

		c = new Category();
		c.setName("动画片");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/channel/commonapi/shaoer2level/?filter=true&");
		add(c);

		// From here the entries are TV sub-genres: the TV category URL plus a type parameter, with
		// the display name prefixed inside corner brackets.
		c = new Category();
		c.setName("『电视』古装");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/tvplay2level/?filter=true&type=古装&");
		add(c);

		c = new Category();
		c.setName("『电视』武侠");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/tvplay2level/?filter=true&type=武侠&");
		add(c);

		c = new Category();
		c.setName("『电视』言情");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/tvplay2level/?filter=true&type=言情&");
		add(c);

		c = new Category();
		c.setName("『电视』喜剧");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/tvplay2level/?filter=true&type=喜剧&");
		add(c);

		c = new Category();
		c.setName("『电视』网剧");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/tvplay2level/?filter=true&type=网剧&");
		add(c);

		c = new Category();
		c.setName("『电视』谍战");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/tvplay2level/?filter=true&type=谍战&");
		add(c);

		c = new Category();
		c.setName("『电视』军旅");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/tvplay2level/?filter=true&type=军旅&");
		add(c);

		// Movie sub-genres, built the same way from the movie category URL.
		c = new Category();
		c.setName("『电影』惊悚");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/movie2level/?filter=true&type=惊悚&");
		add(c);

		c = new Category();
		c.setName("『电影』犯罪");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/movie2level/?filter=true&type=犯罪&");
		add(c);

		c = new Category();
		c.setName("『电影』喜剧");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/movie2level/?filter=true&type=喜剧&");
		add(c);

		c = new Category();
		c.setName("『电影』科幻");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/movie2level/?filter=true&type=科幻&");
		add(c);

		c = new Category();
		c.setName("『电影』战争");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/movie2level/?filter=true&type=战争&");
		add(c);

		c = new Category();
		c.setName("『电影』武侠");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/movie2level/?filter=true&type=武侠&");
		add(c);

		c = new Category();
		c.setName("『电影』古装");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/movie2level/?filter=true&type=古装&");
		add(c);

		c = new Category();
		c.setName("『电影』奇幻");
		c.setIndex(1);
		c.setUrl("http://v.baidu.com/commonapi/movie2level/?filter=true&type=奇幻&");
		add(c);
	}
}
