/*
 * Sends form-encoded POST requests either synchronously through postForm, which returns the reply
 * body or null, or on a TaskExecutor thread through postAsync, which wraps a result code, the
 * callback and a body in a ResultRunnable handed to TaskExecutor.post. Both read the reply line by
 * line, dropping line breaks, and both pass the URL through pointAt so the sdk.server system
 * property can send requests to another server. Connections use a 10 second connect timeout and a
 * 30 second read timeout.
 */
package com.meizu.gamesdk.http;

import android.util.Log;

import com.meizu.gamesdk.utils.TaskExecutor;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public final class HttpClient {

    public static  String postForm(String url,Map<String,String> params){
        HttpURLConnection conn = null;
        try {
            // Every key=value pair ends with '&', with values URL-encoded as UTF-8 and keys left
            // as given, so {uid=7} becomes "uid=7&".
            StringBuffer postSb = new StringBuffer();//  用于拼接请求参数
            for (Map.Entry<String, String> entry : params.entrySet()) {
                postSb.append(entry.getKey() + "="
                        + URLEncoder.encode(entry.getValue(), "UTF-8") + "&");
            }
            String postString = postSb.toString();
            // Cuts the final '&'; an empty map leaves an empty string, where substring throws and
            // the catch turns that into a null return.
            postString = postString.substring(0, postString.length() - 1);

            URL target = new URL(pointAt(url));
            conn = (HttpURLConnection) target
                    .openConnection();
            // 设置请求 方式、请求属性
            conn.setRequestMethod("POST");// Post方式
            conn.setDoInput(true);// 可读取响应数据
            conn.setDoOutput(true);// 可输出数据
            conn.setUseCaches(false);
            conn.setRequestProperty("User-agent", "ACME");// 设置http 的用户代理
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // The body is written only after connect(), and getOutputStream works because doOutput
            // was set above.
            conn.connect(); // 设置好请求头后建立连接
            // 获取输出流
            OutputStream out = conn.getOutputStream();
            out.write(postString.getBytes()); //将参数传给服务器
            // Any status other than 200 skips reading and falls through to return null, as does
            // any exception.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 响应码=200(客户端请求成功)
                InputStream data = conn.getInputStream();// 获取响应的数据流
                BufferedReader reader = new BufferedReader(new InputStreamReader(data));
                // 循环读取数据
                StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String msg = sb.toString();
                data.close();
                conn.disconnect();
                reader.close();
                out.close();
                return msg;
            }
        } catch (Exception e) {
            Log.w("UrlRequest", e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return null;
    }


    /**
     * Runs the request on TaskExecutor so the calling thread does not block; the callback is never
     * called from here, only through the ResultRunnable passed to TaskExecutor.post.
     */
    public void postAsync(final String url, final Map<String,String> params, final ResponseCallback callback){
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con =null;
                try {
                    try {
                        con = openTrustedConnection(url);
                        StringBuilder bf = new StringBuilder();

                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            bf.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "UTF-8") + "&");
                        }

                         DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                        wr.writeBytes(bf.toString());
                        int responseCode = con.getResponseCode();
                        // A non-200 status is passed on as the code with body "UNKOWN"; on 200 the
                        // code comes from the reply's JSON "code" field and the whole reply text
                        // is the body.
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            TaskExecutor.post(new ResultRunnable(responseCode, callback, "UNKOWN"));
                        } else {
                            InputStream is = con.getInputStream();
                            BufferedReader br = new BufferedReader(new InputStreamReader(is));
                            StringBuffer sb = new StringBuffer();
                            String temp = null;
                            while (null != (temp = br.readLine())) {
                                sb.append(temp);
                            }
                            is.close();
                            br.close();

                            String resJsonStr =sb.toString();
                            JSONObject jsonObject = new JSONObject(resJsonStr);
                            int code = jsonObject.getInt("code");
                            TaskExecutor.post(new ResultRunnable(code, callback, resJsonStr));
                        }
                    } catch (Exception e) {
                        Log.w("UrlRequest", e);
                        TaskExecutor.post(new ResultRunnable(10000, callback, "UNKOWN"));
                    }
                } finally {
                    if (con != null)
                        con.disconnect();
                }

            }
        });
    }

    /**
     * Opens and connects a POST connection with a form-encoded content type, so callers only write
     * the body and read the reply.
     */
    static HttpURLConnection openTrustedConnection(String url)
            throws IOException {
        HttpURLConnection protectedConnection = (HttpURLConnection) new URL(pointAt(url)).openConnection();
        protectedConnection.setDoOutput(true);
        protectedConnection.setDoInput(true);
        protectedConnection.setRequestMethod("POST");
        protectedConnection.setUseCaches(false);
        protectedConnection.setConnectTimeout(10000);
        protectedConnection.setReadTimeout(30000);
        protectedConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        protectedConnection.connect();
        return protectedConnection;
    }

    /**
     * Where the {@code sdk.server} setting (a base URL) is set, it stands in for the scheme, host and
     * port of url; unset, url stands.
     */
    static String pointAt(String url) throws IOException {
        String server = System.getProperty("sdk.server");
        if (server == null || server.length() == 0) {
            return url;
        }
        // Trailing slashes on the setting are dropped and getFile keeps the url's path and query,
        // so a base ending in "//" loses both slashes before a path such as /a/b?x=1 is appended.
        return server.replaceAll("/+$", "") + new URL(url).getFile();
    }
}
