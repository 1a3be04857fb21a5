/*
 * Holds the app's fixed choice tables as static final arrays. Each table pairs the labels shown in
 * lists and dialogs with the codes or drawable ids that sit at the same position. A screen picks a
 * label by its index and reads the code at that index from the sibling array. Any edit must
 * therefore keep each pair the same length and in the same order.
 */
package com.cymetra.mybarber.app.application;

import com.cymetra.mybarber.app.activity.R;

/**
 * Constant tables for lists, labels and images. Arrays read with the same position are kept
 * parallel.
 */
public class Data {

	/** Star images, indexed by stars 0 to 5. */
	public static final int[] barberStars = { R.drawable.star0, R.drawable.star1, R.drawable.star2,
			R.drawable.star3, R.drawable.star4, R.drawable.star5 };

	/** Distance labels, as DistanceType.distanceArray; the last one is the whole city (distance 0). */
	public static final String[] distanceArray = { "500米", "1公里", "3公里", "5公里", "全城" };

	/** Barber sort labels; the position is the sort type sent: 0 default, 1 nearest, 2 best rated, 3 most reviewed. */
	public static final String[] sortArray = { "默认排序", "距离最近", "评分最高", "评论最多" };

	/**
	 * Hair type filter. A chosen position i maps label HairArray[i] to code HairInt[i], so
	 * position 2 sends code 1 and position 0 sends -1.
	 */
	public static class HairType {
		/** Hair type labels; "全部" is all types. */
		public static final String[] HairArray = { "全部", "男发", "女长发", "中长发", "短发", "造型", "中性" };
		/** Hair type codes sent to the server, parallel to HairArray (-1 all). */
		public static final int[] HairInt = { -1, 0, 1, 2, 3, 4, 5 };
		/** Work tags 1, 2, 3 (cut, perm, dye) at positions 0, 1, 2. */
		public static final String[] HairCreateType = { "剪发", "烫发", "染发" };
	}

	/**
	 * The three arrays share positions, so position 4 is code 9 with both "other" labels. Codes
	 * are not contiguous, so find a code's position by searching hairType; using the code as an
	 * index fails for 9.
	 */
	public static class HairImageType {
		/** Photo angles (direction): front, left, right, back, other (9). */
		public static final int[] hairType = { 0, 1, 2, 3, 9 };
		/** Angle labels under the photo slots, parallel to hairType. */
		public static final String[] hairTypeName = { "正面", "左侧", "右侧", "背面", "其他" };
		/** Angle choices in the photo dialog, parallel to hairType. */
		public static final String[] hairTypeNameStr = { "正面照", "左侧照", "右侧照", "背面照", "其他" };
	}

	/**
	 * Position 2 sends 3000 and the last position sends 0. The labels duplicate
	 * Data.distanceArray, so both tables must change together.
	 */
	public static class DistanceType {
		/** Distance choices, parallel to distanceId. */
		public static final String[] distanceArray = { "500米", "1公里", "3公里", "5公里", "全城" };
		/** Distance sent to the server in metres; 0 is no limit. */
		public static final int[] distanceId = { 500, 1000, 3000, 5000, 0 };
	}

	/**
	 * Here each code equals its position, so index 3 ("100-200元") sends 3.
	 */
	public static class PriceType {
		/** Price choices, parallel to priceIntArray. */
		public static final String[] priceArray = { "全部价格", "50元以下", "50-100元", "100-200元", "200元以上" };
		/** Price type sent to the server; 0 is no limit. */
		public static final int[] priceIntArray = { 0, 1, 2, 3, 4 };
	}

	/**
	 * Only labels are held. The type code is the position minus one, so position 2 is type 1.
	 */
	public static class UserType {
		/** User type choices: all, customer, barber, shop manager (type -1, 0, 1, 2). */
		public static final String[] typeArray = { "全部", "顾客", "造型师", "店长" };
	}

	/**
	 * Read with stars minus one, so 4 stars reads position 3. A 0-star rating would give -1 and
	 * must be clamped to position 0.
	 */
	public static class Review {
		/** Rating labels for 1 to 5 stars (0 stars shows the first). */
		public static final String[] Review = { "很差", "较差", "一般", "好", "很好" };
	}
}
