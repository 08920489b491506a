/*
 * Declares a fixed table of expected package files: one main entry whose version string "3900"
 * matches BuildConfig.VERSION_CODE, with a fixed size.
 */
package com.DortaRo.ALTCITYOnline;

public class OBBData
{
	public static final String AppType = "";

	public static class XAPKFile
	{
		public final boolean mIsMain;
		public final String mFileVersion;
		public final long mFileSize;
	
		XAPKFile(boolean isMain, String fileVersion, long fileSize)
		{
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

 public static final XAPKFile[] xAPKS = 
 {
 new XAPKFile(true, "3900", 422656164L),
 };

}
