/*
 * Manages resource images stored in the resource folder under the resource id plus "_" and the
 * app's PID. checkResVersion compares a resource's version with the one recorded in the database
 * and queues a download when they differ. copyCache2Res later moves the downloaded cache file into
 * place, keeps one "_old" copy and records the new version. getDrawableByName loads a stored image
 * as a Drawable, first seeding a missing file from the bundled assets, and readAssetString reads a
 * whole asset as a string.
 */
package com.solralix.x585.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.solralix.x585.SolraLixDragonApp;
import com.solralix.x585.entity.AsyncRes;
import com.solralix.x585.http.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResHandler {

	/**
	 * Asset names used as the fixed splash source for the matching PID values in
	 * getDrawableByName.
	 */
	public static final String SOHU_SPLASH = "151";
	public static final String PUTIAN_SPLASH = "32";
	
			
	public static final String RGROUP = "rg";
	public static final String RNAME = "rn";
	public static final String RVERSION = "rv";
	public static final String RURL = "ru";
	 
	public static final String RNAME_SPLASH = "10";

	public static final String RNAME_SPLASH_HORIZONTAL = "11";
	
	public static final String POSTFIX = ".ish";

	public static final int DEFAULT_VER = -1;
	
	public static final String LOGTAG = "resh";
	
	/**
	 * Buffer size for every stream copy in this class.
	 */
	static final int BLOCK_SIZE = 8192;
	
	
	public static void checkResVersion(AsyncRes icon){
		String name = icon.getImageId();
		dLog.d(LOGTAG, "resname:"+name);
		if (name != null) {
			int oldver = SolraLixDragonApp.getDbOperator().getResVersion(name);
			dLog.d(LOGTAG, "check "+name +" oldver:" + oldver + " now:"+ icon.getVersion());
			// Any difference, higher or lower, queues a download of this resource.
			if(oldver != icon.getVersion()){
				SolraLixDragonApp.getDbOperator().addDownload(name, icon);
			}
		}
	}

	public static Drawable getDrawableByName(final String rname) {

		// e.g. rname "10" with PID "32" maps to the file 10_32 in the resource folder.
		final String fullpath = Utils.getResPath() + File.separator + rname
				+ "_" + Constants.PID;
		File file = new File(fullpath);
		// A missing file is seeded from assets: some PIDs use a fixed splash asset, and all others
		// use the asset named rname.
		if (!file.exists()) {
			if (Constants.PID.equalsIgnoreCase(PUTIAN_SPLASH)) {
				copyAsset2Storage(file, PUTIAN_SPLASH);
			}else if (Constants.PID.equalsIgnoreCase("1000030")
					|| Constants.PID.equalsIgnoreCase(SOHU_SPLASH)) {
				copyAsset2Storage(file, SOHU_SPLASH);
			} else {//其它渠道按资源名拷贝
				copyAsset2Storage(file, rname);
			}
		}
		Drawable ret = null;
		Bitmap bitmap = null;
		try {
			// Decoded at about screen size; an OutOfMemoryError produces a null result instead of
			// a crash.
			bitmap =MediaUtils.generateLocalImgThumbnail(fullpath, SolraLixDragonApp.screenwidth, SolraLixDragonApp.screenheight);
		} catch (OutOfMemoryError errer) {
			bitmap = null;
		}
		if (bitmap != null) {
			try {
				byte[] chunk = bitmap.getNinePatchChunk();
				// Nine-patch data is used only when present; otherwise the file is decoded again
				// as a plain Drawable.
				if(chunk != null){
					ret = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
				}else{
					ret = Drawable.createFromPath(fullpath);
				}
			} catch (Throwable e) {
				ret = null;
			}

		}
		return ret;
	}

	public static void copyCache2Res(AsyncRes icon) {
		dLog.d(LOGTAG,"copyCache2Res");
		File cachefile = new File(Utils.getCachePath() + File.separator
				+ icon.getCacheFilename());
		if (cachefile.exists()) {
			File resfile = new File(Utils.getResPath() + File.separator
					+ icon.getImageId() +  "_" + Constants.PID);
			File resFileOld = new File(Utils.getResPath() + File.separator
					+ icon.getImageId() +"_" + Constants.PID +  "_old");
			// Only one backup is kept: the first update renames the current file to _old, and
			// later ones delete the current file and leave the existing _old untouched.
			if (resfile.exists()&&!resFileOld.exists()) {
				resfile.renameTo(resFileOld);
			}else if(resfile.exists()&&resFileOld.exists()){
				resfile.delete();
			}
			try {
				resfile.createNewFile();
				FileInputStream fis = new FileInputStream(cachefile);
				FileOutputStream fos = new FileOutputStream(resfile);
				byte[] data = new byte[BLOCK_SIZE];
				int read = 0;
				while ((read = fis.read(data, 0, BLOCK_SIZE)) != -1) {
					fos.write(data, 0, read);
				}
				// The version is recorded only after the whole copy has finished without an
				// IOException.
				SolraLixDragonApp.getDbOperator().updateResVersion(
						icon.getImageId(), icon.getVersion());
				fis.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns "" if the asset cannot be read; bytes are decoded with the platform default charset.
	 */
	public static String readAssetString(String name){
		String ret = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream is = SolraLixDragonApp.app.getAssets().open(name);
			byte[] data = new byte[BLOCK_SIZE];
			int read = 0;
			while ((read = is.read(data, 0, BLOCK_SIZE)) != -1) {
				baos.write(data, 0, read);
			}
			byte[] readed = baos.toByteArray();
			ret = new String(readed);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Creates the resource folder if needed and returns file whether or not the copy worked.
	 */
	static File copyAsset2Storage(File file, String name) {
		try {
			File mydir = new File(Utils.getResPath());
			if (!mydir.exists()) {
				mydir.mkdir();
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			InputStream is = SolraLixDragonApp.app.getAssets().open(name);
			byte[] data = new byte[BLOCK_SIZE];
			int read = 0;
			while ((read = is.read(data, 0, BLOCK_SIZE)) != -1) {
				fos.write(data, 0, read);
			}
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}
}
