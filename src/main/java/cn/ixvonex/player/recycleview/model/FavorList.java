/*
 * Keeps favourite movies in memory and in a private file as a JSON array. The constructor loads
 * the file, callers add or remove entries, and save writes the whole list back. Changes are lost
 * unless save is called.
 */
package cn.ixvonex.player.recycleview.model;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.ixvonex.player.util.FileUtil;

public class FavorList extends ArrayList<Movie> {
	private static String FAVOR_FILE_NAME = "favor_movie.db";
	public FavorList(Context context){
		// If the file is missing or holds bad JSON, the exception is printed and the list stays
		// empty, or keeps the entries parsed before the failure.
		try{
			String data = FileUtil.readFile(context, FAVOR_FILE_NAME);
			JSONArray movies = new JSONArray(data);
			if(movies != null){
				for(int i = 0; i < movies.length(); i++){
					JSONObject movie = movies.getJSONObject(i);
					String name = movie.optString("name");
					String engine = movie.optString("engine");
					String imageUrl = movie.optString("img");
					String desc = movie.optString("des");
					String api = movie.optString("api");
					String id = movie.optString("id");
					// Sources are not stored in the file, so loaded movies have null sources.
					add(new Movie(name, engine, imageUrl, desc, null, api, id));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private String toJson(){
		String json = "[";
		for(int i = 0; i < size(); i++){
			// Commas go only between items, so an empty list gives "[]" and one item gives
			// "[{...}]".
			if(i == 0) json += get(i).toJson();
			else json += "," + get(i).toJson(); 
		}
		json += "]";
		return json; 
	}
	public void removeAt(int position){
		remove(position);
	}
	public void save(Context context){
		FileUtil.writeFile(context, FAVOR_FILE_NAME, toJson());
	}
	public boolean hasEntry(String name, String engine){
		boolean existed = false;
		for(int i = 0; i < size(); i++){
			if(get(i).getName().equals(name) && get(i).getEngine().equals(engine)){
				existed = true;break;
			}
		}
		return existed;
	}
	/**
	 * Removes only the first entry that matches both name and engine. The break also stops the
	 * loop before the shifted indices could skip an element.
	 */
	public void removeMatching(String name, String engine){
		for(int i = 0; i < size(); i++){
			if(get(i).getName().equals(name) && get(i).getEngine().equals(engine)){
				remove(i);break;
			}
		}
	}
}
