/*
 * Plain holder of the id and the name chosen at each of the four levels.
 */
package com.lanvano.tinew.activity;

/**
 * 设置学校页面当前选中的省、市、区和学校。
 */
class SchoolSelection {
	int provinceId;
	String provinceName;
	int cityId;
	String cityName;
	int zoneId;
	String zoneName;
	int schoolId;
	String schoolName;
}
