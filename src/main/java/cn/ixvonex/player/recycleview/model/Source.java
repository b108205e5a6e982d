package cn.ixvonex.player.recycleview.model;

/**
 * One play source of a movie: its name and the address it plays.
 */
public class Source {
	private String name;
	private String url;
	/**
	 * Both fields are set only here and have no setters.
	 */
	public Source(String name, String url){
		this.name = name;
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
}
