/*
 * Sends one local file to the server as a multipart POST, and fetches a remote file into a local
 * folder. uploadFile returns the trimmed response body or null. downFile returns 1 when the target
 * already exists, 0 after a full write and -1 on any failure.
 */
package com.brirara.classcirle.utils;

import com.brirara.clrle.Config;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUploadUtil {
	public FileUploadUtil() {
	}

	public String uploadFile(String imagepath) {
		String resultMessage = null;
		try {
			// 服务器地址
			// The path is joined on with no separator, so Config.HttpUrl must end with "/".
			String http1 = Config.HttpUrl + "v1/Upload/UploadFileList";
			File file = new File(imagepath);
			// A missing path or a directory skips the request, so the method returns null, just as
			// it does on an exception.
			if (file.isFile()) {
				URL url = new URL(http1);
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				/* 允许Input、Output，不使用Cache */
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				/* 设置传送的method=POST */
				con.setRequestMethod("POST");
				/* setRequestProperty */
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				/* 设置DataOutputStream */
				con.setRequestProperty("Content-Type",
						"multipart/form-data;" + "boundary=" + "*****");
				DataOutputStream ds = new DataOutputStream(
						con.getOutputStream());
				// The body is a single part: the boundary line, a header naming field "info" with
				// the file name, a blank line, the raw bytes, CRLF, then the boundary with a
				// trailing "--" that ends the message.
				ds.writeBytes("--" + "*****" + "\r\n");
				ds.writeBytes("Content-Disposition: form-data; " + "name=\""
						+ "info" + "\";filename=\"" + file.getName() + "\""
						+ "\r\n");
				ds.writeBytes("\r\n");
				FileInputStream fStream = new FileInputStream(imagepath);
				try {
				/* 设置每次写入1024bytes */
				int bufferSize = 1024;
				byte[] buffer = new byte[bufferSize];
				int length = -1;
				/* 从文件读取数据至缓冲区 */
				while ((length = fStream.read(buffer)) != -1) {
					/* 将资料写入DataOutputStream中 */
					ds.write(buffer, 0, length);
				}
				ds.writeBytes("\r\n");
				ds.writeBytes("--" + "*****" + "--" + "\r\n");
				/* close streams */
				} finally {
					fStream.close();
				}
				// The body is flushed before getInputStream, which throws for an error status; the
				// catch then turns that into a null result.
				ds.flush();
				/* 取得Response内容 */
				InputStream is = con.getInputStream();
				int ch;
				StringBuffer b = new StringBuffer();
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}
				resultMessage = b.toString().trim();
				/* 关闭DataOutputStream */
				ds.close();
				is.close();
				con.disconnect();

			}

		} catch (Exception e) {
			System.out.println(e);
			resultMessage = null;
		}

		return resultMessage;
	}

	/**
	 * filePath and fileName are joined with no separator, so filePath must end with one:
	 * "/sdcard/brirara/chat/" plus "a.amr" gives ".../chat/a.amr", while without the slash the
	 * name becomes "chata.amr".
	 */
	public int downFile(String urlString, String filePath, String fileName) {
		// 文件已存在则不再下载
		if (new File(filePath + fileName).exists()) {
			return 1;
		} else {
			try {
				// 构造URL
				URL url = new URL(urlString);
				// 打开连接
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				// 输入流
				InputStream is = con.getInputStream();
				// 1K的数据缓冲
				byte[] bs = new byte[1024];
				// 读取到的数据长度
				int len;
				// 输出的文件流
				OutputStream os = null;
				File file = null;
				try {
					File filePathTemp = new File(filePath);
					// 判断文件目录是否存在
					if (!filePathTemp.exists()) {
						filePathTemp.mkdirs();
					}
					file = new File(filePath + fileName);
					file.createNewFile();
					os = new FileOutputStream(file);
					// 写入到文件
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.flush();
				} catch (Exception e) {

					e.printStackTrace();
					// A partly written file is removed so that a later call does not find it and
					// return 1.
					if (file != null) {
						file.delete();
					}
					// A null file doubles as the failure flag checked after the finally block.
					file = null;
				} finally {
					// 完毕，关闭所有链接
					try {
						is.close();
						os.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (file == null) {
					return -1;
				} else {
					return 0;
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
			return -1;
		}
	}
}
