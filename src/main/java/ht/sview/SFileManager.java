/*
 * Manages model files on the device. It derives companion file names, creates the sample and "My
 * Models" folders, copies bundled assets into them, and lists a folder's readable entries.
 * CreateLocateFolder fills a folder in two steps: first the asset copier writes into a fixed data
 * folder, then CopyAssetsFiles writes into the given folder. getFiles keeps the current folder and
 * its listing in fields, so each call overwrites the previous result. Asset access goes through
 * SApplication.getCurrent(), so the application must already be registered.
 */
package ht.sview;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Environment;

import ht.svbase.model.SFileInfo;
import ht.svbase.util.FileHelper;
import ht.svbase.util.Log;
import ht.svbase.util.SDCardHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SFileManager {
	/**
	 * Holds the result of the latest getFiles call, which getFiles also returns when listing
	 * throws.
	 */
	public String[] fileArray;
	int mCurCheckPosition = 0;
	boolean mDualPane;
	File currentPath;
	private SFileInfo curFile;

	public static String getLocateFile(Uri fileName) {
		return fileName.getPath();
	}

	public static String getNoteFileName(String fileName) {
		return fileName + ".note";
	}

	/**
	 * The extension is the text after the last dot, and every occurrence of it is replaced. For
	 * example, "model.stl" gives "model.png", and a name with no dot gives "png".
	 */
	public static String getPreFileName(String fileName) {
		String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
		return fileName.replace(extension, "png");
	}

	/**
	 * Creates the "My Models" folder under the sample tree if it is absent. A creation failure is
	 * logged and the path is still returned.
	 */
	public static String GetCloudFolder(String hexs) {
		File androidDir = null;
		if (SDCardHelper.ExistSDCard()) {
			androidDir = new File(SDCardHelper.getSDRootDir()
					+ "/examplesoft/SView/sample/My Models");

		} else {
			androidDir = new File(Environment.getRootDirectory().getPath()
					+ "/examplesoft/SView/sample/My Models");

		}

		try {
			if (!androidDir.exists()) {
				androidDir.mkdirs();
			}
		} catch (Exception exc) {
			Log.Err(exc);
		}
		return androidDir.getPath();
	}

	/**
	 * Any exception from creating folders or copying is logged and the folder path is still
	 * returned, so the return value does not show whether the copy succeeded.
	 */
	public String CreateLocateFolder(File folder) {
		try {
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File datafolder;
			// The asset copier always writes to this fixed folder under the SD root, whatever
			// folder is passed in.
			datafolder = new File(SDCardHelper.getSDRootDir()
					+ "/examplesoft/sview/");
			if (!datafolder.exists()) {
				datafolder.mkdirs();
			}
			FileHelper.AssetCopyer assetCopyer = new FileHelper.AssetCopyer(
					SApplication.getCurrent().getApplicationContext());
			assetCopyer.copyToDir(datafolder);

			CopyAssetsFiles(folder);

		} catch (Exception exc) {
			Log.Err(exc);
		}
		return folder.getPath();
	}

	public String[] getFiles(String folder) {
		Log.Info("getFiles:" + folder);

		try {
			currentPath = new File(folder);
		
			// A folder that cannot be listed gives null, not the previous folder's files.
			File[] dialogFileList = currentPath.listFiles();
			if (dialogFileList == null) {
				Log.Info("No Files");
				return null;
			}
			List<String> dialogFileNameList = new ArrayList<String>();
			List<File> dialogFiles = new ArrayList<File>();
			int fileCount = 0;
			// Sorts by name, ignoring case; a listing with 0 or 1 entries is left as it is.
			if (dialogFileList != null && dialogFileList.length > 1) {
				Arrays.sort(dialogFileList, new Comparator<File>() {
					@Override
					public int compare(File arg0, File arg1) {
						return arg0.getName().compareToIgnoreCase(arg1.getName());
					}
				});
			}
			// Directories come first, then the remaining entries.
			for (File file : dialogFileList) {
				// Unreadable entries are skipped and not counted, so fileCount equals the number
				// of names gathered by both passes. For example, sorted entries "a.obj", directory
				// "B" and "c.stl" yield B, a.obj, c.stl as full paths.
				if (!file.canRead())
					continue;
				fileCount++;
				String fileName = file.toString();
				if (file.isDirectory()) {
					dialogFileNameList.add(fileName);
				}
				dialogFiles.add(file);
			}
			// The second pass appends the remaining readable entries. contains() skips directories
			// that were already added.
			for (File file : dialogFileList) {
				String fileName = file.toString();
				if (fileName != null && file.canRead()) {
					if (!dialogFileNameList.contains(fileName)) {
						dialogFileNameList.add(fileName);
					}
				}
			}
			File[] files = dialogFiles.toArray(dialogFileList);
			// The array is sized by fileCount, which matches the list size, so every slot is
			// filled.
			fileArray = new String[fileCount];
			for (int i = 0; i < dialogFileNameList.size(); i++) {
				fileArray[i] = dialogFileNameList.get(i);
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return fileArray;
	}

	/**
	 * Remembers the file info as the current file as well as returning it.
	 */
	public SFileInfo getSFile(Uri fileUri) {
		curFile = new SFileInfo(fileUri);
		return curFile;
	}

	// Copies the model assets and their optional ".png" previews into outPath.
	private void CopyAssetsFiles(File outPath) throws IOException {
		// Lists the top level of the assets. The names 3ds, ms3d and obj are treated as model
		// folders, and other entries are chosen by extension.
		String[] files = SApplication.getCurrent().getAssets().list("");
		for (int j = 0; j < files.length; j++) {
			String infileName = files[j];

			if (infileName.equals("3ds") || infileName.equals("ms3d")
					|| infileName.equals("obj")) {
				String outFileName = "";
				outFileName = outPath.getPath() + "/" + infileName;
				String[] folderFile = SApplication.getCurrent().getAssets()
						.list(infileName);
				for (String tempFile : folderFile) {
					// Cutting back to the last slash puts folder contents directly into outPath.
					// With outPath "/sd/s" and folder "obj", asset "obj/a.obj" is written to
					// "/sd/s/a.obj".
					File datafile = new File(outFileName.substring(0,
							outFileName.lastIndexOf("/"))
							+ "/" + tempFile);
					InputStream myInput = SApplication.getCurrent().getAssets()
							.open(infileName + "/" + tempFile);
					datafile.createNewFile();
					OutputStream myOutput = new FileOutputStream(datafile);
					byte[] buffer = new byte[1024];
					int count = 0;
					while ((count = myInput.read(buffer)) > 0) {

						myOutput.write(buffer, 0, count);

					}
					myOutput.close();
					myInput.close();

					try {
						// A model's preview is the asset with ".png" appended, so "obj/a.obj.png"
						// goes to "/sd/s/a.obj.png". Any existing preview is deleted first.
						File pngdatafile = new File(outFileName.substring(0,
								outFileName.lastIndexOf("/"))
								+ "/" + tempFile + ".png");
						if (pngdatafile.exists()) {
							pngdatafile.delete();
						}
						myInput = SApplication
								.getCurrent()
								.getAssets()
								.open(infileName + "/" + tempFile
										+ ".png");
						pngdatafile.createNewFile();
						myOutput = new FileOutputStream(pngdatafile);
						int count_1 = 0;
						while ((count_1 = myInput.read(buffer)) != -1) {

							myOutput.write(buffer, 0, count_1);

						}
					} catch (FileNotFoundException e) {
						// No preview image for this asset.
					} finally {
						// If no preview exists, open() throws before the streams are reassigned,
						// so this closes the model's own streams again, which does nothing.
						myOutput.flush();
						myOutput.close();
						myInput.close();
					}
				}

			}
			else {

				// With no dot, lastIndexOf gives -1 and the whole lowercased name is compared, so
				// such an entry is copied only if it equals one of the listed extensions.
				String ext = infileName.substring(
						infileName.lastIndexOf(".") + 1).toLowerCase();
				if (ext.equals("xml") || ext.equals("stl") || ext.equals("svl2")
						|| ext.equals("ttf") || ext.equals("svl")
						|| ext.equals("mimag") || ext.equals("obj")
						|| ext.equals("mtl") || ext.equals("task")
						|| ext.equals("bmp") || ext.equals("jpg")) {
					String outFileName = outPath.getPath() + "/" + infileName;
					File outfile = new File(outFileName);

					// Existing copies are deleted and rewritten, so each call refreshes these
					// files from the assets.
					if (outfile.exists()) {

						outfile.delete();

					}
					InputStream myInput = SApplication.getCurrent()
							.getAssets().open(infileName);
					outfile.createNewFile();
					OutputStream myOutput = new FileOutputStream(outfile);

					byte[] buffer = new byte[1024];
					int length;

					// Copies in 1024-byte chunks until read returns 0 or -1.
					while ((length = myInput.read(buffer)) > 0) {

						myOutput.write(buffer, 0, length);

					}
					myOutput.close();
					myInput.close();
					outFileName = outFileName + ".png";
					File pngfile = new File(outFileName);

					if (pngfile.exists()) {
						pngfile.delete();

					}
					try {

						// open throws FileNotFoundException when no preview asset exists, and the
						// catch below treats that as normal.
						myInput = SApplication.getCurrent().getAssets()
								.open(infileName + ".png");
						if (myInput != null) {
							pngfile.createNewFile();
							myOutput = new FileOutputStream(pngfile);
							int count_1 = 0;

							while ((count_1 = myInput.read(buffer)) != -1) {

								myOutput.write(buffer, 0, count_1);

							}
						}
					} catch (FileNotFoundException e) {
						// No preview image for this asset.
					} finally {

						// This closes the preview streams if they were opened, and otherwise the
						// data file's streams again, which does nothing.
						myOutput.flush();
						myOutput.close();
						myInput.close();

					}
				}
			}

		}
	}

}
