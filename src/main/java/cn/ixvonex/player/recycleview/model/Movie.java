/*
 * Describes one movie: name, engine, poster URL, description, API and id strings, an optional
 * source list and a favoured flag. toJson writes the six strings under the keys that FavorList
 * reads back. It leaves out the sources and the flag, so those do not survive a save and reload.
 */
package cn.ixvonex.player.recycleview.model;

import java.util.List;

import org.json.JSONObject;

public class Movie {
	private String name, engine, imageUrl, description, api, id;
	private List<Source> sources;
	private boolean favored;
	public Movie(String name, String engine, String imageUrl, String desc, List<Source> sources, String api, String id){
		this.name = name;
		this.engine = engine;
		this.imageUrl = imageUrl;
		this.sources = sources;
		this.description = desc;
		this.api = api;
		this.id = id;
	}
	/**
	 * Leaves engine, description, api, id and sources null, and is the only place the favored flag
	 * is set.
	 */
	public Movie(String name, String imageUrl, boolean isFavor){
		this.name = name;
		this.imageUrl = imageUrl;
		this.favored = isFavor;
	}
	/**
	 * Each field is quoted as a JSON string. Null fields are written as the text "null" inside
	 * quotes.
	 */
	public String toJson(){
		String json = "{\"name\":"+quote(name)+",\"engine\":"+quote(engine)+",\"img\":"+
				quote(imageUrl)+",\"des\":"+quote(description)+",\"api\":"+quote(api)+",\"id\":"+quote(id)+"}";
		return json;
	}
	/**
	 * String.valueOf turns a null into text before JSONObject.quote escapes it and adds the
	 * surrounding quotes.
	 */
	private static String quote(String value){
		return JSONObject.quote(String.valueOf(value));
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public boolean isFavored(){
		return favored;
	}
	public String getApi() {
		return api;
	}
	public String getDescription() {
		return description;
	}
	public List<Source> getSources() {
		return sources;
	}
	public String getId() {
		return id;
	}	
	public String getImageUrl() {
		return imageUrl;
	}
	public String getName() {
		return name;
	}
	public String getEngine() {
		return engine;
	}
}
