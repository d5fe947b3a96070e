/*
 * File helpers built on java.io: copying one file through a 1 KB buffer, copying or moving the
 * entries of one directory into another, deleting a directory tree, deleting one file, and
 * renaming by path. Moving is built from copying: movefileTo calls copyfileTo and deletes the
 * source only when the copy reports success, and movefilesTo recurses into subdirectories. The
 * constructor stores the app's private files directory, with a trailing slash, in filepath.
 */
package ht.sview;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileOperate {
	private Context context;
	String filepath;// 保存目录
	
	public FileOperate(Context context){
		this.context = context;
		filepath = this.context.getFilesDir().getPath() + "/";
		
	}

	/**
	 * Acts only when both arguments are existing directories. A subdirectory entry goes to
	 * copyfileTo, which returns false at once for a directory source, so only the plain files
	 * directly inside srcDir are written.
	 */
	public boolean copyfilesTo(File srcDir, File desDir) throws IOException {
		if (srcDir.isDirectory()) {
			if (desDir.isDirectory()) {
				if (desDir.exists()) {
					File[] srcFiles = srcDir.listFiles();
					for (int i = 0; i < srcFiles.length; i++) {
						if (srcFiles[i].isFile()) {
							File desFile = new File(desDir.getPath() + "/"+ srcFiles[i].getName());
							copyfileTo(srcFiles[i], desFile);
						}
						else if(srcFiles[i].isDirectory()){
							File thedesFile = new File(desDir.getPath() + "/"+ srcFiles[i].getName());
							copyfileTo(srcFiles[i], thedesFile);
						}
					}
				}
			}
		}
		return false;
	}

	public boolean copyfileTo(File srcFile, File desFile) throws IOException {
		// Either path being a directory ends the copy. An existing desFile is overwritten, because
		// FileOutputStream truncates it on open.
		if (srcFile.isDirectory() || desFile.isDirectory()) {
			return false;
		}else{
			// try-with-resources closes both streams even when a read or write throws, and the
			// IOException propagates to the caller.
			try (FileInputStream fis = new FileInputStream(srcFile);
					FileOutputStream fos = new FileOutputStream(desFile)) {
				byte[] buf = new byte[1024];
				int readlen = 0;
				// read returns the count actually filled, so a 2500-byte file is written as 1024,
				// 1024 and then 452 bytes.
				while((readlen = fis.read(buf))!=-1){
					fos.write(buf, 0, readlen);
				}
				fos.flush();
			}
			return true;
		}
	}

	/**
	 * Returns false for null, missing or plain-file arguments. Otherwise it deletes files,
	 * recurses into subdirectories, deletes the directory itself and returns true once it reaches
	 * the end, whatever the individual delete calls returned.
	 */
	public boolean delDir(File dir){
		boolean isdel = false;
		if (dir==null || !dir.exists() || dir.isFile()) {
			return isdel;
		}
		for (File file : dir.listFiles()) { 
            if (file.isFile()) { 
                file.delete(); 
            } else if (file.isDirectory()) { 
            	isdel = delDir(file);// 递规的方式删除文件夹
            } 
        }
		dir.delete();// 删除目录本身
		isdel = true;
		return isdel;
	}

	public boolean delFile(File file) {
		if (file.isDirectory()) {
			return false;
		}
		return file.delete(); // 删除文件操作
	}

	public boolean movefilesTo(File srcDir, File desDir) throws IOException {
		// Runs only when desDir is not an existing directory; it is created first. Each file is
		// copied, then its source is removed.
		if (srcDir.isDirectory() && !desDir.isDirectory()) {
			desDir.mkdirs();
			File[] srcDirFiles = srcDir.listFiles();
			for (int i = 0; i < srcDirFiles.length; i++) {
				if (srcDirFiles[i].isFile()) {
					File onedesFile = new File(desDir.getPath() + "/"
							+ srcDirFiles[i].getName());
					movefileTo(srcDirFiles[i], onedesFile);
					// delDir returns at once for a plain file, so removing the source file depends
					// on movefileTo.
					delDir(srcDirFiles[i]);
				}else if(srcDirFiles[i].isDirectory()){
					File onedesFile = new File(desDir.getPath() + "/"
							+ srcDirFiles[i].getName());
					movefilesTo(srcDirFiles[i], onedesFile);
					// After the recursive move, delDir removes the emptied subdirectory along with
					// anything left in it; srcDir itself is kept.
					delDir(srcDirFiles[i]);
				}
			}
		}
		return false;
	}

	public boolean movefileTo(File srcFile, File desFile) throws IOException {
		boolean iscopy;
		iscopy = copyfileTo(srcFile, desFile);
		if (iscopy) {
			delFile(srcFile);
		}
		return false;
	}
	public boolean renamesdfile(String oldfilename,String newfilename)
	{
		File oldfile = new File(oldfilename);
		File newfile = new File(newfilename);
		return oldfile.renameTo(newfile);
	}
}
