/*
 * Holds one browsing category: a display name, a request URL, an index and a selected flag.
 * ClassAdapter reads the flag on each bind and changes it on focus, which keeps the highlighted
 * row across recycling.
 */
package cn.ixvonex.player.recycleview.model;

public class Category {
	private String name;
	private String url;
	private int index;
	private boolean selected;
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isSelected() {
		return selected;
	}
	public String getName() {
		return name;
	}
	public String getUrl() {
		return url;
	}
}
