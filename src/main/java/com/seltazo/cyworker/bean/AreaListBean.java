package com.seltazo.cyworker.bean;

/**
 * Response envelope of City/AreaList: the areas of a city in list, shaped as CityListBean's
 * (code, message, data, list of ListEntity with Id and Name).
 */
public class AreaListBean extends CityListBean {
}
