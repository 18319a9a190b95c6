/*
 * Read-only holder, filled by Gson, for a transition screen's title, subtitle, description and
 * image fields.
 */
package com.selbevan.guided.session.model;

public class HTTransition {
	private String title;
	private String subTitle;
	private String description;
	private String imageURL;
	private String imageName;
	public String getTitle() {
		return title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public String getDescription() {
		// Turns each newline into an HTML br tag; a null description is returned as null.
		if(description !=null){
		if(description.contains("\n")){
			return description.replaceAll("\n", "<br>");
		}
		}
		return description;
	}
	public String getImageURL() {
		return imageURL;
	}
	public String getImageName() {
		return imageName;
	}
}
