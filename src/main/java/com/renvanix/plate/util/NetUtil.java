/*
 * Sends HTTP and SOAP requests for the app and returns the reply body as text. The constructor
 * builds one Apache HttpClient with 6-second timeouts and a TLS socket factory, and that client is
 * shared by the form-POST, GET and raw-response methods. The POST and GET helpers make up to three
 * attempts and return null when none succeeds. Two paths do not use the shared client: one posts a
 * single encoded field through HttpURLConnection, and one calls a .NET SOAP 1.1 service through
 * ksoap2; both return an empty string on failure.
 */
package com.renvanix.plate.util;

import android.net.Uri;
import android.util.Log;

import com.renvanix.plate.SHTApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class NetUtil {

	/**
	 * The fully qualified class name is used as the logcat tag for every error this class logs.
	 */
	private String TAG = NetUtil.class.getName();

	/**
	 * Set once in the constructor and used by every Apache-based request method. On the normal
	 * path it sits on a ThreadSafeClientConnManager, so several threads can send requests at once;
	 * the fallback client built on failure uses the library's default manager instead.
	 */
	private HttpClient mHttpClient;

	public NetUtil() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 6000);
		HttpConnectionParams.setSoTimeout(params, 6000);
		mHttpClient = initHttpClient(params);
	}
	
	/**
	 * Builds a new client only while the field is still null, which is the case only during the
	 * constructor. The method never assigns the field itself, so the caller must store the result.
	 */
	public synchronized HttpClient initHttpClient(HttpParams params) {
		if(mHttpClient == null) {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with null creates an empty keystore; the KeyStore must be loaded before
				// it can be passed to the socket factory.
				trustStore.load(null, null);
				// Constructing the inner factory can throw several checked security exceptions;
				// the catch below turns any of them into a plain client without the custom https
				// scheme.
				SSLSocketFactory sSLSocketFactory = new SSLSocketFactoryImp(trustStore);
				sSLSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", sSLSocketFactory, 443));

				ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
				return new DefaultHttpClient(connectionManager, params);
			} catch (Exception e) {
				e.printStackTrace();
				// The fallback keeps the caller's timeouts but uses the library's default scheme
				// registry and connection manager.
				return new DefaultHttpClient(params);
			}
		} else {
			return mHttpClient;
		}
	}


	/**
	 * 执行http post请求
	 *
	 * @param url
	 * @param params
	 * @return
	 */
	public String executePost(String url, Map<String, String> params) {
		// Only logs the URL. It runs before the three fixed keys are added below, so the logged
		// line shows just the caller's keys.
		NetUtil.generateUrl(url, params);
		if(params!=null){
			// These keys are written into the caller's map itself, so the caller's own values
			// under the same names are overwritten.
			params.put("app_version", "" + SHTApp.versionCode);
			params.put("now_city", SHTApp.area_id);//用户当前城市
			params.put("app_type", "2");
		}
		int retry = 0;
		String result = null;
		List<NameValuePair> postdata = new CopyOnWriteArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				postdata.add(new BasicNameValuePair(key, value));
			}
		}
		// Each non-200 reply and each IOException uses up one attempt. For example, 500, then a
		// timeout, then 200 gives retry values 1 and 2, and the third attempt returns the body.
		// Three failures leave result as null.
		while (retry < 3) {
			try {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(postdata, HTTP.UTF_8));
				HttpResponse response = mHttpClient.execute(post);
				int code = response.getStatusLine().getStatusCode();
				// Aborting releases the connection back to the manager before the next attempt,
				// because the unread body would otherwise hold it.
				if (HttpStatus.SC_OK != code) {
					retry++;
					post.abort();
					Log.e(TAG, url + " code:" + code + " ERROR!");
					continue;
				}
				// A 200 reply with no entity breaks out with result still null and is not retried.
				HttpEntity entity = response.getEntity();
				if (null != entity) {
					result = EntityUtils.toString(entity, HTTP.UTF_8);
					entity.consumeContent();
				}
				break;
			} catch (IOException e) {
				retry++;
				Log.e(TAG, url + " ERROR! " + e.getMessage());
			}
		}
		return result;
	}
	/**
	 * Nothing is returned. The string is built only for the log line, with values appended
	 * unencoded and a trailing '&'. A null url throws at the contains check.
	 */
	public static void generateUrl(String url, Map<String, String> postdata){
		StringBuffer paramStr = new StringBuffer();
		paramStr.append(url);
		// Picks the separator from the url. For example, "a?x=1" with {k=v} logs "a?x=1&k=v&".
		paramStr.append(url.contains("?") ? "&" : "?");
		if (postdata!= null) {
			for (Map.Entry<String, String> entry : postdata.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				paramStr.append(key);
				paramStr.append("=");
				paramStr.append(value);
				paramStr.append("&");
			}
		}
		LogcatUtil.println("request url:"+paramStr.toString());
	}
	/**
	 * Behaves the same as executePost(String, Map), including the added keys, the 3 attempts
	 * and the null result on failure.
	 */
	public String executePostForCommunicate(String url, Map<String, String> params) {
		generateUrl(url, params);
		if(params!=null){
			params.put("app_version", "" + SHTApp.versionCode);
			params.put("now_city", SHTApp.area_id);// 用户当前城市
			params.put("app_type", "2");
		}
		
		int retry = 0;
		String result = null;
		List<NameValuePair> postdata = new CopyOnWriteArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				postdata.add(new BasicNameValuePair(key, value));
			}
		}
		while (retry < 3) {
			try {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(postdata, HTTP.UTF_8));
				HttpResponse response = mHttpClient.execute(post);
				int code = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK != code) {
					retry++;
					post.abort();
					Log.e(TAG, url + " code:" + code + " ERROR!");
					continue;
				}
				HttpEntity entity = response.getEntity();
				if (null != entity) {
					result = EntityUtils.toString(entity, HTTP.UTF_8);
					entity.consumeContent();
				}
				break;
			} catch (IOException e) {
				retry++;
				Log.e(TAG, url + " ERROR! " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * 以post请求方式提交param参数，并读取返回的文本内容。
	 *
	 * @param urlPath 请求地址
	 * @param param 提交的param参数值
	 * @return
	 */
	public String download(String urlPath, String param) {
		BufferedReader br = null;
		StringBuffer sb=new StringBuffer();
		try {
			// The whole payload travels as one form field named "param". URLEncoder turns spaces
			// into '+', and an unsupported charset or a null param falls to the catch below, which
			// gives back an empty string.
			String path="param="+URLEncoder.encode(param, "utf-8");
			URL url = new URL(urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 准备数据
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// Post 请求不能使用缓存
			conn.setUseCaches(false);
			// Connect and read each get 10 seconds, which is longer than the 6 seconds the shared
			// client uses.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// 配置本次连接的Content-type，配置为application/x-www-form-
			// urlencoded的
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(path.getBytes("utf-8"));
			os.close();

			int code = conn.getResponseCode();
			// Any status other than 200 skips reading, so the method returns an empty string just
			// as it does on an exception.
			if (code == 200) {
				InputStream is = conn.getInputStream();
				br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				String temp;
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				while ((temp = br.readLine()) != null) {
					sb.append(temp);
				}

			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					// 关闭流
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Same three-attempt loop as the map version, but with an empty form body and without the
	 * app_version, now_city and app_type keys.
	 */
	public String executePost(String url) {
		NetUtil.generateUrl(url, null);
		int retry = 0;
		String result = null;
		List<NameValuePair> postdata = new CopyOnWriteArrayList<NameValuePair>();
		while (retry < 3) {
			try {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(postdata, HTTP.UTF_8));
				HttpResponse response = mHttpClient.execute(post);
				int code = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK != code) {
					retry++;
					post.abort();
					Log.e(TAG, url + " code:" + code + " ERROR!");
					continue;
				}
				HttpEntity entity = response.getEntity();
				if (null != entity) {
					result = EntityUtils.toString(entity, HTTP.UTF_8);
					entity.consumeContent();
				}
				break;
			} catch (IOException e) {
				retry++;
				Log.e(TAG, url + " ERROR! " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * params must not be null, because iterating over it throws otherwise. Values are URL-encoded,
	 * so a space or other character a URL can't hold does not break the request.
	 */
	public String executeGet(String url, HashMap<String, String> params) {
		// Builds "&k1=v1&k2=v2" and then turns the first '&' into '?'. For example, {q="a b"}
		// gives "?q=a%20b". Keys are not encoded, and the query is appended to url as it stands.
		String paramStr = "";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			Object key = entry.getKey();
			Object val = entry.getValue();
			String str = "&" + key + "=" + Uri.encode(String.valueOf(val));
			paramStr = paramStr + str;
		}

		// An empty map leaves url unchanged.
		if (!paramStr.equals("")) {
			paramStr = paramStr.replaceFirst("&", "?");
			url += paramStr;
		}

		Log.e(TAG, url);

		int retry = 0;
		String result = null;
		while (retry < 3) {
			try {
				HttpGet get = new HttpGet(url);
				HttpResponse response = mHttpClient.execute(get);
				int code = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK != code) {
					retry++;
					get.abort();
					Log.e(TAG, url + " code:" + code + " ERROR!");
					continue;
				}
				HttpEntity entity = response.getEntity();
				if (null != entity) {
					result = EntityUtils.toString(entity, HTTP.UTF_8);
					entity.consumeContent();
				}
				break;
			} catch (IOException e) {
				retry++;
				Log.e(TAG, url + " ERROR! " + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * Requests the whole resource with no Range header.
	 */
	public HttpResponse execute(String url) {
		return execute(url, 0);
	}

	/**
	 * Returns the raw response without checking the status, or null on IOException. The caller
	 * owns the response and must consume its entity, or the pooled connection is not released.
	 */
	public HttpResponse execute(String url, long cursor) {
		generateUrl(url, null);
		HttpResponse response = null;
		HttpGet get = new HttpGet(url);
		// 断点续传：从cursor位置开始请求
		if (cursor > 0) {
			// Asks for everything from byte cursor to the end. For example, cursor 1024 sends
			// "Range: bytes=1024-", and a server that honours it answers 206.
			get.addHeader("Range", new StringBuilder("bytes=").append(cursor).append("-").toString());
		}
		try {
			response = mHttpClient.execute(get);
		} catch (IOException e) {
			Log.e(TAG, url + " execute error :" + e.getMessage());
		}
		return response;
	}

	/**
	 * Builds a separate client with longer limits instead of the 6-second client. 115 * 1000 =
	 * 115000 ms is used for the connect, socket and pool-wait timeouts. Redirects are off, with 20
	 * connections per route and 1000 in total.
	 */
	@SuppressWarnings("unused")
	private HttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);
		// 设置链接超时和 Socket 超时时间，单位毫秒
		HttpConnectionParams.setConnectionTimeout(httpParams, 115 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 115 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, false);
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
		connPerRoute.setDefaultMaxPerRoute(20);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
		ConnManagerParams.setTimeout(httpParams, 115 * 1000);
		ConnManagerParams.setMaxTotalConnections(httpParams, 1000);
		HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8);
		HttpProtocolParams.setUserAgent(httpParams, "Apache-HttpClient/Android");
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		SchemeRegistry registry = new SchemeRegistry();
		org.apache.http.conn.ssl.SSLSocketFactory sslSf = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
		sslSf.setHostnameVerifier(new AllowAllHostnameVerifier());
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager httpClientConnectionManager = new ThreadSafeClientConnManager(httpParams, registry);
		return new DefaultHttpClient(httpClientConnectionManager, httpParams);
	}
	
	/**
	 * A non-static inner class, so it can only be created through a NetUtil instance, as
	 * initHttpClient does. Sockets come from its own TLS context rather than from the parent's.
	 */
	public class SSLSocketFactoryImp extends SSLSocketFactory {
	    final SSLContext sslContext = SSLContext.getInstance("TLS");

	    /**
	     * super(truststore) still runs the parent's setup with the empty store passed in.
	     * Afterwards, only sslContext is used to make sockets.
	     */
	    public SSLSocketFactoryImp(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);

	        // 使用系统默认的信任管理器校验服务端证书
	        sslContext.init(null, null, null);
	    }

	    @Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	        getHostnameVerifier().verify(host, sslSocket);
	        return sslSocket;
	    }

	    @Override
		public Socket createSocket() throws IOException {
	        return sslContext.getSocketFactory().createSocket();
	    }
	}

	/******************************************************* webSevice **************************************************************************************************/


	/**
	 * webservice获取信息入口
	 * @param MethodName  webservice方法名
	 * @param properties 参数
	 * @param url webservice url
	 * @return
	 */
	public String SendRequest(String MethodName, SoapObject properties, String url) {
		// 创建SoapSerializationEnvelope 对象，同时指定Soap版本号
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = properties;
		// 由于是.net开发的webservice，所以这里要设置为true
		envelope.dotNet = true;
		envelope.encodingStyle = HTTP.UTF_8;
		
		
		envelope.bodyOut = properties;
		// 创建AndroidHttpTransport对象，传递WebService服务器地址
        AndroidHttpTransport httpTransportSE = new AndroidHttpTransport(url);
		httpTransportSE.debug = false;
		
		// Registering the base64 marshaller lets byte[] values inside properties be serialized as
		// base64 text.
		MarshalBase64 marshal = new org.ksoap2.serialization.MarshalBase64();
		marshal.register(envelope);
		
		// 调用WebService
		String returnV="";
		try {
			// MethodName is passed as the SOAPAction. A transport or XML parse failure returns an
			// empty string before any response is read.
			httpTransportSE.call(MethodName, envelope);
		} catch (IOException e) {
			e.printStackTrace();
			return returnV;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return returnV;
		}
		
		// 获取返回的数据
		try {
			// getResponse gives the first value in the reply body, converted to text. A SOAP fault
			// is only printed, so the method returns an empty string.
			returnV=envelope.getResponse().toString();
		} catch (SoapFault e) {
			e.printStackTrace();
		}

 		return returnV;
	}
}
