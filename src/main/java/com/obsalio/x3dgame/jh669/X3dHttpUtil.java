/*
 * Sends blocking HTTP and HTTPS requests and returns the whole response body as one String. Lines
 * are read with readLine and appended with no separator, so line breaks are dropped.
 * SendGetRequest keeps three outcomes apart: the body on success, the marker "default" on a 404,
 * and null for any other status or exception. This lets callers tell a missing file from a network
 * failure. Each method does its network I/O on the calling thread, so callers must run it off the
 * Android main thread.
 */
package com.obsalio.x3dgame.jh669;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class X3dHttpUtil {
    public static String SendGetRequest(String url) {
        try {
            URL urls = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) urls.openConnection();
            // Only connecting is limited to 5000 ms; no read timeout is set here.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            // getResponseCode performs the request; an unreachable host or a connect timeout
            // throws and ends in the catch, which leads to the final return null.
            int responseCode = httpURLConnection.getResponseCode();
            Log.e("test-os", "responseCode:" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                // No charset is given, so the body is decoded with the platform default, which is
                // UTF-8 on Android.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;
                StringBuffer resultBuffer = new StringBuffer();
                // Lines are joined without separators, so a body of "a\nb" comes back as "ab".
                while ((line = bufferedReader.readLine()) != null) {
                    resultBuffer.append(line);
                }
                String resultResponse = resultBuffer.toString();
                inputStreamReader.close();
                httpURLConnection.disconnect();
                return resultResponse;
            } else if (responseCode == 404) {
                httpURLConnection.disconnect();
                return "default";
            } else {
                httpURLConnection.disconnect();
                Log.e("test-os", "请求失败");
            }
        } catch (Exception e) {
            Log.e("test-os", "ex" + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public static class MyX509TrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * http发送请求
     *
     * @param url         请求地址
     * @param requestMethod 请求方式（GET、POST）
     * @param outputStr   提交的数据
     * @return 返回响应内容
     */
    public static String httpRequest(String url, String requestMethod, String outputStr) {
        URL u;
        StringBuffer buffer = null;
        try {
            u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod(requestMethod);
            // Output is enabled only when there is a body to send; with a null outputStr no body
            // is written.
            conn.setDoOutput(null != outputStr);
            conn.connect();
            if (null != outputStr) {
                OutputStream os = conn.getOutputStream();
                // The request body is encoded as UTF-8, while the response below is decoded with
                // the platform default charset.
                os.write(outputStr.getBytes("utf-8"));
                os.close();
            }
            // For 4xx and 5xx statuses getInputStream throws, so those end in the catch and the
            // method returns null rather than an error body.
            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            buffer = new StringBuffer();
            String line;
            while ((line = br.readLine()) != null) {
                buffer.append(line);
            }
            br.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("protocol", e.getMessage());
        }
        // buffer is still null if the exception came before reading began, giving null; an
        // exception during reading returns the lines read up to that point.
        return buffer == null ? null : buffer.toString();
    }

    /**
     * https发送请求
     *
     * @param url           请求地址
     * @param requestMethod 请求方式（GET、POST）
     * @param outputStr     未使用
     * @return 返回响应内容
     */
    public static String httpsRequest(String url, String requestMethod, String outputStr) {
        StringBuffer buffer = null;
        try {
            // The context is built with default key and trust managers, so server certificates go
            // through the platform's usual checks.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // 使用系统默认的证书校验
            sslContext.init(null, null, new SecureRandom());
            //从上述SSLContext对象中
            SSLSocketFactory ssf = sslContext.getSocketFactory();
            HttpsURLConnection conn = null;
            //创建URL对象
            URL realUrl = new URL(url);
            //创建一个所有HttpsURLConnection请求的SSL连接
            conn = (HttpsURLConnection) realUrl.openConnection();

            // Caches are off, so every call fetches the resource again.
            conn.setUseCaches(false);
            //设置请求方式（GET/POST）
            conn.setRequestMethod(requestMethod);
            // The socket factory must be set before connect and applies to this connection alone.
            conn.setSSLSocketFactory(ssf);
            // 打开和URL之间的连接
            conn.connect();
            //请求的结果转成inputStream
            InputStream disInputStream = conn.getInputStream();
            InputStreamReader isr;
            //防止中文乱码
            isr = new InputStreamReader(disInputStream, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            buffer = new StringBuffer();
            String message;
            while ((message = br.readLine()) != null) {
                buffer.append(message);
            }
            br.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("https", e.getMessage());
        }
        // Same result rule as httpRequest: null if nothing was read, otherwise the lines joined so
        // far.
        return buffer == null ? null : buffer.toString();

    }
}
