package ru.dalvetix.model;

/**
 * A card shown among the masters of the marketplace list, linking to a page.
 */
public class InlineInfo {
	public String title;
	public String description;
	public String photo_url;
	public String url;
}
