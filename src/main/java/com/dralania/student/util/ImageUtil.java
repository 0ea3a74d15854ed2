/*
 * Builds resized image URLs by appending an "@"-prefixed parameter string with the given width and
 * height to the source URL. The two general methods take the suffix's extension from the source
 * URL's ending, while the article variant always ends in ".jpg". Each method returns null for a
 * null URL.
 */
package com.dralania.student.util;

public class ImageUtil {
	
	/**
	 *根据图片URL与对应的宽度、高度对图片url进行处理
	 * @param imageUrl
	 * @param wight
	 * @param height
	 * @return
	 */
	public static String handleImageUrl(String imageUrl,int wight, int height){
		String url = null;
		if (imageUrl != null) {
			StringBuffer tmpSb = new StringBuffer(imageUrl);
			if (imageUrl.endsWith("jpg")) {
				url = tmpSb.append(
						"@1e_" + wight + "w_" + height + "h_1c_0i_1o_60Q_"
								+ "1x.jpg").toString();
			} else if (imageUrl.endsWith("jpeg")) {
				url = tmpSb.append(
						"@1e_" + wight + "w_" + height + "h_1c_0i_1o_60Q_"
								+ "1x.jpeg").toString();
			} else {
				url = tmpSb.append(
						"@1e_" + wight + "w_" + height + "h_1c_0i_1o_60Q_"
								+ "1x.png").toString();
			}
		}
		return url;
	}
	
	/**
	 * 根据图片的URL与对应的宽度、高度对教师照片的URL进行处理
	 * @param imageUrl
	 * @param width
	 * @param height
	 * @return
	 */
	public static String handleTeacherPhotoImageUrl(String imageUrl,int width, int height) {
		// Same extension rule as handleImageUrl; the appended string differs only in 90Q in place
		// of 60Q.
		String url = null;
		if (imageUrl != null) {
			StringBuffer tmpSb = new StringBuffer(imageUrl);
			if (imageUrl.endsWith("jpg")) {
				url = tmpSb.append("@1e_" + width + "w_" + height
						+ "h_1c_0i_1o_90Q_" + "1x.jpg").toString();
			} else if (imageUrl.endsWith("jpeg")) {
				url = tmpSb.append("@1e_" + width + "w_" + height
						+ "h_1c_0i_1o_90Q_" + "1x.jpeg").toString();
			} else {
				url = tmpSb.append("@1e_" + width + "w_" + height
						+ "h_1c_0i_1o_90Q_" + "1x.png").toString();
			}
		}
		return url;
	}
	
	/**
	 * 根据图片的URL与对应的宽度、高度对文章图片的URL进行处理
	 * @param imageUrl
	 * @param width
	 * @param height
	 * @return
	 */
	public static String handleArticleImageUrl(String imageUrl,int width, int height) {
		String url = null;
		if (imageUrl != null) {
			StringBuffer tmpSb = new StringBuffer(imageUrl);
			// Appends one fixed parameter tail without checking the source extension.
			url = tmpSb.append("@1e_" + width + "w_" + height
						+ "h_2x_70Q_0i_1e_1c_1wh_1pr.jpg").toString();
		}
		return url;
	}
	
}
