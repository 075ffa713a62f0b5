/*
 * Uploads one local file plus string form fields as a multipart POST with Apache Commons
 * HttpClient. Each method gathers StringParts and a FilePart into an array, wraps it in a
 * MultipartRequestEntity, and executes it with a 5-second connection timeout. It returns 1 on HTTP
 * 200 and 0 otherwise. Any exception, including a missing file, is printed and yields 0, and the
 * finally block releases the connection on every path.
 */
package com.drarivia.user.util;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class MultipartRequest {

	/**
	 * 
	 * @param url
	 *            服务器地址url
	 * @param filePath
	 *            要上传的文件路径
	 * @param uid
	 * @param path
	 *            文件参数名
	 * @return int
	 */
	public static int loadFile(String url, String filePath, String uid,
			String path) {
		PostMethod filePost = new PostMethod(url);
		int status = 0;
		try {
			List<Part> list = new ArrayList<Part>();
			// 添加参数名和值
			StringPart sp = new StringPart("uid", uid);
			list.add(sp);
			// The file field name is the caller's path argument; FilePart throws
			// FileNotFoundException for a missing file, which the catch turns into a 0 result.
			FilePart parts = new FilePart(path, new File(filePath));
			list.add(parts);
			// 添加分隔线，实体和参数
			Part[] parats = list.toArray(new Part[] {});
			filePost.setRequestEntity(new MultipartRequestEntity(parats,
					filePost.getParams()));
			// 发送请求
			HttpClient client = new HttpClient();
			// 设置超时时间
			client.getHttpConnectionManager().getParams()
					.setConnectionTimeout(5000);

			int iStatus = client.executeMethod(filePost);
			Log.v("status========", iStatus + "");
			// 成功发送请求
			if (iStatus == HttpStatus.SC_OK) {
				String responseBody = new String(
						filePost.getResponseBodyAsString());
				Log.d("askData", responseBody);
				return status = 1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs after the returns above too, so the connection is freed on success, failure and
			// exception alike.
			filePost.releaseConnection();
		}
		return status;
	}

	/**
	 * Sends doc_id, uid, ques_id and an always-empty content field, with the file under the field
	 * name "pics".
	 */
	public static int DialogFile(String url, String filePath, String doc_id,
			String uid, String ques_id) {
		PostMethod filePost = new PostMethod(url);
		int status = 0;
		try {
			List<Part> list = new ArrayList<Part>();
			StringPart sp1 = new StringPart("doc_id", doc_id);
			StringPart sp2 = new StringPart("uid", uid);
			StringPart sp3 = new StringPart("ques_id", ques_id);
			StringPart sp4 = new StringPart("content", "");
			list.add(sp1);
			list.add(sp2);
			list.add(sp3);
			list.add(sp4);
			FilePart parts = new FilePart("pics", new File(filePath));
			list.add(parts);
			// 添加分隔线，实体和参数
			Part[] parats = list.toArray(new Part[] {});
			filePost.setRequestEntity(new MultipartRequestEntity(parats,
					filePost.getParams()));
			// 发送请求
			HttpClient client = new HttpClient();
			// 设置超时时间
			client.getHttpConnectionManager().getParams()
					.setConnectionTimeout(5000);

			int iStatus = client.executeMethod(filePost);
			if (iStatus == HttpStatus.SC_OK) {
				// The body is read but unused; success depends only on the status code.
				String responseBody = new String(filePost.getResponseBodyAsString());
				return status=1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			filePost.releaseConnection();
		}
		return status;
	}
	
	/**
	 * Sends only uid, with the file under the field name "barcode"; status and error handling are
	 * the same as above.
	 */
	public static int DialogFile(String url,String filePath,String uid){
		PostMethod filePost = new PostMethod(url);
		int status = 0;
		try {
			List<Part> list = new ArrayList<Part>();
			StringPart sp1 = new StringPart("uid", uid);
			list.add(sp1);
			FilePart parts = new FilePart("barcode", new File(filePath));
			list.add(parts);
			// 添加分隔线，实体和参数
			Part[] parats = list.toArray(new Part[] {});
			filePost.setRequestEntity(new MultipartRequestEntity(parats,
					filePost.getParams()));
			// 发送请求
			HttpClient client = new HttpClient();
			// 设置超时时间
			client.getHttpConnectionManager().getParams()
					.setConnectionTimeout(5000);

			int iStatus = client.executeMethod(filePost);
			if (iStatus == HttpStatus.SC_OK) {
				String responseBody = new String(filePost.getResponseBodyAsString());
				return status=1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			filePost.releaseConnection();
		}
		return status;
	}
}
