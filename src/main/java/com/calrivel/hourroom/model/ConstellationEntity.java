/*
 * Plain holder for one horoscope reading: the sign, numeric indexes for overall, love, health,
 * wealth and job, several text sections, lucky items, and start and end dates kept as strings.
 */
package com.calrivel.hourroom.model;

/**
 * 星座运势实体类
 * 
 */

public class ConstellationEntity {
	// 星座英文名称
	public String constellation;
	// 星座代号
	public int constellationCode;
	// 类型代码
	public String typeCode;
	// 评级
	public double compositeIndex;
	public double loveIndex;
	public double healthIndex;
	public double wealthIndex;
	public double jobIndex;
	// 概况
	public String outline;
	// 综合运势
	public String fortune;
	public String love;
	public String job;
	public String work;
	public String health;
	// 幸运数字
	public String luckyNumbers;
	// 幸运颜色
	public String luckyColor;
	// 速配星座
	public String matchConstellation;
	// 指南
	public String guide;
	// 开始日期
	public String startDate;
	// 结束日期
	public String endDate;
}
