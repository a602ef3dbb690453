/*
 * Article model holding a description, two tag strings, a start day and a volume number, and
 * turning the volume into a week label.
 */
package cn.bramevan.bramevan.bean;

/**
 * 文章model
 */
public class Article extends Bean{
	
	private String desc;
	
	private String um_age_tag;
	
	private String um_category_tag;
	
	private int start_day;
	
	private int volume;
	
	public Article(){}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getStart_day() {
		return start_day;
	}

	public void setStart_day(int start_day) {
		this.start_day = start_day;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}
	
	public String getVolumeDesc(){
		// Two volumes make one week: volume 1 or 2 gives week 1, and 3 or 4 gives week 2; volume 0
		// also gives week 1, because -1/2 truncates to 0.
		int week = (volume-1)/2 + 1;
		return "第"+week+"周";
	}

	public String getUm_age_tag() {
		return um_age_tag;
	}

	public void setUm_age_tag(String um_age_tag) {
		this.um_age_tag = um_age_tag;
	}

	public String getUm_category_tag() {
		return um_category_tag;
	}

	public void setUm_category_tag(String um_category_tag) {
		this.um_category_tag = um_category_tag;
	}

}
