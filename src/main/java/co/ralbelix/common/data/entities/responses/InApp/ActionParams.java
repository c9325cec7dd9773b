/*
 * Serializable holder for the text, color, URL and product-id parameters of an in-app action. Each
 * field starts as an empty string, so a value never assigned reads as "" rather than null. The
 * setters still accept null. Java serialization stores each field under its name, so renaming a
 * field changes the serialized form.
 */
package co.ralbelix.common.data.entities.responses.InApp;

import java.io.Serializable;

public class ActionParams implements Serializable {
	
	
	/**
	 * Banner texts and a background color string, kept as raw text. No color parsing happens in
	 * this class.
	 */
	private String location_banner 		= "";
	private String towards_banner 		= "";
	private String theme_bg_color 		= "";
	
	/**
	 * Two button labels. Empty means nothing was supplied.
	 */
	private String location_next_btn_text		= "";
	private String location_search_btn_text   	= "";
	
	/**
	 * Terms button label, explanatory text and link URL. Nothing checks that the URL is well
	 * formed.
	 */
	private String location_terms_btn_text  	= "";
	private String location_terms_exp_text  	= "";
	private String location_terms_url			= "";

	/**
	 * Color and text values, stored unvalidated like the fields above.
	 */
	private String tips_text_color				= "";
	private String enroute_text	= "";

	/**
	 * The product id is kept as a String, so no numeric parsing or range check happens here.
	 */
	private String id_product				= "";

	/**
	 * Getters and setters keep the snake_case field names one to one and pass values straight
	 * through.
	 */
	public String getLocation_banner() {
		return location_banner;
	}

	public void setLocation_banner(String location_banner) {
		this.location_banner = location_banner;
	}

	public String getTowards_banner() {
		return towards_banner;
	}

	public void setTowards_banner(String towards_banner) {
		this.towards_banner = towards_banner;
	}

	public String getTheme_bg_color() {
		return theme_bg_color;
	}

	public void setTheme_bg_color(String theme_bg_color) {
		this.theme_bg_color = theme_bg_color;
	}

	public String getLocation_next_btn_text() {
		return location_next_btn_text;
	}

	public void setLocation_next_btn_text(String location_next_btn_text) {
		this.location_next_btn_text = location_next_btn_text;
	}

	public String getLocation_search_btn_text() {
		return location_search_btn_text;
	}

	public void setLocation_search_btn_text(String location_search_btn_text) {
		this.location_search_btn_text = location_search_btn_text;
	}

	public String getLocation_terms_btn_text() {
		return location_terms_btn_text;
	}

	public void setLocation_terms_btn_text(String location_terms_btn_text) {
		this.location_terms_btn_text = location_terms_btn_text;
	}

	public String getLocation_terms_exp_text() {
		return location_terms_exp_text;
	}

	public void setLocation_terms_exp_text(String location_terms_exp_text) {
		this.location_terms_exp_text = location_terms_exp_text;
	}

	public String getLocation_terms_url() {
		return location_terms_url;
	}

	public void setLocation_terms_url(String location_terms_url) {
		this.location_terms_url = location_terms_url;
	}

	public String getTips_text_color() {
		return tips_text_color;
	}

	public void setTips_text_color(String tips_text_color) {
		this.tips_text_color = tips_text_color;
	}

	public String getEnroute_text() {
		return enroute_text;
	}

	public void setEnroute_text(String enroute_text) {
		this.enroute_text = enroute_text;
	}

	public String getId_product() {
		return id_product;
	}

	public void setId_product(String id_product) {
		this.id_product = id_product;
	}

}
