/*
 * Static helpers for a timestamped photo file name, distance display text, and calendar-year
 * differences.
 */
package com.eltalor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Util
{
	/**
	 * 获取图片文件名称（当前时间）
	 */
	public static String getPhotoFileName()
	{
		Date date = new Date(System.currentTimeMillis());
		// The quoted img is literal text; two calls within the same second produce the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'img'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	/** 
	 * 将距离（米）转换成显示用的文字
	 */
	public static String getStringDistance(int distance){
		String distanceStr;
		if(distance == 0){
			distanceStr = "约500米";
		}else if(distance >= 1000){
			// Integer division truncates, e.g. 2500 becomes 2.
			int distanceInt = distance / 1000;
			if(distanceInt > 200){
				distanceStr = "大于5公里";
			}else{
				distanceStr = "约" + distanceInt + "公里";
			}
		}else{
			distanceStr = "约" + distance + "米";
		}
		
		return distanceStr;
	}
	
	/**
	 * 两个时间（毫秒）之间的年份差
	 */
	public static int getWorkYear(long mill,long oldmill){
		
        Calendar cd=Calendar.getInstance();
        cd.setTimeInMillis(mill);
        int year=cd.get(Calendar.YEAR);
        
        cd.setTimeInMillis(oldmill);
        int oldyear=cd.get(Calendar.YEAR);
        
        // Only the year fields are compared, so Dec 31 to Jan 1 counts as 1.
        return year-oldyear;
       
	}
}
