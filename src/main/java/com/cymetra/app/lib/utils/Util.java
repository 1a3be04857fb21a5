/*
 * Small static helpers that build a timestamped photo file name, a distance label and a count of
 * calendar years between two instants.
 */
package com.cymetra.app.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Util {

	public static String getPhotoFileName() {
    	Date date = new Date(System.currentTimeMillis());
    	SimpleDateFormat dateFormat = new SimpleDateFormat(
    			"'img'_yyyyMMdd_HHmmss");
    	return dateFormat.format(date) + ".jpg";
    }
    /**
     * 
     * @param distance 距离为米
     */
    public static String  getStringDistance(int distance) {
	    String  str="";
	  if (distance==0) {
	    	str="约500米";
	    	return str;
			}

	    // Kilometres are truncated, so 2500 metres gives 2; above 200 km a fixed label replaces
	    // the number.
	    if (distance>=1000) {
	    	int km=distance/1000;
	    	if (km>200) {
	    		str="大于5公里";
			}else {
				str="约"+km+"公里";
			}
		} else {
			str="约"+distance+"米";
		}
		return str;
    }
    /**
     * 拿来计算工龄
     * @param timeA
     * @param timeB
     */
    public static int getWorkYear(long timeA, long timeB) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeA);
		int year1 = calendar.get(Calendar.YEAR);
		calendar.setTimeInMillis(timeB);
		int year2= calendar.get(Calendar.YEAR);
		// Only the calendar years in the default time zone are compared, so a December timeB and
		// the following January timeA give 1; the result is negative when timeA is earlier.
		return (year1 - year2);
	}


}
