/*
 * Carries a hotel search's criteria: name, filters, location, coordinates and distance, sort order
 * and paging.
 */
package com.calrivel.hourroom.model;

import java.util.Map;

public class SearchHotelModel {
	/** 搜索酒店名称 */
	public String HotelName;
	/** 筛选信息Map */
	public Map<String, String> filterMap;
	/** 地区编号 */
	public String LocationID ;
	/**城市id*/
	public String City;
	/** 商圈编号 */
	public String ZoneID;
	/**
	 * The coordinates and the distance are kept as strings.
	 */
	public String lat;
	public String lon;
	public String distance;
	/** 排序字段 */	
	public int Order;
	/** 当前页 */
	public int PageIndex ;
	/** 每页行数 */
	public int PageSize ;	
}
