/*
 * Uploads files to /upload through doFilePost and parses the reply into a Photo, for either a list
 * of files or one file.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileService extends BaseDao<String>{
	private static final FileService INSTANCE = new FileService();
	public static final FileService getInstance(){
		return INSTANCE;
	}
	
	public Photo updateFile(List<File> file){
		String url = "/upload";
		String json = doFilePost(url, file);
		return Photo.getFromJson(json);
	}

	public Photo updateOneFile(File file) {
		String url = "/upload";

		// Wraps the single file in a one-item list so it can reuse the multi-file upload call.
		List<File> files = new ArrayList<>();
		files.add(file);

		String json = doFilePost(url, files);
		return Photo.getFromJson(json);
	}
}
