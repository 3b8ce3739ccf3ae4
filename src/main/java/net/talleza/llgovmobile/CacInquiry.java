/*
 * Holds one inquiry for upload: a picture given either as a file path or as a bitmap, latitude and
 * longitude in degrees, email, comment and a category. CacServices.uploadCacInquiry reads it, and
 * mHasPath decides which picture source it uses.
 */
package net.talleza.llgovmobile;

import android.graphics.Bitmap;

public class CacInquiry {

	private String mPicturePath;
	private Bitmap mPictureBmp;
	private double mLat;
	private double mLong;
	private String mEmail;
	private String mComment;
	private int mCategory;
	/**
	 * When true the upload decodes mPicturePath and ignores mPictureBmp. When false, mPictureBmp
	 * is sent if it is non-null.
	 */
	private boolean mHasPath;
	
	public String getPicturePath() { return mPicturePath; }
	public Bitmap getPictureBmp() { return mPictureBmp; }
	public double getLat() { return mLat; }
	public double getLong() { return mLong; }
	public String getEmail() { return mEmail; }
	public String getComment() { return mComment; }
	public int getCategory() { return mCategory; }
	public boolean getHasPath() { return mHasPath;}
	
	public void setPicturePath(String pPicPath) { mPicturePath = pPicPath; }
	public void setPictureBmp(Bitmap pBmp) { mPictureBmp = pBmp; }
	public void setLat(double pLat) { mLat = pLat; }
	public void setLong(double pLong) { mLong = pLong; }
	public void setEmail(String pEmail) { mEmail = pEmail; }
	public void setComment(String pComment) { mComment = pComment; }
	public void setCategory(int pCategory) { mCategory = pCategory; }	
	public void setHasPath(boolean pHasPath) { mHasPath = pHasPath; }
}
