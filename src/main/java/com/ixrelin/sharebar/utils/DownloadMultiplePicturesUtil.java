/*
 * Declares a static photo-download method whose body does nothing.
 */
package com.ixrelin.sharebar.utils;

/*
 * 批量下载照片
 * 
 * */
public class DownloadMultiplePicturesUtil {
	public static void downloadPhoto() {
    }
}
