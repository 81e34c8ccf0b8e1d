/*
 * Row data for the course list; blankData 1 marks the trailing filler row.
 */
package travel.itours.katsuyama;

public class NaviItemBean {

	/**
	 * コース名
	 */
	public String       cource_name = "";
	public String       id = "";
	public String       description = "";
	public double per = 0;
	public int blankData = 0;
}
