/*
 * Sends HTTP requests and returns the response body as a string, in two styles. appadd, appadd2
 * and appadd_updateAvatar turn a map into one JSON text and write it as the request body over
 * HttpURLConnection. They read the whole reply and catch I/O and runtime errors themselves,
 * returning whatever text was read or an empty string. allpost and allpost_onepic2 write a
 * multipart/form-data body by hand, with text parts first, then file parts, then the closing
 * boundary; allpost_onepic builds a similar form with the Apache HttpClient MultipartEntity. These
 * three let IOException reach the caller and share the CHARSET constant for their text parts.
 */
package com.obvatro.earlybirdieltsspoken.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 使用HttpURLConnection，请求信息以流的形式发送给服务器端
 */
public class PostUtils {
	/**
	 * 以GET方式发送JSON请求体并返回响应内容
	 */
	public static String appadd(String url, Map<String, String> map) {
		// Stays null until reading starts, so any failure before then gives an empty result at the
		// end.
		StringBuffer sBuffer=null;
		MyLog.d("lrm", "PostUtils.url="+url);
		URL httpurl=null;
		try {
			httpurl = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} 
		// A malformed URL is only printed above, leaving httpurl null, which returns an empty
		// string before any connection is opened.
		if (httpurl == null) {
			return "";
		}
		HttpURLConnection httpConnection=null;
		try {
			httpConnection = (HttpURLConnection) httpurl.openConnection();
		} catch (IOException e2) {
			e2.printStackTrace();
		} 
		try {
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setConnectTimeout(20000);
			httpConnection.setReadTimeout(15000);
			httpConnection.setRequestMethod("GET");
			httpConnection.setUseCaches(false);

			httpConnection.setRequestProperty("Accept-Charset", "utf-8");
			httpConnection.setRequestProperty("contentType", "utf-8");
			httpConnection.setInstanceFollowRedirects(true);
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // All method, timeout and header settings must come before connect(), since
            // HttpURLConnection rejects them once the connection is made.
            httpConnection.connect();
            // Stays null when map is null, which both skips the body and picks the shorter log
            // line below.
            JSONObject obj =null;
            //http body
            if(map!=null)
            {
                // println adds a line separator after the JSON, and closing the writer completes
                // the body before getInputStream asks for the response.
                PrintWriter out=new PrintWriter(new OutputStreamWriter(httpConnection.getOutputStream(), "utf-8"));
				obj = new JSONObject(map);
                out.println(obj.toString());
				out.flush();
				out.close();
            }
            
            // Decodes the reply as UTF-8 and appends it one char at a time through a
            // 24*1024-character buffer until end of stream.
            BufferedReader reader=new BufferedReader(new InputStreamReader(httpConnection.getInputStream(),"utf-8"), 24*1024);
			sBuffer = new StringBuffer("");
			int ch;
			while ((ch = reader.read()) != -1) {
				sBuffer.append((char)ch);
			}
			if(obj==null)
			{
				MyLog.d("lrnpost", "url="+url+"\nPostUtils.result="+sBuffer);
			}else {
				MyLog.d("lrnpost", "url="+url+"\n"+"obj="+obj.toString()+"\nPostUtils.result="+sBuffer);
			}
          
           
            reader.close();   
            httpConnection.disconnect(); 
            
			 
			 
		} catch (MalformedURLException e) {
			 e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		} catch (IOException e) {
			 e.printStackTrace();
		}catch (RuntimeException e) {
			e.printStackTrace();
			} finally{
			 // Also runs after any of the caught exceptions, so the connection is released on the
			 // error paths too.
			 httpConnection.disconnect();
		 }
		// If an exception stopped the read midway, the text appended so far is still returned.
		String result="";
		if(sBuffer!=null){
			result = sBuffer.toString();
		}
		return result;
	}
	
	/**
	 * 以POST方式发送JSON请求体并返回响应内容
	 */
	public static String appadd2(String url, Map<Object, Object> map) {
		// Differs from appadd in using POST, 10 s connect and read timeouts, and a body written on
		// every call as raw UTF-8 bytes.
		StringBuffer sBuffer=null;
		
		System.out.println("url="+url);
		
		URL httpURL = null;
		HttpURLConnection httpConnection = null;
		
		try {
			httpURL = new URL(url);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}

		try {
			httpConnection = (HttpURLConnection) httpURL.openConnection();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		try {
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(10000);
			httpConnection.setRequestMethod("POST"); // Post 请求不能使用缓存
			httpConnection.setUseCaches(false);

			httpConnection.setInstanceFollowRedirects(true);
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConnection.connect();
            DataOutputStream out=new DataOutputStream(httpConnection.getOutputStream());
			JSONObject obj = new JSONObject(map);
			MyLog.d("lrm", "obj="+obj.toString());
			// The JSON text is encoded as UTF-8 and written in one call; closing the stream
			// completes the request body.
			out.write(obj.toString().getBytes("utf-8"));
			out.flush();
			out.close();
			// This reader uses the platform default charset, and readLine drops line breaks, so a
			// multi-line reply comes back joined into one line.
			BufferedReader reader=new BufferedReader(new InputStreamReader(httpConnection.getInputStream()), 24*1024);
			sBuffer = new StringBuffer("");
			String temp ;
			// Each line is re-encoded with the default charset and decoded as UTF-8; with a UTF-8
			// default, as on Android, the text is unchanged.
			while ((temp = reader.readLine()) != null) {
				sBuffer.append(new String(temp.getBytes(),
							"utf-8"));
			}
			System.out.println("return:" + sBuffer);
			MyLog.d("lrm", "result="+sBuffer);
			reader.close();   
			httpConnection.disconnect(); 
			 
		} catch (MalformedURLException e) {
			 e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		} catch (IOException e) {
			 e.printStackTrace();
		}catch (RuntimeException e) {
			e.printStackTrace();
			} finally{
			 httpConnection.disconnect();
		}
		String result="";
		if(sBuffer!=null){
			result = sBuffer.toString();
		}
		return result;
	}
	
	
	/**
	 * 向服务器端提交图片信息，POST请求，请求信息以流的形式发送给服务器端
	 */
	public static String appadd_updateAvatar(String url, Map<String, String> map) {
		// Same flow as appadd2, except that no connect or read timeout is set, so both keep the
		// connection's defaults.
		StringBuffer sBuffer=null;
		MyLog.d("lrm", "PostUtils.url="+url);
		URL httpURL = null;
		HttpURLConnection httpConnection = null;
		try {
			httpURL = new URL(url);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}

		try {
			httpConnection = (HttpURLConnection) httpURL.openConnection();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		
		try {
			httpConnection.setDoOutput(true);
			httpConnection.setDoInput(true);
			httpConnection.setRequestMethod("POST"); // Post 请求不能使用缓存
			httpConnection.setUseCaches(false);

			httpConnection.setInstanceFollowRedirects(true);
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpConnection.connect();
            DataOutputStream out=new DataOutputStream(httpConnection.getOutputStream());
			JSONObject obj = new JSONObject(map);
			MyLog.d("lrm", "PostUtils.obj="+obj.toString());
			out.write(obj.toString().getBytes("utf-8"));
			out.flush();
			out.close();
			BufferedReader reader=new BufferedReader(new InputStreamReader(httpConnection.getInputStream()), 24*1024);
			sBuffer = new StringBuffer("");
			String temp ;
			while ((temp = reader.readLine()) != null) {
				sBuffer.append(new String(temp.getBytes(),
							"utf-8"));
			}
			MyLog.d("lrm", "PostUtils.result="+sBuffer);
			reader.close();   
			httpConnection.disconnect(); 
			
		} catch (MalformedURLException e) {
			 e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		} catch (IOException e) {
			 e.printStackTrace();
		}catch (RuntimeException e) {
			e.printStackTrace();
			} finally{
			 httpConnection.disconnect();
		 }
		String result="";
		if(sBuffer!=null){
			result = sBuffer.toString();
		}
		return result;
	}
	
    /**
     * Charset named in the text-part headers of allpost and allpost_onepic2, and used to encode
     * the text parts of allpost_onepic.
     */
    private static final String CHARSET = "UTF-8"; // 设置编码
    
    
	/**
	 * 向服务器端提交图片信息，POST请求，请求信息以流的形式发送给服务器端
	 * @throws IOException 
	 */
	public static String allpost(String url, Map<String, String> params, ArrayList<File> files) throws IOException{
		// A new random UUID per call is the multipart boundary: each part opens with --BOUNDARY
		// and CRLF, and the body ends with --BOUNDARY-- and CRLF.
		String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--", LINEEND = "\r\n";
        String CONTENTTYPE = "multipart/form-data"; 
		 HttpURLConnection uRLConnection = (HttpURLConnection) new URL(url).openConnection();
         // Chunked streaming sends the body in 128 KB chunks without a Content-Length, so the
         // total size of the files need not be known in advance.
         uRLConnection.setChunkedStreamingMode(128 * 1024);// 128K
         // Only a 10 s read timeout is set; the connect timeout keeps its default.
         uRLConnection.setReadTimeout(10000);
         uRLConnection.setDoInput(true);// 允许输入
         uRLConnection.setDoOutput(true);// 允许输出
         uRLConnection.setUseCaches(false);
         uRLConnection.setRequestMethod("POST");
         uRLConnection.setRequestProperty("connection", "keep-alive");
         uRLConnection.setRequestProperty("Charsert", "UTF-8");
         uRLConnection.setRequestProperty("Content-Type", CONTENTTYPE + ";boundary=" + BOUNDARY);
		StringBuilder sb = new StringBuilder();
		//组拼文本类型的参数的开始
		 for (Map.Entry<String, String> entry : params.entrySet()) {
             sb.append(PREFIX);
             sb.append(BOUNDARY);
             sb.append(LINEEND);
             sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEEND);
             sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEEND);
             sb.append("Content-Transfer-Encoding: 8bit" + LINEEND);
             sb.append(LINEEND);
             sb.append(entry.getValue());
             sb.append(LINEEND);
         }
		DataOutputStream outputSteam = new DataOutputStream(uRLConnection.getOutputStream());
         // getBytes() without an argument encodes the text parts in the platform default charset.
         outputSteam.write(sb.toString().getBytes());
		//组拼文本类型的参数的结束
         InputStreamReader ins = null;
         if (files != null) {
             for (int i = 0; i < files.size(); i++) {
                 MyLog.d("lrm", "size="+files.size());
                 File file = files.get(i);
                 String fileName = file.getName();
        //拼接图片头
                 StringBuilder split = new StringBuilder();               
                 split.append(PREFIX);
                 split.append(BOUNDARY);
                 split.append(LINEEND);
                 // Every file goes under the same field name userfile with its own name as
                 // filename, and each is labelled image/pjpeg whatever its content.
                 split.append("Content-Disposition: form-data; name=\"userfile\"; filename=\"" + fileName + "\"" + LINEEND);
                 split.append("Content-Type:image/pjpeg" + LINEEND);
                 split.append(LINEEND);
                 //获取字节-----------------------------将文件信息及文件拼接
                 outputSteam.write(split.toString().getBytes());//转换字节
                 //拼入ｆｉｌｅ文件流
                 DataInputStream in = new DataInputStream(new FileInputStream(file));
                 // File bytes are copied 2048 at a time straight into the request; the CRLF
                 // written after the loop ends the part before the next boundary line.
                 int bytes = 0;
                 byte[] bufferOut = new byte[2048];
                 while ((bytes = in.read(bufferOut)) != -1) {
                     outputSteam.write(bufferOut, 0, bytes);
                 }
                 in.close();
                 outputSteam.write(LINEEND.getBytes());
             }
         }
         // The trailing -- after the boundary marks the last delimiter, so the server expects no
         // more parts.
         byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEEND ).getBytes();
         outputSteam.write(end_data);
         outputSteam.close();
         // getResponseCode finishes sending the request and waits for the status line.
         int responseCode = uRLConnection.getResponseCode();
         // getInputStream throws an IOException for status codes of 400 and up, which reaches the
         // caller; any other status but 200 yields an empty string.
         ins = new InputStreamReader(uRLConnection.getInputStream(), "utf-8");
         int ch;
         StringBuilder sb2 = new StringBuilder();
         if (responseCode==200) {
             while ((ch =ins.read())!=-1) {
                 sb2.append((char) ch);
             }
         }
         MyLog.d("lrm", "result:="+sb2);
         uRLConnection.disconnect();
		return sb2.toString();		
	}
	
	/**
	 * 以multipart方式上传单个文件及参数，请求超时时返回"-7"
	 * @throws IOException
	 */
	public static String allpost_onepic2(String actionUrl, Map<String, String> params, File file) throws IOException {
	        // Writes the same multipart layout as allpost for at most one file, with a 30 s read
	        // timeout and a 4096-byte copy buffer, and it also returns the bodies of non-200
	        // replies.
	        String BOUNDARY = UUID.randomUUID().toString();
	        String PREFIX = "--", LINEEND = "\r\n";
	        String CONTENTTYPE = "multipart/form-data"; 
	        URL uri = new URL(actionUrl);
	        HttpURLConnection uRLConnection = (HttpURLConnection) uri.openConnection();
	        uRLConnection.setChunkedStreamingMode(128 * 1024);// 128K
	        uRLConnection.setReadTimeout(30000);
	        uRLConnection.setDoInput(true);// 允许输入
	        uRLConnection.setDoOutput(true);// 允许输出
	        uRLConnection.setUseCaches(false);
	        uRLConnection.setRequestMethod("POST");
	        uRLConnection.setRequestProperty("connection", "keep-alive");
	        uRLConnection.setRequestProperty("Charsert", "UTF-8");
	        uRLConnection.setRequestProperty("Content-Type", CONTENTTYPE + ";boundary=" + BOUNDARY);
			StringBuilder sb = new StringBuilder();
			//组拼文本类型的参数的开始
			 for (Map.Entry<String, String> entry : params.entrySet()) {
		            sb.append(PREFIX);
		            sb.append(BOUNDARY);
		            sb.append(LINEEND);
		            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEEND);
		            sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEEND);
		            sb.append("Content-Transfer-Encoding: 8bit" + LINEEND);
		            sb.append(LINEEND);
		            sb.append(entry.getValue());
		            sb.append(LINEEND);
		            MyLog.d("lrm", "上传图片参数key="+entry.getKey()+",value="+entry.getValue());
		        }
			DataOutputStream outputSteam = new DataOutputStream(uRLConnection.getOutputStream());
		        outputSteam.write(sb.toString().getBytes());
			//组拼文本类型的参数的结束
	        InputStreamReader ins = null;
	        if (file != null) {
	            MyLog.d("lrm", "file="+file.getAbsolutePath());
	            StringBuilder split = new StringBuilder();               
	            split.append(PREFIX);
	            split.append(BOUNDARY);
	            split.append(LINEEND);
	            String fileName=file.getName();
	            // Only the sent filename changes, not the file on disk: .jpg is appended when none
	            // of .jpg, .jpeg, png or gif occurs in the name, so photo_01 goes out as
	            // photo_01.jpg while a.png.bak stays as is.
	            if(!fileName.contains(".jpg")&&!fileName.contains(".jpeg")&&!fileName.contains("png")&&!fileName.contains("gif")){
	            	fileName +=".jpg";
	            }
	            split.append("Content-Disposition: form-data; name=\"userfile\"; filename=\"" + fileName + "\"" + LINEEND);
	            split.append("Content-Type:image/pjpeg" + LINEEND);
	            split.append(LINEEND);
	            //获取字节-----------------------------将文件信息及文件拼接
	            outputSteam.write(split.toString().getBytes());//转换字节
	            //拼入ｆｉｌｅ文件流
	            DataInputStream in = new DataInputStream(new FileInputStream(file));
	            int bytes = 0;
	            byte[] bufferOut = new byte[1024*4];
	            while ((bytes = in.read(bufferOut)) != -1) {
	                outputSteam.write(bufferOut, 0, bytes);
	            }
	            in.close();
	            outputSteam.write(LINEEND.getBytes());
	            
	        }
	        byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEEND).getBytes();
	        outputSteam.write(end_data);
	        int responseCode = uRLConnection.getResponseCode();
			 
	        // HTTP 408 Request Timeout returns the sentinel "-7" before any body is read, letting
	        // callers tell it apart from server text.
	        if(responseCode==HttpStatus.SC_REQUEST_TIMEOUT)
	        	return "-7";
	        // For status codes of 400 and up, getInputStream throws an IOException that reaches
	        // the caller.
	        ins =new InputStreamReader(uRLConnection.getInputStream(), "utf-8");
	        int ch;
	        StringBuilder sb2 = new StringBuilder();
	        // A 200 body is read as UTF-8 chars; any other status reaching here has its body read
	        // the same way and is also logged with its code.
	        if (responseCode==200) {
	            while ((ch =ins.read())!=-1) {
	                sb2.append((char) ch);
	            }
	           
	        } else {
	        	if(responseCode==HttpStatus.SC_REQUEST_TIMEOUT)
	        		return "-7";
	        	MyLog.d("error", "res="+responseCode);	 
	            while ((ch =ins.read())!=-1) {
	                sb2.append((char) ch);
	            }
	            MyLog.d("error", "result:="+sb2);
	        }
	        MyLog.d("lrm", "result:="+sb2);
	        outputSteam.close();
	        uRLConnection.disconnect();
	        return sb2.toString();
	    }
	
	
	
	
	/**
	 * 向服务器端提交图片信息，POST请求，请求信息以流的形式发送给服务器端
	 * 文件名无图片扩展名时，上传前临时改名为.jpg，上传后再改回
	 * @throws IOException 
	 */
	public static String allpost_onepic(String url, Map<String, String> params,File file) throws IOException, ConnectTimeoutException, RuntimeException{
		// Absolute path of the upload, empty when file is null; it drives the extension check and
		// is the target when the name is restored.
		String fileName="";
		if(file!=null){
			fileName=file.getAbsolutePath();
		}
		MultipartEntity mpEntity= new MultipartEntity();
		if(params!=null&&!params.isEmpty()){
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each value becomes a text part encoded with CHARSET, with its key as the field
				// name.
				StringBody stringBody = new StringBody(entry.getValue(), Charset.forName(CHARSET));
				mpEntity.addPart(entry.getKey(),stringBody);
				Log.d("lrm", "上传图片参数key="+entry.getKey()+",value="+entry.getValue());
	        }
		}
		Log.d("lrm", "上传图片参数filename="+file.getAbsolutePath());
		FileBody fileBody =null;
		boolean ischange=false;
		File changefile=null;
		// When the path contains none of .jpg, .jpeg, .png or .gif, the file on disk is renamed to
		// the path plus .jpg for the upload, so /data/rec/a becomes /data/rec/a.jpg.
		if(!fileName.contains(".jpg")&&!fileName.contains(".jpeg")&&!fileName.contains(".png")&&!fileName.contains(".gif")){
			changefile=new File(fileName+".jpg");
			// ischange stays false if renameTo fails, and then the file is uploaded under its
			// original name.
			ischange=file.renameTo(changefile);		
		}
		 if(ischange) {
			 fileBody = new FileBody(changefile);
        } else {
            fileBody = new FileBody(file);
        }
		mpEntity.addPart("userfile", fileBody);
		// Adds a separate text field literally named Content-Type with value image/pjpeg; it does
		// not set the file part's own type header.
		StringBody st2 = new StringBody("image/pjpeg");
		mpEntity.addPart("Content-Type", st2);		
		HttpPost httpPost = new HttpPost(url);
	    httpPost.setEntity(mpEntity);
		DefaultHttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 18000); 
		client.getParams().setParameter("http.socket.timeout", 18000);
		HttpResponse response;
		HttpEntity resEntity;	
		StringBuilder sb2 = new StringBuilder();
		// The rename back in finally runs also when execute or the read throws.
		try {
			// execute blocks until the response arrives; its content is then read to the end as
			// UTF-8 whatever the status code.
			response = client.execute(httpPost);
			resEntity = response.getEntity();
			InputStreamReader isr = new InputStreamReader(resEntity.getContent(), "utf-8");
			int ch;
		    while ((ch =isr.read())!=-1) {
		        sb2.append((char) ch);
		    }
		} finally {
		    // Runs only when the earlier rename succeeded and moves the file back to its original
		    // path; the repeated extension test holds whenever ischange is true.
		    if(ischange) {
		    	if(!fileName.contains(".jpg")&&!fileName.contains(".jpeg")&&!fileName.contains(".png")&&!fileName.contains(".gif")){
		    		changefile.renameTo(new File(fileName));
				}			 
	        }
		}
	    Log.d("lrm", "sb2="+sb2.toString());
		return sb2.toString();
	}
}
