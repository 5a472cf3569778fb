// Stand-in for the TuSDK camera and photo editor (a device, not served by any registry): what a capture or an
// edit hands back, a picture file.
package org.lasque.tusdk.core;

import java.io.File;

public class TuSdkResult {
	/** The picture kept as a temporary file */
	public File imageFile;
	/** The picture kept in the album */
	public ImageSqlInfo imageSqlInfo;

	public static class ImageSqlInfo {
		public String path;

		public ImageSqlInfo(String path) {
			this.path = path;
		}
	}

	@Override
	public String toString() {
		return "TuSdkResult{imageFile=" + imageFile + ", album=" + (imageSqlInfo == null ? null : imageSqlInfo.path)
				+ "}";
	}
}
