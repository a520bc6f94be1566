/*
 * Sends a string as the body of an HTTP POST to another host's root path, starting a new thread
 * for each call. sendRequestWithHttpURLConnection builds a SendHttpRunable using the port fixed at
 * construction. Its run method posts the data, reads the whole response as text and passes it to
 * LocalNetService.parseRequestData. Any exception in run, including a timeout or one thrown inside
 * parseRequestData, hands the original payload to LocalNetService.dealHttpRequestError instead.
 */
package com.dortatra.http;

import android.content.Context;
import android.util.Log;

import com.dortatra.common.LocalNetService;
import com.dortatra.smartutils.HyLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient{
    private static final String TAG = HttpClient.class.getSimpleName();
    private int http_serverport;
    private Context mContext;

    public HttpClient(int port) {
        this.http_serverport = port;
    }

    /**
     * Returns at once; the outcome arrives only through the LocalNetService callbacks.
     */
    public void sendRequestWithHttpURLConnection(String serverIp, String value, Context context) {
        // 开启线程来发起网络请求
        mContext = context;
        SendHttpRunable runable = new SendHttpRunable(serverIp, http_serverport, value);
        runable.start();
    }

    /**
     * Despite its name this is a Thread subclass carrying one request's target and payload.
     */
    public class SendHttpRunable extends Thread {
        public String mIp;
        public int mPort;
        public String mData;

        public SendHttpRunable(String ip, int port, String data) {
            mIp = ip;
            mPort = port;
            mData = data;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                URL url = new URL("http://" + mIp + ":" + mPort + "/");
                HyLogger.e("app", "sendHttp==" + "http://" + mIp + ":" + mPort + "/");
                connection = (HttpURLConnection) url.openConnection();
                // 设置连接和读取超时时间为25秒
                connection.setConnectTimeout(25000);
                connection.setReadTimeout(25000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true); // HttpURLConnection's contract for a request body
                // 为了将data参数的值传递给服务器，需要在这里获取输出流，然后把参数值写入到流当中
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                // writeBytes sends only the low eight bits of each char, so the payload arrives
                // unchanged only if every character is in the 0–255 range.
                dos.writeBytes(mData);
                // 获取服务器响应，如果responseCode是200、201或202，表示成功响应请求
                int code = connection.getResponseCode();
                InputStream in = null;
                // Other status codes still have their body read, from the error stream, and passed
                // to parseRequestData like a success. If that stream is null, building the reader
                // throws and the error callback runs instead.
                if (code == 200 || code == 201 || code == 202) {
                    in = connection.getInputStream();
                } else {
                    in = connection.getErrorStream();
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined without their line breaks.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                LocalNetService.getInstance().parseRequestData(sb.toString());

            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "===慢SendHttpRunable==error:" + e.getMessage());
                LocalNetService.getInstance().dealHttpRequestError(mData);
            } finally {
                // Runs on both success and failure so the connection is released either way.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
